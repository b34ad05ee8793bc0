/*
 * Builds plain text for one ayah or a range of ayat and sends it either to the Android share
 * chooser or to the clipboard. Everything is driven by option labels from list dialogs: the tapped
 * label goes to getContentForShare or getMultipleShareTextContent, which map it back to a Settings
 * enum and put together a header, an opening text and Arabic, translation or tafseer sections. The
 * single-ayah path reads its texts from the Ayah object, while the range path gets joined texts
 * from AyahTextService. shareMultipleAyat checks a start and an end number before it opens the
 * option list. The class has no fields, and each dialog lambda carries its own captured values.
 */
package com.alvifen.quranemajeedapp.org.qlf.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.alvifen.quranemajeedapp.org.qlf.R;
import com.alvifen.quranemajeedapp.org.qlf.data.AyahTextService;
import com.alvifen.quranemajeedapp.org.qlf.data.Settings;
import com.alvifen.quranemajeedapp.org.qlf.models.Ayah;
import com.alvifen.quranemajeedapp.org.qlf.models.SurahInfo;

/**
 * Share and Copy Methods
 */
public class ShareUtil {
    /**
     * Builds the header block, and the option label chooses its layout. A tafseer label gets the
     * app_name_urdu string, an author line, a blank line, then the surah number and name on one
     * line and the ayah number on the next. Any other label gets the al_quran string, the surah
     * number and name on the same line as the name, and the ayah number below. For surah 2, ayah
     * 255 without tafseer, the result is "<al_quran> - <label> 2 <name>\n<label> 255".
     */
    private static String getShareInfo(Context context, String option, String nameArabic, Integer surahNumber, Integer ayahNumber) {
        // This is a case-sensitive substring test, so any label that contains the word, including
        // combined labels, takes the tafseer layout.
        boolean isTafseer = option.contains("Tafseer");
        String appName = isTafseer ? context.getString(R.string.app_name_urdu) :
                context.getString(R.string.al_quran);
        String header = appName;

        if (isTafseer) {
            String author = "\u0645\u0641\u0633\u0631: " + context.getString(R.string.author_name_urdu);
            return String.format("%s\n%s\n\n%s %d %s\n%s %d",
                    header, author, "\u0633\u0648\u0631\u06c3 \u0646\u0645\u0628\u0631", surahNumber,
                    nameArabic, "\u0627\u0653\u06cc\u062a \u0646\u0645\u0628\u0631", ayahNumber);
        } else {
            return String.format("%s - %s %d %s\n%s %d",
                    header, "\u0633\u0648\u0631\u06c3 \u0646\u0645\u0628\u0631", surahNumber,
                    nameArabic, "\u0627\u0653\u06cc\u062a \u0646\u0645\u0628\u0631", ayahNumber);
        }
    }

