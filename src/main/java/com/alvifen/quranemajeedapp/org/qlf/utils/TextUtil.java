/*
 * Renders translation, tafseer and Arabic text into TextViews as HTML and marks search hits inside
 * it. setTranslation and setTafseer first run highlightSearchWords, which acts only when the
 * query's source is translation or tafseer. It chooses the and/or path or the single-key path, and
 * wraps matches in bold coloured markup. setHtmlText then turns newlines into br tags, parses the
 * HTML, trims trailing whitespace and justifies the text on Android Q and later. From Android N
 * the markup is a span with a background and red text; before N it is a font tag whose colour
 * follows the theme.
 */
package com.alvifen.quranemajeedapp.org.qlf.utils;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.Layout;
import android.widget.TextView;

import com.alvifen.quranemajeedapp.org.qlf.data.AyahQueryDTO;
import com.alvifen.quranemajeedapp.org.qlf.data.Settings;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Text Search and Strings formatting and Match coloring utils
 */
public class TextUtil {
    public static final String SEARCH_SOURCE_TAFSEER = "tafseer";
    public static final String SEARCH_SOURCE_TRANSLATION = "translation";
    public static final String SEARCH_SOURCE_QURAN = "quran";
    public static final String SEARCH_MATCH_EXACT = "exact match";
    public static final String SEARCH_MATCH_PARTIAL = "partial match";
    /**
     * Evaluated once, when the class loads, and used to choose between the span markup and the
     * font-tag markup.
     */
    private static final boolean ANDROID_VERSION_N_OR_LATER = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    /**
     * Used as the left and right padding whenever text is justified. setPadding takes pixels.
     */
    public static final int PADDING_OFFSET = 38;
    public static final String APP_INTRO = "appIntro";
    public static final String AUTHOR_INTRO = "authorIntro";
    public static final String TAFSEER_INTRO = "tafseerIntro";
    /**
     * "+" is a regex metacharacter, so the OR split escapes it, while the AND split uses "&" as it
     * is.
     */
    public static final String SEARCH_TYPE_OR = "+";
    public static final String SEARCH_TYPE_AND = "&";
    public static final float ARABIC_LINE_SPACING = 1.1f;
    public static final float URDU_LINE_SPACING = 1.15f;
    public static final String CHECKMARK = "\u2713  ";

    public static void setTranslation(Context context, AyahQueryDTO searchQuery, String translation, TextView translationTextView) {
        translation = highlightSearchWords(context, searchQuery, translation);
        setHtmlText(translationTextView, translation);
    }

    public static void setTafseer(Context context, AyahQueryDTO searchQuery, String tafseer, TextView tafseerTextView) {
        tafseer = highlightSearchWords(context, searchQuery, tafseer);
        setHtmlText(tafseerTextView, tafseer);
    }

    /**
     * Returns the text unchanged when the query is null, its source is null, or its source is
     * neither translation nor tafseer, for example quran. A query containing either operator takes
     * the and/or path.
     */
    private static String highlightSearchWords(Context context, AyahQueryDTO searchQuery, String textString) {
        if (searchQuery != null && searchQuery.getSearchSource() != null) {
            if (SEARCH_SOURCE_TRANSLATION.equalsIgnoreCase(searchQuery.getSearchSource()) ||
                    SEARCH_SOURCE_TAFSEER.equalsIgnoreCase(searchQuery.getSearchSource())) {
                String searchQueryString = searchQuery.getSearchQuery();
                if (searchQueryString.contains(SEARCH_TYPE_AND) || searchQueryString.contains(SEARCH_TYPE_OR))
                    textString = highlightSearchQueryWithAndOrCondition(context, textString, searchQueryString, searchQuery.getSearchMatch());
                else
                    textString = highlightSearchQuery(context, textString, searchQueryString, searchQuery.getSearchMatch());
            }
        }
        return textString;
    }

    public static void setHtmlText(TextView textView, String text) {
        // Null becomes an empty view. Both real newlines and the two-character sequence
        // backslash-n become br tags, because Html.fromHtml treats raw newlines as ordinary
        // whitespace.
        text = (text == null) ? "" : text.replace("\n", "<br/>").replace("\\n", "<br/>");

        if (ANDROID_VERSION_N_OR_LATER) {
            textView.setText(trimTrailingWhitespace(Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT)));
        } else {
            textView.setText(trimTrailingWhitespace(Html.fromHtml(text)));
        }

