package com.alvifen.quranemajeedapp.org.qlf.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

/**
 * Colours Arabic text by the six tajweed rules that RulesActivity explains. Each rule has the
 * colour that its rule text (R.string.gunnahtext and the others) gives its example.
 */
public class TajweedUtil {
    public static final int GHUNNA = Color.parseColor("#FF7E1E");
    public static final int IKHFA = Color.parseColor("#9400A8");
    public static final int IDGHAM = Color.parseColor("#169777");
    public static final int IDGHAM_WITHOUT_GHUNNA = Color.parseColor("#8C8C8C");
    public static final int IQLAB = Color.parseColor("#26BFFD");
    public static final int QALQALA = Color.parseColor("#DD0008");

    private static final String IKHFA_LETTERS = "\u062a\u062b\u062c\u062f\u0630\u0632\u0633\u0634\u0635\u0636\u0637\u0638\u0641\u0642\u0643";
    private static final String IDGHAM_LETTERS = "\u064a\u0646\u0645\u0648";
    private static final String IDGHAM_WITHOUT_GHUNNA_LETTERS = "\u0644\u0631";
    private static final String QALQALA_LETTERS = "\u0642\u0637\u0628\u062c\u062f";
    private static final char NOON = '\u0646';
    private static final char MEEM = '\u0645';
    private static final char BA = '\u0628';
    private static final char SHADDA = '\u0651';
    private static final String SUKOON = "\u0652\u06e1";
    // the plain tanween, and the bundled text's own fathatan, dammatan and kasratan before ikhfa and idgham letters
    private static final String TANWEEN = "\u064b\u064c\u064d\u08f0\u08f1\u08f2\u0657\u065e\u0656";
    // a small meem with a vowel: the bundled text's tanween before ba
    private static final String SMALL_MEEM = "\u06e2\u06ed";
    private static final String SHORT_VOWELS = "\u064e\u064f\u0650";
    private static final String VOWELS = "\u064e\u064f\u0650\u0651\u0652\u06e1\u0670";
    // an alef or alef maqsura that only carries a tanween, as in "\u064b\u0627"
    private static final String SILENT_AFTER_TANWEEN = "\u0627\u0649";

    public static CharSequence getTajweed(String text, Context context) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        int i = 0;
        while (i < text.length()) {
            int marksEnd = marksEnd(text, i + 1);
            char letter = text.charAt(i);
            String marks = text.substring(i + 1, marksEnd);
            Integer color = null;
            if ((letter == NOON || letter == MEEM) && marks.indexOf(SHADDA) >= 0) {
                color = GHUNNA;
            } else if (isNoonSakin(letter, marks) || isTanween(marks)) {
                int next = nextLetter(text, marksEnd);
                boolean nextWord = !text.substring(marksEnd, next).matches("\\S*");
                color = ruleBefore(next < text.length() ? text.charAt(next) : 0, nextWord);
            } else if (QALQALA_LETTERS.indexOf(letter) >= 0 && containsAny(marks, SUKOON)) {
                color = QALQALA;
            }
            if (color != null) {
                builder.setSpan(new ForegroundColorSpan(color), i, marksEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            i = marksEnd;
        }
        return builder;
    }

    /**
     * A noon with a sukoon, or with no vowel at all (the script leaves it off before ikhfa and
     * idgham letters).
     */
    private static boolean isNoonSakin(char letter, String marks) {
        return letter == NOON && (containsAny(marks, SUKOON) || !containsAny(marks, VOWELS + TANWEEN));
    }

    private static boolean isTanween(String marks) {
        return containsAny(marks, TANWEEN) || (containsAny(marks, SMALL_MEEM) && containsAny(marks, SHORT_VOWELS));
    }

    /**
     * Idgham joins only to the first letter of the next word: inside a word the noon is clear.
     */
    private static Integer ruleBefore(char next, boolean nextWord) {
        if (next == BA) {
            return IQLAB;
        } else if (IKHFA_LETTERS.indexOf(next) >= 0) {
            return IKHFA;
        } else if (nextWord && IDGHAM_LETTERS.indexOf(next) >= 0) {
            return IDGHAM;
        } else if (nextWord && IDGHAM_WITHOUT_GHUNNA_LETTERS.indexOf(next) >= 0) {
            return IDGHAM_WITHOUT_GHUNNA;
        }
        return null;
    }

    /**
     * Where the next letter that is pronounced stands, across spaces and marks; the text's length at its end.
     */
    private static int nextLetter(String text, int from) {
        int i = from;
        while (i < text.length()) {
            char c = text.charAt(i);
            if (!Character.isWhitespace(c) && !isMark(c) && SILENT_AFTER_TANWEEN.indexOf(c) < 0) {
                return i;
            }
            i++;
        }
        return i;
    }

    private static int marksEnd(String text, int from) {
        int i = from;
        while (i < text.length() && isMark(text.charAt(i))) {
            i++;
        }
        return i;
    }

    private static boolean isMark(char c) {
        return (c >= '\u064b' && c <= '\u065f') || c == '\u0670' || (c >= '\u06d6' && c <= '\u06ed')
                || (c >= '\u08f0' && c <= '\u08f3');
    }

    private static boolean containsAny(String marks, String chars) {
        for (int i = 0; i < marks.length(); i++) {
            if (chars.indexOf(marks.charAt(i)) >= 0) {
                return true;
            }
        }
        return false;
    }
}
