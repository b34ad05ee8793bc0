/*
 * Shared helpers for the ayah screens in a Quran reader. They set themes, build dialogs, copy text
 * and handle full-screen mode. showOptions is the central flow: it reads an ayah and its note from
 * the static text and notes services, offers a per-ayah option list, and sends the chosen option
 * to bookmarking, collections, notes, sharing, tafseer, the Mushaf activity, the web page, or the
 * word-by-word and marked-words dialogs defined here. Word-by-word display takes a WordSettings
 * that has been given a TextView and a word string through setVariables. It then builds styled
 * spans, or falls back to HTML when span building throws.
 */
package com.alvifen.quranemajeedapp.org.qlf.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.InputType;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerTabStrip;

import com.alvifen.quranemajeedapp.org.qlf.R;
import com.alvifen.quranemajeedapp.org.qlf.activities.quran.AyahMushafActivity;
import com.alvifen.quranemajeedapp.org.qlf.data.AyahTextService;
import com.alvifen.quranemajeedapp.org.qlf.data.CustomTypefaceSpan;
import com.alvifen.quranemajeedapp.org.qlf.data.DataAdapterDTO;
import com.alvifen.quranemajeedapp.org.qlf.data.NotesTextService;
import com.alvifen.quranemajeedapp.org.qlf.data.Settings;
import com.alvifen.quranemajeedapp.org.qlf.models.Ayah;
import com.alvifen.quranemajeedapp.org.qlf.models.CollectionItem;
import com.alvifen.quranemajeedapp.org.qlf.models.Note;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Common ayah functions
 */

public class AyahUtil {

    public static final String SEARCH_HINT = "Filter Surah List by Number or Name";
    public static final String SEARCH_PARAH_HINT = "Filter Parah List by Number or Name";
    /**
     * Stateless-looking service instances shared by every static method here; all ayah text,
     * tafseer and note reads and writes go through these two objects.
     */
    private static final AyahTextService textService = new AyahTextService();
    private static final NotesTextService notesTextService = new NotesTextService();
    public static final String GENERAL_URDU_SEARCH_HINT = "عنوان کے ذریعے تلاش کریں";
    public static final String SEARCH_FIELD_HINT = "مطلوبہ الفاظ یہاں ٹائپ کریں";
    public static final String COLLECTION_NAME_HINT = "نام یہاں ٹائپ کریں";

    /**
     * Copy text in clipboard
     *
     * @param context Application Context
     * @param data    Text to be copied in clipboard
     */
    public static void setClipboard(Context context, String data) {
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Copied Text", data);
        // A missing clipboard service is silently ignored, so the copy just does nothing.
        if (clipboardManager != null) {
            clipboardManager.setPrimaryClip(clip);
        }
    }

    /**
     * The theme is set on the context, so this must run before views are inflated for it to take
     * effect. The navigation-bar colour is only applied from Lollipop up. keepScreenOn is unboxed
     * and must not be null.
     */
    public static void setupTheme(Context context, Window window, Boolean keepScreenOn) {
        context.setTheme(Settings.Theme.getSelectedTheme(context));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setNavigationBarColor(Settings.Theme.getSelectedThemeColor(context));
        }
        if (keepScreenOn) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Shows the Urdu usage hint once. The shown flag is only stored when the dialog window exists,
     * so if the window is null the hint appears again next time.
     */
    public static void showHelpText(Context context) {
        if (PreferenceUtil.isHelpTextShown(context)) {
            return;
        }
        AlertDialog.Builder alertDialog = getAlertDialog(context);
        AlertDialog ad = alertDialog.create();
        ad.setMessage("آیت کو بک مارک سیٹ کرنے، کاپی یا شیئر کرنے اور آیت سے متعلق مزید آپشنز دیکھنے کے لئے آیت کے عربی متن (الفاظ) پر ٹچ کریں اور مینیو میں سے اپنے مطلوبہ آپشن کو منتخب کریں۔\nجزاکم اللہ خیراً");
        ad.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", (dialog, which) -> dialog.dismiss());
        ad.show();
        // Views inside the dialog exist only after show(), which is why the message TextView is
        // looked up afterwards to apply the Urdu font, size and right alignment.
        if (ad.getWindow() != null) {
            TextView messageText = ad.getWindow().findViewById(android.R.id.message);
            messageText.setTypeface(Settings.UrduFont.getSelectedFont(context));
            messageText.setTextSize(PreferenceUtil.getUrduTextFontSize(context));
            messageText.setGravity(Gravity.RIGHT);
            PreferenceUtil.setHelpTextShown(context);
        }
    }