        setTextJustification(textView);
    }

    /**
     * Has an effect only on API Q and later. The left and right padding is replaced, while the top
     * and bottom padding is kept.
     */
    private static void setTextJustification(TextView textView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            textView.setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
            textView.setPadding(PADDING_OFFSET, textView.getPaddingTop(), PADDING_OFFSET, textView.getPaddingBottom());
        }
    }

    /**
     * In tajweed mode, the text is turned into plain text with br tags as newlines and all other
     * tags removed, because TajweedUtil receives that text instead of HTML. Justification is still
     * applied. Otherwise the text goes through the normal HTML path.
     */
    public static void setArabicText(Context context, TextView textView, String text) {
        if (Settings.AyahShowHide.showTajweed(context)) {
            text = text.replace("<br/>", "\n").replaceAll("<.*?>", "");
            textView.setText(TajweedUtil.getTajweed(text, context));
            setTextJustification(textView);
        } else {
            setHtmlText(textView, text);
        }
    }

    /**
     * Whitespace-only text counts as empty, so "  " returns true.
     */
    public static boolean isEmpty(String text) {
        return text == null || "".equals(text.trim());
    }

    /**
     * For AND, every trimmed key is highlighted, whether or not it occurs. For OR, a key is
     * highlighted only if a case-sensitive contains test finds it, while the highlight itself
     * ignores case. "mercy & lord" gives the keys "mercy" and "lord". Each key works on the output
     * of the previous one.
     */
    public static String highlightSearchQueryWithAndOrCondition(Context context, String translation, String searchQuery, String searchMatch) {
        if (searchQuery != null && searchMatch != null) {
            // "&" is tested before "+", so "a+b&c" splits on "&" into "a+b" and "c".
            if (searchQuery.contains(SEARCH_TYPE_AND)) {
                String[] searchKeys = searchQuery.split(SEARCH_TYPE_AND);
                for (String key : searchKeys) {
                    if (SEARCH_MATCH_EXACT.equalsIgnoreCase(searchMatch))
                        translation = highlightExactWord(context, translation, key.trim());
                    else
                        translation = highlightWordPartially(context, translation, key.trim());
                }
            } else if (searchQuery.contains(SEARCH_TYPE_OR)) {
                String[] searchKeys = searchQuery.split("\\" + SEARCH_TYPE_OR);
                for (String key : searchKeys) {
                    if (translation.contains(key.trim())) {
                        if (SEARCH_MATCH_EXACT.equalsIgnoreCase(searchMatch))
                            translation = highlightExactWord(context, translation, key.trim());
                        else
                            translation = highlightWordPartially(context, translation, key.trim());
                    }
                }
            }
        }
        return translation;
    }

    /**
     * Handles a single untrimmed key. Any match mode other than "exact match", compared ignoring
     * case, highlights partially. A null query or null mode returns the text unchanged.
     */
    public static String highlightSearchQuery(Context context, String textToSearch, String searchQuery, String searchMatch) {
        if (searchQuery != null && searchMatch != null) {
            if (SEARCH_MATCH_EXACT.equalsIgnoreCase(searchMatch))
                textToSearch = highlightExactWord(context, textToSearch, searchQuery);
            else
                textToSearch = highlightWordPartially(context, textToSearch, searchQuery);
        }
        return textToSearch;
    }

    /**
     * Covers three positions: the start of the text, between spaces, and the end. Keys are matched
     * as literal text, and the highlight shows the key's own casing.
     */
    private static String highlightExactWord(Context context, String text, String key) {
        // The start case replaces only the first occurrence and needs the key to be followed by a
        // space. The startsWith test is case-sensitive.
        if (text.startsWith((key + " "))) {
            if (ANDROID_VERSION_N_OR_LATER) {
                text = text.replaceFirst("(?i)" + Pattern.quote(key) + " "
                        , "<b><span style=\"background-color:#FFFF00; color:red;\">" + Matcher.quoteReplacement(key.trim()) + "</span></b> ");
            } else {
                // Pre-N colour: the hex colour on a dark theme, red on a light theme.
                String color = Settings.Theme.isDarkTheme(context) ? "#FFFF00" : "red";
                text = text.replaceFirst("(?i)" + Pattern.quote(key) + " ", "<b><font color='" + color + "'>" + Matcher.quoteReplacement(key.trim()) + "</font></b> ");
            }
        }

        // Surrounding the key with spaces restricts matches to whole words between spaces. The
        // replacement puts those spaces back around the markup.
        text = formatExactHighlight(context, text, " " + key + " ");

        // A key that ends the text has no trailing space, so the middle pass above misses it and
        // this separate step handles it.
        if (text.endsWith(" " + key)) {
            text = formatExactHighlightFromEnd(context, text, key);
        }
        return text;
    }

    private static String highlightWordPartially(Context context, String text, String key) {
        if (ANDROID_VERSION_N_OR_LATER) {
            // The first pass bolds space-bounded hits. The second pass wraps every hit outside a
            // tag, including the text inside the first pass's output, and $0 keeps the text's
            // original casing.
            text = text.replaceAll(" (?i)" + Pattern.quote(key) + " ",
                    " <b><span style=\"background-color:#FFFF00; color:red;\">" + Matcher.quoteReplacement(key) + "</span></b> ")
                    .replaceAll("(?i)" + Pattern.quote(key) + "(?![^<]*>)",
                            "<span style=\"background-color:#FFFF00; color:red;\">$0</span>");
        } else {
            String color = Settings.Theme.isDarkTheme(context) ? "#FFFF00" : "red";
            text = text.replaceAll(" (?i)" + Pattern.quote(key) + " ",
                    " <b><font color='" + color + "'>" + Matcher.quoteReplacement(key) + "</font></b> ")
                    .replaceAll("(?i)" + Pattern.quote(key) + "(?![^<]*>)",
                            "<font color='" + color + "'>$0</font>");
        }
        return text;
    }

    /**
     * The key passed in already carries its surrounding spaces. Matching ignores case, but the
     * output shows the trimmed key with spaces around the markup, so word spacing stays as it was.
     */
    private static String formatExactHighlight(Context context, String text, String key) {
        if (ANDROID_VERSION_N_OR_LATER) {
            text = text.replaceAll("(?i)" + Pattern.quote(key),
                    " <b><span style=\"background-color:#FFFF00; color:red;\">" + Matcher.quoteReplacement(key.trim()) + "</span></b> ");
        } else {
            String color = Settings.Theme.isDarkTheme(context) ? "#FFFF00" : "red";
            text = text.replaceAll("(?i)" + Pattern.quote(key), " <b><font color='" + color + "'>" + Matcher.quoteReplacement(key.trim()) + "</font></b> ");
        }
        return text;
    }

    /**
     * Anchored with "$", so only an occurrence at the very end is changed. The match here is
     * case-sensitive. The replacement adds a trailing space.
     */
    private static String formatExactHighlightFromEnd(Context context, String text, String key) {
        if (ANDROID_VERSION_N_OR_LATER) {
            // The caller only comes here when the text ends with a space and the key, so the key
            // at the end is replaced whole, however many words it has.
            text = text.replaceAll(" " + Pattern.quote(key) + "$", " <b><span style=\"background-color:#FFFF00; color:red;\">" + Matcher.quoteReplacement(key) + "</span></b> ");
        } else {
            String color = Settings.Theme.isDarkTheme(context) ? "#FFFF00" : "red";
            text = text.replaceAll(" " + Pattern.quote(key) + "$", " <b><font color='" + color + "'>" + Matcher.quoteReplacement(key) + "</font></b> ");
        }
        return text;
    }

    /**
     * Walks back from the last character while it is whitespace, then keeps everything up to the
     * last non-whitespace character. For "ab\n\n", end moves 3, 2, 1 and stops at 'b', giving
     * "ab". All-whitespace input ends at -1 and gives an empty sequence, and null gives "".
     */
    private static CharSequence trimTrailingWhitespace(CharSequence source) {

        if (source == null)
            return "";

        int end = source.length();
        // The loop condition both moves end back and stops it, so the body stays empty.
        while (--end >= 0 && Character.isWhitespace(source.charAt(end))) {
        }

        return source.subSequence(0, end + 1);
    }

    public static void setTextWithFormattedNumbers(TextView textView, String text) {
        // Each digit run is made small and bold and followed by a non-breaking space. For example,
        // "Ayah 12" becomes "Ayah <small><b>12&nbsp;</b></small>".
        text = text.replaceAll("\\d+", "<small><b>$0&nbsp;</b></small>");
        // The markup is parsed by setHtmlText, so any newlines in the text also become line
        // breaks.
        TextUtil.setHtmlText(textView, text);
    }

    /**
     * Null or blank text gives "". Otherwise every digit is removed, and then any parentheses left
     * holding nothing, one space or two spaces are removed too. For example, "Ayah (12)" becomes
     * "Ayah ".
     */
    public static String removeDigits(String text) {
        if (isEmpty(text))
            return "";
        else
            return text.replaceAll("\\d", "").replace("()", "").replace("( )","").replace("(  )","");
    }
}