    /**
     * Returns the header, a blank line, and then the sections picked by the option. Each SHARE_
     * case is paired with its COPY_ case, so the text is the same for both and only the
     * destination differs. Any exception, such as a null ayah, or a null number reaching
     * getStartText's equals call, is caught and returns "". The caller then shares or copies an
     * empty string and does not crash.
     */
    public static String getContentForShare(Context context, Ayah ayah, String option) {
        try {
            final Integer surahNumber = ayah.getSurahNumber();
            final Integer ayahNumber = ayah.getAyahNumber();
            // Every option starts with this header and blank line, including the options that
            // leave out the Arabic.
            String payload = getShareInfo(context, option, ayah.getSurahName(), surahNumber, ayahNumber) + "\n\n";

            // Ayah Start
            String startText = getStartText("\n\n", surahNumber, ayahNumber);
            // Ayah Text
            String ayahTextWithFormat = ayah.getAyahTextForShare().trim();
            // Translation and Tafseer Text
            String simpleTranslationText = ayah.getSimpleTranslation();
            // The full translation is used only with the tafseer options. All other options that
            // include a translation use the simple translation.
            String translationText = ayah.getTranslation();
            String tafseerText = ayah.getTafseer();

            // Used only by the complete-ayah options, as the word-by-word section.
            String completeAyahLiteral = ayah.getWords();

            // Maps the label text back to an enum value. If that value is null, the switch below
            // throws a NullPointerException, and the catch turns it into "".
            Settings.AyahCopyShare selectedOption = Settings.AyahCopyShare.getSelectedOption(option);
            // An enum value with no matching case leaves the payload as the header alone.
            switch (selectedOption) {
                case SHARE_AYAH:
                case COPY_AYAH:
                    payload += startText + ayahTextWithFormat;
                    break;

                case SHARE_AYAH_WITH_TRANSLATION:
                case COPY_AYAH_WITH_TRANSLATION:
                    payload += startText + ayahTextWithFormat + "\n\n" + "\u062a\u0631\u062c\u0645\u06c1:\n" + simpleTranslationText;
                    break;

                case SHARE_AYAH_WITH_TAFSEER:
                case COPY_AYAH_WITH_TAFSEER:
                    payload += startText + ayahTextWithFormat + "\n\n" + "\u062a\u0631\u062c\u0645\u06c1:\n" +
                            translationText + "\n\n" + "\u062a\u0641\u0633\u06cc\u0631:\n" + tafseerText;
                    break;

                // The translation-only and tafseer-only options leave out both the opening text
                // and the Arabic.
                case SHARE_AYAH_TRANSLATION_ONLY:
                case COPY_AYAH_TRANSLATION_ONLY:
                    payload += "\u062a\u0631\u062c\u0645\u06c1:\n" + simpleTranslationText;
                    break;

                case SHARE_AYAH_TAFSEER_ONLY:
                case COPY_AYAH_TAFSEER_ONLY:
                    payload += "\u062a\u0641\u0633\u06cc\u0631:\n" + tafseerText;
                    break;

                case SHARE_AYAH_TRANSLATION_TAFSEER:
                case COPY_AYAH_TRANSLATION_TAFSEER:
                    payload += "\u062a\u0631\u062c\u0645\u06c1:\n" + translationText +
                            "\n\n" + "\u062a\u0641\u0633\u06cc\u0631:\n" + tafseerText;
                    break;

                case SHARE_COMPLETE_AYAH:
                case COPY_COMPLETE_AYAH:
                    // Complete ayah means: opening text, Arabic, the word-by-word section, then
                    // the simple translation. There is no tafseer.
                    payload += startText + ayahTextWithFormat + "\n\n" + "\u0644\u0641\u0638\u06cc \u062a\u0631\u062c\u0645\u06c1:\n" +
                            completeAyahLiteral + "\n\n" + "\u062a\u0631\u062c\u0645\u06c1:\n" + simpleTranslationText;
                    break;
            }

            // The br tags are turned into newlines first so line breaks survive. The lazy regex
            // then removes every other tag, from "<" to the nearest ">". For example,
            // "a<br/><b>b</b>" becomes "a\nb". The trim drops whitespace left at either end.
            return payload.replace("<br/>", "\n").replace("<br>", "\n")
                    .replaceAll("<.*?>", "").trim();
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * Returns one of two opening texts followed by the separator. The separator is "\n\n" from the
     * only caller, so the Arabic always follows a blank line. For surah 9, ayah 1 the one-line
     * text is used. For surah 9, ayah 2 or surah 2, ayah 1 the longer two-line text is used.
     */
    private static String getStartText(String STRING_2x_NewLine, Integer surahNumber, Integer ayahNumber) {
        String startText;
        // The first ayah of surah 1 and surah 9 gets no Bismillah line
        if (ayahNumber.equals(1) && (surahNumber.equals(1) || surahNumber.equals(9)))
            startText = "\u0623\u064e\u0639\u064f\u0648\u0630\u064f \u0628\u0650\u0627\u0644\u0644\u064e\u0651\u0647\u0650 \u0645\u0650\u0646\u064e \u0627\u0644\u0634\u064e\u0651\u064a\u0652\u0637\u064e\u0627\u0646\u0650 \u0627\u0644\u0631\u064e\u0651\u062c\u0650\u064a\u0645\u0650";
        else
            startText = "\u0623\u064e\u0639\u064f\u0648\u0630\u064f \u0628\u0650\u0627\u0644\u0644\u064e\u0651\u0647\u0650 \u0645\u0650\u0646\u064e \u0627\u0644\u0634\u064e\u0651\u064a\u0652\u0637\u064e\u0627\u0646\u0650 \u0627\u0644\u0631\u064e\u0651\u062c\u0650\u064a\u0645\u0650\n\u0628\u0650\u0633\u0652\u0645\u0650 \u0627\u0644\u0644\u0651\u0670\u0647\u0650 \u0627\u0644\u0631\u0651\u064e\u062d\u0652\u0645\u0670\u0646\u0650 \u0627\u0644\u0631\u0651\u064e\u062d\u0650\u064a\u0652\u0645\u0650";
        startText += STRING_2x_NewLine;
        return startText;
    }

    /**
     * Lists the share labels. getShareOptions is told whether this ayah has non-blank tafseer. A
     * tap builds the text for the tapped label and sends it as an ACTION_SEND text/plain intent
     * through a chooser.
     */
    public static void showShareAyahOptions(final Context context, final Ayah ayah) {
        boolean isTafseerAvailable = !TextUtil.isEmpty(ayah.getTafseer());
        final CharSequence[] options = Settings.AyahCopyShare.getShareOptions(isTafseerAvailable);

        AlertDialog.Builder alertDialog = AyahUtil.getAlertDialog(context);
        alertDialog.setTitle("Select Option");
        alertDialog.setItems(options, (dialog, item) -> {
            // The label, not its index, selects the content. Labels must therefore match what
            // getSelectedOption and the "Tafseer" substring test expect.
            String stringOption = options[item].toString();
            String payload = ShareUtil.getContentForShare(context, ayah, stringOption);
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            String ayahSubject = "Ayah";
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, ayahSubject);
            sendIntent.putExtra(Intent.EXTRA_TEXT, payload);
            context.startActivity(Intent.createChooser(sendIntent, "Share Ayah"));
        });
        alertDialog.show();
    }

    /**
     * Same flow as showShareAyahOptions, but with the copy labels. The text goes to the clipboard
     * through AyahUtil, and a short toast confirms it. The toast appears even when the built text
     * is "".
     */
    public static void showCopyOptions(final Context context, final Ayah ayah) {
        boolean isTafseerAvailable = !TextUtil.isEmpty(ayah.getTafseer());
        final CharSequence[] copyOptions = Settings.AyahCopyShare.getCopyOptions(isTafseerAvailable);
        AlertDialog.Builder alertDialog = AyahUtil.getAlertDialog(context);
        alertDialog.setTitle("Select Option");
        alertDialog.setItems(copyOptions, (dialog, item) -> {
            String stringOption = copyOptions[item].toString();
            AyahUtil.setClipboard(context, getContentForShare(context, ayah, stringOption));
            Toast.makeText(context, "Ayah copied", Toast.LENGTH_SHORT).show();
        });
        alertDialog.show();
    }

    /**
     * Shows a dialog with two numeric fields for the first and last ayah. On OK, each number must
     * lie between 1 and the surah's ayah count, and the start must not exceed the end. A failed
     * check shows a toast and calls this method again, which opens a new, empty dialog. Passing
     * all checks opens the fixed option list, where the chosen label decides both the text and
     * whether it is shared or copied.
     */
    public static void shareMultipleAyat(final Context context, final SurahInfo surahInfo) {
        AlertDialog.Builder alert = AyahUtil.getAlertDialog(context);

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        int textColorId = Settings.Theme.isDarkTheme(context) ? R.color.white : R.color.colorPrimaryNight;
        int textColor = ContextCompat.getColor(context, textColorId);

        final EditText startingAyah = new EditText(context);
        final EditText endingAyah = new EditText(context);
        // Upper bound for both the validation and the hint text.
        final Integer totalAyat = surahInfo.getAyahCount();

        InputFilter[] filterArray = new InputFilter[1];
        filterArray[0] = new InputFilter.LengthFilter(3); // max 999
        startingAyah.setFilters(filterArray);
        startingAyah.setHintTextColor(Color.GRAY);
        // A numeric keyboard. Together with the length filter, this normally keeps the field to at
        // most three digits.
        startingAyah.setInputType(InputType.TYPE_CLASS_NUMBER);
        startingAyah.setTextColor(textColor);

        endingAyah.setFilters(filterArray);
        endingAyah.setHintTextColor(Color.GRAY);
        endingAyah.setInputType(InputType.TYPE_CLASS_NUMBER);
        endingAyah.setTextColor(textColor);

        TextView startingText = new TextView(context);
        startingText.setText("\n" + "   " + "Starting Ayah Number");
        // For a surah of 286 ayat, the hint reads "1-286".
        startingAyah.setHint("1" + "-" + totalAyat);
        startingText.setTextColor(textColor);

        TextView endingText = new TextView(context);
        endingText.setText("\n" + "   " + "Ending Ayah Number");
        endingAyah.setHint("1" + "-" + totalAyat);
        endingText.setTextColor(textColor);

        linearLayout.addView(startingText);
        linearLayout.addView(startingAyah);
        linearLayout.addView(endingText);
        linearLayout.addView(endingAyah);

        alert.setView(linearLayout);
        alert.setTitle("Share Multiple Ayat");

        // The dialog closes when OK is tapped, so after a failed check the recursive call is what
        // brings the form back.
        alert.setPositiveButton("OK", (dialog, whichButton) -> {
            String strStartingAyah = startingAyah.getText().toString().trim();
            String strEndingAyah = endingAyah.getText().toString().trim();
            final int minAyah = 1;

            // The empty-string test comes first, so the || short-circuits before parseInt sees "".
            // With 7 ayat, "0" and "8" fail and "7" passes.
            if (strStartingAyah.equals("") || Integer.parseInt(strStartingAyah) < minAyah || Integer.parseInt(strStartingAyah) > totalAyat) {
                Toast.makeText(context, "Invalid Input: Enter Starting Ayah Number between 1 and " + totalAyat,
                        Toast.LENGTH_LONG).show();
                shareMultipleAyat(context, surahInfo);
                return;
            }

            if (strEndingAyah.equals("") || Integer.parseInt(strEndingAyah) < minAyah || Integer.parseInt(strEndingAyah) > totalAyat) {
                Toast.makeText(context, "Invalid Input: Enter Ending Ayah Number between 1 and " + totalAyat,
                        Toast.LENGTH_LONG).show();
                shareMultipleAyat(context, surahInfo);
                return;
            }

            // Parsed again here, now known to be in range, so the nested lambda can capture them
            // as final values.
            final Integer startingAyahNumber = Integer.parseInt(strStartingAyah);
            final Integer endingAyahNumber = Integer.parseInt(strEndingAyah);

            // Equal numbers pass, giving a one-ayah range: 5 to 5 is accepted, 6 to 5 is not.
            if (startingAyahNumber > endingAyahNumber) {
                Toast.makeText(context, "Invalid Input: Starting Ayah Number must be smaller than Ending Ayah Number",
                        Toast.LENGTH_LONG).show();
                shareMultipleAyat(context, surahInfo);
                return;
            }

            // Unlike the single-ayah menus, this list does not depend on whether tafseer is
            // available.
            final CharSequence[] multiShareOptions = Settings.CopyShareMultiple.getOptions();
            AlertDialog.Builder alertDialog = AyahUtil.getAlertDialog(context);
            alertDialog.setTitle("Select Option");
            alertDialog.setItems(multiShareOptions, (dialog1, item) -> {
                String stringOption = multiShareOptions[item].toString();
                // The text is built before the switch and is the same whether it is then shared or
                // copied.
                String payload = getMultipleShareTextContent(context, surahInfo,
                        startingAyahNumber, endingAyahNumber, stringOption);

                Settings.CopyShareMultiple selectedOption = Settings.CopyShareMultiple.getSelectedOption(stringOption);
                switch (selectedOption) {
                    case SHARE_ARABIC_WITH_TRANSLATION:
                    case SHARE_TRANSLATION_ONLY:
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.setType("text/plain");
                        String ayahSubject = "Ayah";
                        sendIntent.putExtra(Intent.EXTRA_SUBJECT, ayahSubject);
                        sendIntent.putExtra(Intent.EXTRA_TEXT, payload);
                        context.startActivity(Intent.createChooser(sendIntent, "Share Multiple Ayat"));
                        break;

                    case COPY_ARABIC_WITH_TRANSLATION:
                    case COPY_TRANSLATION_ONLY:
                        AyahUtil.setClipboard(context, payload);
                        Toast.makeText(context, "Multiple Ayat copied!", Toast.LENGTH_SHORT).show();
                        break;
                }
            });
            alertDialog.show();
        });

        alert.setNegativeButton("Cancel", (dialog, whichButton) -> dialog.cancel());

        alert.show();
    }

    /**
     * Puts together the range text. It starts with the getMultipleShareInfo header and a blank
     * line. Translation labels then get the opening text, the joined Arabic, a translation heading
     * and the joined translation. Other labels get an optional Urdu line followed by the joined
     * translation. A new AyahTextService is created on each call.
     */
    private static String getMultipleShareTextContent(Context context, SurahInfo surahInfo,
                                                      Integer startingAyahNumber, Integer endingAyahNumber, String stringOption) {
        AyahTextService ayahTextService = new AyahTextService();

        String payload = getMultipleShareInfo(surahInfo, startingAyahNumber, endingAyahNumber) + "\n\n";
        Integer surahNumber = surahInfo.getSurahNumber();
        // This is true only when the range starts at ayah 1 of surah 1 or surah 9. It mirrors
        // getStartText: the one-line opening is used in the Arabic layout, and no extra line is
        // added in the translation-only layout. Surah 9 from ayah 1 gives true; surah 9 from ayah
        // 2 gives false.
        boolean startingBism = (surahNumber.equals(1) || surahNumber.equals(9)) && startingAyahNumber.equals(1);

        if (Settings.CopyShareMultiple.isCopyShareWithTranslation(stringOption)) {
            String arabicText;
            if (startingBism){
                arabicText = payload + "\u0623\u064e\u0639\u0640\u0648\u0630\u064f \u0628\u0650\u0627\u0644\u0644\u0647\u0650 \u0645\u0650\u0646\u064e \u0627\u0644\u0634\u0651\u064e\u064a\u0652\u0640\u0637\u0627\u0646\u0650 \u0627\u0644\u0631\u0651\u064e\u062c\u064a\u0640\u0645" + "\n\n";
            } else {
                arabicText = payload + "\u0623\u064e\u0639\u0640\u0648\u0630\u064f \u0628\u0650\u0627\u0644\u0644\u0647\u0650 \u0645\u0650\u0646\u064e \u0627\u0644\u0634\u0651\u064e\u064a\u0652\u0640\u0637\u0627\u0646\u0650 \u0627\u0644\u0631\u0651\u064e\u062c\u064a\u0640\u0645" + "\n"
                        + "\u0628\u0650\u0633\u0652\u0645\u0650 \u0627\u0644\u0644\u0651\u0670\u0647\u0650 \u0627\u0644\u0631\u0651\u064e\u062d\u0652\u0645\u0670\u0646\u0650 \u0627\u0644\u0631\u0651\u064e\u062d\u0650\u064a\u0652\u0645\u0650" + "\n\n";
            }

            // The Arabic for the whole range follows the opening text, then a blank line and the
            // translation heading.
            arabicText += ayahTextService.getMultipleAyahTextForShare(context, surahNumber, startingAyahNumber, endingAyahNumber)
                    + "\n\n" + "\u062a\u0631\u062c\u0645\u06c1:\n";

            payload = arabicText + ayahTextService.getMultipleAyahTranslationForShare(context,
                    surahNumber, startingAyahNumber, endingAyahNumber);

        } else {
            String audioBSmAllah;
            if (startingBism){
                // In this case, nothing is placed between the header and the translation.
                audioBSmAllah = payload;
            } else {
                audioBSmAllah = payload + "\u0634\u0631\u0648\u0639 \u0627\u0644\u0644\u0647 \u06a9\u0627 \u0646\u0627\u0645 \u0644\u06d2 \u06a9\u0631 \u062c\u0648 \u0628\u0691\u0627 \u0645\u06c1\u0631\u0628\u0627\u0646 \u0646\u06c1\u0627\u06cc\u062a \u0631\u062d\u0645 \u0648\u0627\u0644\u0627 \u06c1\u06d2" + "\n\n";
            }

            payload = audioBSmAllah +
                    ayahTextService.getMultipleAyahTranslationForShare(context,
                            surahNumber, startingAyahNumber, endingAyahNumber);
        }

        // Only whitespace at the ends is trimmed. Unlike getContentForShare, no tags are removed
        // here, so the service's text passes through as returned.
        return payload.trim();
    }

    /**
     * Header for a range, laid out as "<label> - <label> N <name>\n<label> start-end". For surah
     * 2, ayat 1 to 5, the second line ends in "1-5". The first word is a literal here, not a
     * string resource.
     */
    private static String getMultipleShareInfo(SurahInfo surahInfo, Integer startingAyahNumber, Integer endingAyahNumber) {
        String header = "\u0627\u0644\u0642\u0631\u0627\u0653\u0646";

        return String.format("%s - %s %d %s\n%s %d-%d",
                header, "\u0633\u0648\u0631\u06c3 \u0646\u0645\u0628\u0631", surahInfo.getSurahNumber(),
                surahInfo.getNameArabic(), "\u0627\u0653\u06cc\u062a \u0646\u0645\u0628\u0631", startingAyahNumber, endingAyahNumber);
    }
}