    /**
     * Opens a dialog whose message area is filled by the span-based word-by-word renderer. An
     * empty message is set before show() so the dialog builds a message TextView that can be
     * looked up and replaced.
     */
    private static void showWordByWordTranslation(Context context, Ayah ayah) {
        AlertDialog.Builder alertDialog = getAlertDialog(context);
        AlertDialog ad = alertDialog.create();
        ad.setMessage("");
        ad.setButton(DialogInterface.BUTTON_NEUTRAL, "Close", (dialog, which) -> dialog.dismiss());
        ad.show();
        if (ad.getWindow() != null) {
            TextView messageText = ad.getWindow().findViewById(android.R.id.message);
            WordSettings wordSettings = new WordSettings(context);
            // setVariables must be called before rendering, because the renderer reads both the
            // TextView and the word string from the settings object.
            wordSettings.setVariables(messageText, ayah.getWords());
            AyahUtil.showWordByWordTranslation(wordSettings);
            messageText.setGravity(Gravity.CENTER_HORIZONTAL);
        }
    }

    /**
     * Builds the per-ayah option menu and handles the chosen item inside the list click callback.
     * The ayah and note are read once when the menu opens, not when an item is clicked.
     */
    public static void showOptions(final DataAdapterDTO dataAdapterItem) {
        final Context context = dataAdapterItem.getContext();
        Integer surahNumber = dataAdapterItem.getSurahNumber();
        Integer ayahNumber = dataAdapterItem.getAyahNumber();
        Note note = notesTextService.getNote(context, surahNumber, ayahNumber);
        boolean hasNotes = note != null;
        // Which labels appear depends on whether a note exists, whether audio is playing and on
        // the ayah itself, so the same click index can mean different actions.
        CharSequence[] options = Settings.AyahOption.getOptions(context, hasNotes, dataAdapterItem.isPlayingAudio(), surahNumber, ayahNumber);

        final Ayah ayah = textService.getAyah(context, surahNumber, ayahNumber);
        AlertDialog.Builder builder = getAlertDialog(context);
        builder.setTitle("Select Option");
        builder.setItems(options, (dialog, item) -> {
            // The option is recovered from the clicked label text rather than the index, which
            // keeps the switch correct however the options list was filtered.
            Settings.AyahOption option = Settings.AyahOption.getSelectedOption(options[item].toString());
            switch (option) {
                case MARK_LAST_READ:
                    PreferenceUtil.setLastReadManual(context, surahNumber, ayahNumber);
                    Toast.makeText(context, "Manual Last Read Updated", Toast.LENGTH_SHORT).show();
                    break;
                case ADD_TO_COLLECTION:
                    CollectionItem collectionItem = new CollectionItem();
                    collectionItem.setSurahNumber(surahNumber);
                    collectionItem.setAyahNumber(ayahNumber);
                    collectionItem.setLabel(ayah.getSurahName());
                    collectionItem.setType(CollectionUtil.CollectionItemType.AYAH.getTypeNumber());
                    CollectionUtil.handleAddToCollection(context, collectionItem);
                    break;
                case SAVE_BOOKMARK:
                    AyahBookmarkUtil.createBookmark(context, surahNumber, ayahNumber);
                    break;
                case CREATE_NOTES:
                case EDIT_NOTES:
                    MenuUtil.goToNotesActivity(context, surahNumber, ayahNumber);
                    break;
                case SHARE_AYAH:
                    ShareUtil.showShareAyahOptions(context, ayah);
                    break;
                case COPY_AYAH:
                    ShareUtil.showCopyOptions(context, ayah);
                    break;
                case SHOW_WORDS:
                    showWordByWordTranslation(context, ayah);
                    break;
                case SHOW_TAFSEER:
                    showAyahTafseer(context, surahNumber, ayahNumber);
                    break;
                case TOGGLE_FULLSCREEN:
                    toggleFullScreen(
                            context,
                            dataAdapterItem.getToolbar(),
                            dataAdapterItem.getWindow(),
                            dataAdapterItem.getPagerTabStrip());
                    break;
                case OPEN_MUSHAF_MODE:
                    // Surah and ayah numbers travel as strings, and the type extra tells the
                    // Mushaf screen to open in surah mode.
                    Intent i = new Intent(context, AyahMushafActivity.class);
                    i.putExtra("surahNumber", surahNumber.toString());
                    i.putExtra("ayahNumber", ayahNumber.toString());
                    i.putExtra("type", Settings.Mushaf.QURAN_SURAH.toString());
                    context.startActivity(i);
                    break;
                case OPEN_WEBSITE:
                    // Opens the ayah's web page in whatever app handles ACTION_VIEW for that
                    // address.
                    Intent openWebActivity = new Intent(Intent.ACTION_VIEW, Uri.parse(getWebLink(context, surahNumber, ayahNumber)));
                    context.startActivity(openWebActivity);
                    break;
                case MARK_DIFFICULT_WORDS:
                    markDifficultWords(context, ayah);
                    break;
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Loads the tafseer text. Empty text ends with a toast and no dialog; otherwise the dialog is
     * shown first, and then its message view gets the tafseer formatting, Urdu font and centred
     * text.
     */
    private static void showAyahTafseer(Context context, Integer surahNumber, Integer ayahNumber) {
        String tafseerText = textService.getTafseer(context, surahNumber, ayahNumber);

        if (TextUtil.isEmpty(tafseerText)) {
            Toast.makeText(context, "Tafseer not available for this ayah", Toast.LENGTH_LONG).show();
            return;
        }

        AlertDialog.Builder alertDialog = getAlertDialog(context);
        AlertDialog ad = alertDialog.create();
        ad.setTitle("Tafseer");
        ad.setMessage("");
        ad.setButton(DialogInterface.BUTTON_NEUTRAL, "Close", (dialog, id) -> dialog.dismiss());
        ad.show();
        if (ad.getWindow() == null) {
            return;
        }
        TextView messageText = ad.getWindow().findViewById(android.R.id.message);

        TextUtil.setTafseer(context, null, tafseerText, messageText);
        messageText.setTypeface(Settings.UrduFont.getSelectedFont(context));
        messageText.setTextSize(PreferenceUtil.getUrduTextFontSize(context));
        messageText.setGravity(Gravity.CENTER);

        // On dark themes the dialog style's text colour is kept, and only light themes get the
        // user's Urdu text colour.
        if (!Settings.Theme.isDarkTheme(context)) {
            messageText.setTextColor(Settings.TextColor.getSelectedUrduTextColor(context));
        }
    }

    /**
     * Formats the web address from the tafseer_web_name string resource plus the surah and ayah
     * numbers as path segments.
     */
    public static String getWebLink(Context context, Integer surahNumber, Integer ayahNumber) {
        return String.format("http://ayahweb.example/tafseer/%s/%d/%d", context.getString(R.string.tafseer_web_name), surahNumber, ayahNumber);
    }

    /**
     * Lets the user tick words of the ayah to keep as marked words, which are stored on the ayah's
     * note as one "|"-joined string.
     */
    private static void markDifficultWords(final Context context, final Ayah ayah) {
        Note note = notesTextService.getCompleteNote(context, ayah.getSurahNumber(), ayah.getAyahNumber());
        // A missing note or empty marked-words field gives an empty list; otherwise the stored
        // string is split on "|", so "a|b" becomes [a, b].
        List<String> markedWordsList = note == null || TextUtil.isEmpty(note.getMarkedWords()) ?
                Arrays.asList(new String[]{}) :
                Arrays.asList(note.getMarkedWords().split("\\|"));
        final String[] ayahWords = ayah.getWords().split("\\|");
        AlertDialog.Builder alertDialog = getAlertDialog(context);
        // Arrays.asList is fixed-size, so the selection is copied into an ArrayList that the
        // checkbox callback can add to and remove from.
        final List<String> newSelectedWords = new ArrayList<>(markedWordsList);
        // Each ayah word is pre-ticked if it appears anywhere in the stored list. A word that
        // occurs twice in the ayah is therefore ticked in both places, and unticking one removes
        // only one copy from the selection.
        boolean[] checkedItems = getCheckedArray(markedWordsList, ayahWords);
        alertDialog.setTitle("Select Words");
        // The selection list keeps stored words first and then newly ticked words in click order,
        // and that order is what gets saved.
        alertDialog.setMultiChoiceItems(ayahWords, checkedItems, (dialog, whichButton, isChecked) -> {
            if (isChecked) {
                newSelectedWords.add(ayahWords[whichButton]);
            } else {
                newSelectedWords.remove(ayahWords[whichButton]);
            }
        })

                .setPositiveButton("Done", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // Confirming with nothing selected is treated like Clear, using the note
                        // read when the dialog opened.
                        if (newSelectedWords.size() == 0) {
                            clearExistingMarkedWords(context, note);
                            return;
                        }

                        // The list is known to be non-empty here, which joinNewSelectedWords
                        // relies on when it reads element 0.
                        String joinedWords = joinNewSelectedWords();
                        createOrUpdateMarkedWords(context, ayah, joinedWords);
                        Toast.makeText(context, "Words saved. Your saved words will appear when you recite/open this ayah next time.", Toast.LENGTH_LONG).show();
                    }

                    // Joins the selection with "|" and no trailing separator, e.g. [w1, w2, w3]
                    // gives "w1|w2|w3". It reads element 0 unconditionally and so needs at least
                    // one word.
                    private String joinNewSelectedWords() {
                        StringBuilder wordBuilder = new StringBuilder(newSelectedWords.get(0));

                        for (int i = 1; i < newSelectedWords.size(); i++) {
                            wordBuilder.append("|").append(newSelectedWords.get(i));
                        }
                        return wordBuilder.toString();
                    }
                })
                .setNegativeButton("Cancel", (dialog, id) -> {
                })
                .setNeutralButton("Clear", (dialog, whichButton) -> clearExistingMarkedWords(context, note));

        // The Cancel button does nothing beyond closing. The Clear button removes the stored
        // marked words through the note read when the dialog opened.
        AlertDialog dialog = alertDialog.create();

        dialog.show();
    }

    /**
     * Reads the note again at save time, so a note created elsewhere since the dialog opened is
     * updated rather than duplicated. When none exists, a new note holding only the marked words
     * is created.
     */
    private static void createOrUpdateMarkedWords(Context context, Ayah ayah, String joinedWords) {
        Note existing = notesTextService.getCompleteNote(context, ayah.getSurahNumber(), ayah.getAyahNumber());
        if (existing == null) {
            Note note = new Note(ayah.getSurahNumber(), ayah.getAyahNumber(), joinedWords);
            notesTextService.createNote(context, note);
        } else {
            existing.setMarkedWords(joinedWords);
            notesTextService.updateNote(context, existing);
        }
    }

    /**
     * With no existing note there is nothing to clear, so no write and no toast happen. Otherwise
     * the marked words are set to null while the rest of the note is kept.
     */
    private static void clearExistingMarkedWords(Context context, Note note) {
        if (note == null) {
            return;
        }
        note.setMarkedWords(null);
        notesTextService.updateNote(context, note);
        Toast.makeText(context, "Words cleared. Complete word by word will appear when you recite/open this ayah next time.", Toast.LENGTH_LONG).show();
    }

    /**
     * Returns one flag per ayah word, in the same order as ayahWords, as the multi-choice dialog
     * expects.
     */
    private static boolean[] getCheckedArray(List<String> markedWordsList, String[] ayahWords) {
        boolean[] checkedItems = new boolean[ayahWords.length];
        for (int i = 0; i < ayahWords.length; i++) {
            checkedItems[i] = markedWordsList.contains(ayahWords[i]);
        }
        return checkedItems;
    }

    /**
     * Renders the word string into the settings' TextView with Arabic and Urdu parts in separate
     * fonts and colours. Any exception while building spans switches to the HTML fallback with the
     * PDMS font.
     */
    public static void showWordByWordTranslation(WordSettings wordSettings) {
        TextView messageText = wordSettings.getTextView();
        try {
            SpannableStringBuilder spannable = getAyahWordsSpannable(wordSettings);
            messageText.setText(spannable);
            // Justification and the side padding are only applied on Q and above. Below that the
            // text keeps its default alignment.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                messageText.setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
                messageText.setPadding(TextUtil.PADDING_OFFSET, messageText.getPaddingTop(), TextUtil.PADDING_OFFSET, messageText.getPaddingBottom());
            }
        } catch (Exception e) {
            // The fallback loses the per-part typefaces and keeps only the colours, expressed as
            // HTML font tags.
            TextUtil.setHtmlText(messageText, getColorizedAyahWords(wordSettings.getAyahWords(), wordSettings.getArabicWordByWordColor(), wordSettings.getUrduWordByWordColor()));
            messageText.setTypeface(wordSettings.getPdmsFont());
        }
        // Size, visibility and optional line spacing are applied after either path, so both
        // renderings share them.
        messageText.setTextSize(wordSettings.getUrduFontSize());
        messageText.setVisibility(View.VISIBLE);
        if (wordSettings.isApplyLineSpacing()) {
            // Adds 1.15 px of extra spacing and also multiplies line height by 1.15.
            messageText.setLineSpacing(1.15f, 1.15f);
        }
    }

    /**
     * Each word is "arabic:urdu", and words are separated by "|". Every replacement here swaps one
     * character for one character, so indexes found in originalText stay valid positions in the
     * spannable built from newTxt.
     */
    private static SpannableStringBuilder getAyahWordsSpannable(WordSettings wordSettings) {
        boolean isCombined = wordSettings.isCombinedWords();
        String originalText = wordSettings.getAyahWords();
        int arabicWordByWordColor = wordSettings.getArabicWordByWordColor();
        int urduWordByWordColor = wordSettings.getUrduWordByWordColor();

        // In separate mode each word goes on its own line by turning separators into newlines,
        // which then survive into the displayed text.
        if (!isCombined) {
            originalText = originalText.replace("|", "\n");
        }
        // Displayed text replaces the ":" and any remaining "|" with spaces. For example "a:x|b:y"
        // in combined mode becomes "a x b y".
        String newTxt = originalText.replace("|", " ").replace(":", " ");
        // nextIndex holds the end of the previous word, which is where the next arabic part starts
        int currentIndex = 0, nextIndex = 0;

        SpannableStringBuilder spannable = new SpannableStringBuilder(newTxt);
        Typeface urduFont = wordSettings.getUrduFont();
        Typeface arabicFont = wordSettings.getArabicFont();

        // Each pass styles one word and then blanks that word's first ":" and separator, so the
        // next indexOf finds the following word. Trace for "a:x|b:y": pass one gives Arabic [0,1)
        // and Urdu [1,3); pass two gives Arabic [3,5), and no separator is left.
        while (originalText.contains(":")) {
            currentIndex = originalText.indexOf(":");
            if (currentIndex != -1) {
                spannable.setSpan(new CustomTypefaceSpan(arabicFont), nextIndex, currentIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                spannable.setSpan(new ForegroundColorSpan(arabicWordByWordColor), nextIndex, currentIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (isCombined) {
                // The end of this Urdu part becomes the start of the next Arabic span, so that
                // span includes the blanked separator character.
                nextIndex = originalText.indexOf("|");
            } else {
                nextIndex = originalText.indexOf("\n");
            }

            if (nextIndex != -1) {
                spannable.setSpan(new CustomTypefaceSpan(urduFont), currentIndex, nextIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                spannable.setSpan(new ForegroundColorSpan(urduWordByWordColor), currentIndex, nextIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // The ":" is replaced with a space rather than removed, which keeps the text the same
            // length as the spannable.
            originalText = originalText.replaceFirst(":", " ");
            if (isCombined) {
                originalText = originalText.replaceFirst("\\|", " ");
            } else {
                originalText = originalText.replaceFirst("\n", " ");
            }
        }
        // The last word has no following separator, so its Urdu part is styled here from its ":"
        // to the end of the text, e.g. [5,7) in the trace above.
        spannable.setSpan(new CustomTypefaceSpan(urduFont), currentIndex, originalText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(urduWordByWordColor), currentIndex, originalText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * Builds the HTML fallback by emitting the colour ints as font colour attributes. ":" closes
     * the Arabic tag and opens an Urdu one, "|" opens a new Arabic tag after two non-breaking
     * spaces, and newlines become "<br/>". The newline replacement must run after the
     * tag-inserting one, or the inserted newline would not be converted.
     */
    private static String getColorizedAyahWords(String ayahWords, Integer arabicWordByWordColor, Integer urduWordByWordColor) {
        return "<font color=\"" + arabicWordByWordColor + "\">" +
                ayahWords.replace(":", "</font><font color=\"" + urduWordByWordColor + "\"> :")
                        .replace("|", "</font><font color=\"" + arabicWordByWordColor + "\">&nbsp;&nbsp;")
                        .replace("\n", "</font><font color=\"" + arabicWordByWordColor + "\">\n")
                        .replace("\n", "<br/>");
    }


    /**
     * The toolbar's visibility is the only record of the current mode: a visible toolbar means
     * full screen is entered, otherwise it is left. The pager tab strip is optional and restyled
     * only when present.
     */
    private static void toggleFullScreen(Context context, Toolbar toolbar, Window window, PagerTabStrip pagerTabStrip) {
        if (toolbar.getVisibility() == View.VISIBLE) {
            toolbar.setVisibility(View.GONE);
            setFullscreen(window, true);
            if (pagerTabStrip != null) {
                setPagerTabStripStyle(context, pagerTabStrip, true);
            }
        } else {
            toolbar.setVisibility(View.VISIBLE);
            setFullscreen(window, false);
            if (pagerTabStrip != null) {
                setPagerTabStripStyle(context, pagerTabStrip, false);
            }
        }
    }

    /**
     * Sets or clears only the FLAG_FULLSCREEN bit, leaving other window flags intact, and
     * reapplies the attributes so the change takes effect.
     */
    private static void setFullscreen(Window window, boolean addFlag) {
        WindowManager.LayoutParams attrs = window.getAttributes();
        if (addFlag) {
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        } else {
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        window.setAttributes(attrs);
    }

    /**
     * Builds a single line of five Urdu-labelled fields separated by fixed runs of spaces: surah
     * label, name and number, then ayah, parah, ruku-in-parah and ruku-in-surah numbers.
     */
    public static String getFormattedRukuInfo(Integer surahNumber, Integer ayahNumber, String surahName, Integer parahNumber, Integer rukuParahNumber, Integer rukuSurahNumber) {
        return String.format("%s   %s  %d " +
                        "      %s %d      " +
                        " %s  %d      " +
                        " %s  %d      " +
                        " %s  %d",

                "سورۃ", surahName, surahNumber,
                "آیت نمبر", ayahNumber,
                "پارہ", parahNumber,
                "پارہ   رکوع", rukuParahNumber,
                "سورۃ   رکوع", rukuSurahNumber
        );
    }

    /**
     * Dark themes get the custom dialog style; other themes use the default dialog theme of the
     * context.
     */
    public static AlertDialog.Builder getAlertDialog(Context context) {
        if (Settings.Theme.isDarkTheme(context)) {
            return new AlertDialog.Builder(context, R.style.AlertDialogStyle);
        } else {
            return new AlertDialog.Builder(context);
        }
    }

    /**
     * Sets the indicator colour from the theme and restyles every TextView child of the strip.
     */
    public static void setPagerTabStripStyle(Context context, PagerTabStrip pagerTabStrip, Typeface selectedFont, boolean isFullscreen) {
        // The dark-blue check runs before the general dark check, so it takes precedence whenever
        // both would match.
        if (Settings.Theme.isDarkBlueTheme(context)) {
            pagerTabStrip.setTabIndicatorColor(ContextCompat.getColor(context, R.color.fabColorDusk));
        } else if (Settings.Theme.isDarkTheme(context)) {
            pagerTabStrip.setTabIndicatorColor(ContextCompat.getColor(context, R.color.backgroundDarkTheme));
        } else {
            pagerTabStrip.setTabIndicatorColor(Color.WHITE);
        }

        for (int i = 0; i < pagerTabStrip.getChildCount(); i++) {
            View child = pagerTabStrip.getChildAt(i);
            if (child instanceof TextView) {
                TextView textView = (TextView) child;
                textView.setTypeface(selectedFont);
                textView.setTextSize(16);
                // Padding values are raw pixels. Full-screen mode adds 4 px at the bottom, likely
                // to give the tab titles room once the toolbar is hidden.
                textView.setPadding(0, 8, 0, isFullscreen ? 4 : 0);
            }
        }
    }

    /**
     * Convenience overload that always uses the Al Qalam Arabic font for the tab titles.
     */
    public static void setPagerTabStripStyle(Context context, PagerTabStrip pagerTabStrip, boolean isFullscreen) {
        setPagerTabStripStyle(context, pagerTabStrip, Settings.ArabicFont.ALQALAM.getFont(context), isFullscreen);
    }

    /**
     * Prepares a multi-line, scrollable, right-aligned Urdu text editor using the selected Urdu
     * font, size and colour.
     */
    public static void initialzeEditText(Context context, EditText editView, String text) {
        editView.setSingleLine(false);
        editView.setTextColor(ContextCompat.getColor(context, Settings.Theme.isDarkTheme(context) ? R.color.white : R.color.colorPrimaryNight));
        editView.setHintTextColor(ContextCompat.getColor(context, R.color.separator));
        editView.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
        editView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        editView.setVerticalScrollBarEnabled(true);
        editView.setMovementMethod(ScrollingMovementMethod.getInstance());
        editView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        editView.setTypeface(Settings.UrduFont.getSelectedFont(context));
        editView.setTextSize(PreferenceUtil.getUrduTextFontSize(context));
        editView.setTextColor(Settings.TextColor.getSelectedUrduTextColor(context));

        editView.setActivated(true);
        editView.setPressed(true);
        editView.setCursorVisible(true);

        // Converts 20 dp and 10 dp to pixels with the screen density and truncates; at density 2.0
        // this gives 40 px sides and 20 px top and bottom.
        float dipValue = context.getResources().getDisplayMetrics().density;
        int pad20 = (int) (20 * dipValue);
        int pad10 = (int) (10 * dipValue);
        editView.setPadding(pad20, pad10, pad20, pad10);

        editView.setGravity(Gravity.RIGHT);
        // A null initial text is shown as an empty field.
        editView.setText(text == null ? "" : text);
    }

    /**
     * Returns the string extra, or defaultValue when the key is absent or not stored as a string.
     */
    public static String getInputParam(Intent intent, String key, String defaultValue) {
        String param = intent.getStringExtra(key);
        return param != null ? param : defaultValue;
    }

    /**
     * Clears the field and sets the Urdu keyword hint in a smaller size and grey colour, with the
     * selected Urdu font and size.
     */
    public static void initSearchTextField(Context context, EditText editTextSearch) {
        editTextSearch.setText("");
        editTextSearch.setHint(Html.fromHtml("<small>" + SEARCH_FIELD_HINT + "</small>"));
        editTextSearch.setHintTextColor(Color.GRAY);
        editTextSearch.setTypeface(Settings.UrduFont.getSelectedFont(context));
        editTextSearch.setTextSize(PreferenceUtil.getUrduTextFontSize(context));
    }

    /**
     * Heading colour resource is chosen by theme: the dark Arabic text colour on dark themes, the
     * word-by-word Urdu colour otherwise.
     */
    public static int getSearchItemListHeadingColor(Context context) {
        return ContextCompat.getColor(context, (Settings.Theme.isDarkTheme(context) ? R.color.arabicTextColorDark : R.color.wordByWordUrdu));
    }

    /**
     * Captures word-by-word colours, fonts, layout style and font sizes from the preferences when
     * it is constructed, so later preference changes do not affect an existing instance.
     */
    public static class WordSettings implements Serializable {

        private final Integer arabicWordByWordColor;
        private final Integer urduWordByWordColor;
        private final Typeface arabicFont;
        private final Typeface urduFont;
        private final Typeface pdmsFont;
        private final boolean combinedWords;
        private final boolean applyLineSpacing;
        private final int urduFontSize;
        private final int arabicFontSize;

        private TextView textView;
        private String ayahWords;

        /**
         * Reads all display preferences once. The Arabic part always uses the Al Qalam font, while
         * the Urdu part follows the user's selected font.
         */
        public WordSettings(Context context) {
            arabicWordByWordColor = Settings.TextColor.getAyahWordArabicColor(context);
            urduWordByWordColor = Settings.TextColor.getAyahWordUrduColor(context);
            arabicFont = Settings.ArabicFont.ALQALAM.getFont(context);
            urduFont = Settings.UrduFont.getSelectedFont(context);
            pdmsFont = Settings.ArabicFont.PDMS.getFont(context);
            combinedWords = Settings.WordsStyle.isWordsStyleCombined(context);
            applyLineSpacing = Settings.UrduFont.applyLineSpacing(context);
            urduFontSize = PreferenceUtil.getUrduTextFontSize(context);
            arabicFontSize = PreferenceUtil.getArabicTextFontSize(context);
        }

        /**
         * Must be called before rendering, since textView and ayahWords start as null and the
         * renderer reads both.
         */
        public void setVariables(TextView textView, String ayahWords) {
            this.textView = textView;
            this.ayahWords = ayahWords;
        }

        public Typeface getArabicFont() {
            return arabicFont;
        }

        public Typeface getUrduFont() {
            return urduFont;
        }

        public Typeface getPdmsFont() {
            return pdmsFont;
        }

        public boolean isCombinedWords() {
            return combinedWords;
        }

        public Integer getArabicWordByWordColor() {
            return arabicWordByWordColor;
        }

        public Integer getUrduWordByWordColor() {
            return urduWordByWordColor;
        }

        public boolean isApplyLineSpacing() {
            return applyLineSpacing;
        }

        public TextView getTextView() {
            return textView;
        }

        public String getAyahWords() {
            return ayahWords;
        }

        public int getUrduFontSize() {
            return urduFontSize;
        }

        public int getArabicFontSize() {
            return arabicFontSize;
        }
    }

}
