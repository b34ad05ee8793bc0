/*
 * Defines the app's user-selectable settings as nested enums whose display labels are shown in
 * pickers and also stored through PreferenceUtil. Each enum maps a stored label back to a
 * constant, and from there to a resource id, a typeface, a URL or formatted ayah text. When no
 * constant matches the stored label, each enum falls back to a fixed or API-dependent default. The
 * enums read one another: AyahOption depends on AyahShowHide and ViewMode, TextColor depends on
 * Theme and WordsColor, and Column depends on ArabicFont. The lookups re-read the stored
 * preference on every call, so no state is kept here beyond the enum constants.
 */
package com.alvifen.quranemajeedapp.org.qlf.data;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.alvifen.quranemajeedapp.org.qlf.R;
import com.alvifen.quranemajeedapp.org.qlf.utils.DownloadUtil;
import com.alvifen.quranemajeedapp.org.qlf.utils.PreferenceUtil;
import com.alvifen.quranemajeedapp.org.qlf.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Only a namespace for the nested enums: it has no fields or methods of its own.
 */
public class Settings {

    /**
     * Each constant carries a display name, a URL path token, a bitrate text and a quality label.
     * The toString label built from these is both the picker entry and the value stored as the
     * selected reciter.
     */
    public enum Reciter {
        Mishary_Rashid_Alafasy_64("Mishary Rashid Alafasy", "Alafasy_64kbps", "64kbps", "SD"),
        Mishary_Rashid_Alafasy_128("Mishary Rashid Alafasy", "Alafasy_128kbps", "128kbps", "HD"),
        Abdul_Basit_Murattal_64("Abdul Basit Murattal", "Abdul_Basit_Murattal_64kbps", "64kbps", "SD"),
        Abdul_Basit_Murattal_192("Abdul Basit Murattal", "Abdul_Basit_Murattal_192kbps", "192kbps", "HD"),
        Abdul_Basit_Mujawwad_128("Abdul Basit Mujawwad", "Abdul_Basit_Mujawwad_128kbps", "128kbps", "HD"),
        Abdullah_Basfar_64("Abdullah Basfar", "Abdullah_Basfar_64kbps", "64kbps", "SD"),
        Abdullah_Basfar_192("Abdullah Basfar", "Abdullah_Basfar_192kbps", "192kbps", "HD"),
        Abdurrahmaan_As_Sudais_64("Abdurrahmaan As-Sudais", "Abdurrahmaan_As-Sudais_64kbps", "64kbps", "SD"),
        Abdurrahmaan_As_Sudais_192("Abdurrahmaan As-Sudais", "Abdurrahmaan_As-Sudais_192kbps", "192kbps", "HD"),
        Abu_Bakr_Ash_Shaatree_64("Abu Bakr Ash-Shaatree", "Abu_Bakr_Ash-Shaatree_64kbps", "64kbps", "SD"),
        Abu_Bakr_Ash_Shaatree_128("Abu Bakr Ash-Shaatree", "Abu_Bakr_Ash-Shaatree_128kbps", "128kbps", "HD"),
        Ahmed_ibn_Ali_al_Ajamy_64("Ahmed ibn Ali al-Ajamy", "Ahmed_ibn_Ali_al-Ajamy_64kbps_QuranExplorer.Com", "64kbps", "SD"),
        Ghamadi_40("Ghamadi", "Ghamadi_40kbps", "40kbps", "SD"),
        Hani_Rifai_64("Hani Rifai", "Hani_Rifai_64kbps", "64kbps", "SD"),
        Hani_Rifai_192("Hani Rifai", "Hani_Rifai_192kbps", "192kbps", "HD"),
        Husary_64("Husary", "Husary_64kbps", "64kbps", "SD"),
        Husary_128("Husary", "Husary_128kbps", "128kbps", "HD"),
        Husary_Mujawwad_64("Husary Mujawwad", "Husary_Mujawwad_64kbps", "64kbps", "SD"),
        Husary_Mujawwad_128("Husary Mujawwad", "Husary_128kbps_Mujawwad", "128kbps", "HD"),
        Hudhaify_64("Hudhaify", "Hudhaify_64kbps", "64kbps", "SD"),
        Hudhaify_128("Hudhaify", "Hudhaify_128kbps", "128kbps", "HD"),
        Maher_Al_Muaiqly_64("Maher Al Muaiqly", "Maher_AlMuaiqly_64kbps", "64kbps", "SD"),
        Maher_Al_Muaiqly_128("Maher Al Muaiqly", "MaherAlMuaiqly128kbps", "128kbps", "HD"),
        Minshawy_Mujawwad_64("Minshawy Mujawwad", "Minshawy_Mujawwad_64kbps", "64kbps", "SD"),
        Minshawy_Mujawwad_192("Minshawy Mujawwad", "Minshawy_Mujawwad_192kbps", "192kbps", "HD"),
        Minshawy_Murattal_128("Minshawy Murattal", "Minshawy_Murattal_128kbps", "128kbps", "HD"),
        Mohammad_al_Tablaway_64("Mohammad al Tablaway", "Mohammad_al_Tablaway_64kbps", "64kbps", "SD"),
        Mohammad_al_Tablaway_128("Mohammad al Tablaway", "Mohammad_al_Tablaway_128kbps", "128kbps", "HD"),
        Muhammad_Ayyoub_64("Muhammad Ayyoub", "Muhammad_Ayyoub_64kbps", "64kbps", "SD"),
        Muhammad_Ayyoub_128("Muhammad Ayyoub", "Muhammad_Ayyoub_128kbps", "128kbps", "HD"),
        Muhammad_Jibreel_64("Muhammad Jibreel", "Muhammad_Jibreel_64kbps", "64kbps", "SD"),
        Muhammad_Jibreel_128("Muhammad Jibreel", "Muhammad_Jibreel_128kbps", "128kbps", "HD"),
        Mustafa_Ismail_48("Mustafa Ismail", "Mustafa_Ismail_48kbps", "48kbps", "SD"),
        Saood_bin_Ibraaheem_Ash_Shuraym_64("Saood bin Ibraaheem Ash-Shuraym", "Saood_ash-Shuraym_64kbps", "64kbps", "SD"),
        Saood_bin_Ibraaheem_Ash_Shuraym_128("Saood bin Ibraaheem Ash-Shuraym", "Saood_ash-Shuraym_128kbps", "128kbps", "HD"),
        Salaah_AbdulRahman_Bukhatir_128("Salaah AbdulRahman Bukhatir", "Salaah_AbdulRahman_Bukhatir_128kbps", "128kbps", "HD"),
        Muhsin_Al_Qasim_192("Muhsin Al Qasim", "Muhsin_Al_Qasim_192kbps", "192kbps", "HD"),
        Salah_Al_Budair_128("Salah Al Budair", "Salah_Al_Budair_128kbps", "128kbps", "HD"),
        Abdullah_Matroud_128("Abdullah Matroud", "Abdullah_Matroud_128kbps", "128kbps", "HD"),
        Ahmed_Neana_128("Ahmed Neana", "Ahmed_Neana_128kbps", "128kbps", "HD"),
        Muhammad_AbdulKareem_128("Muhammad AbdulKareem", "Muhammad_AbdulKareem_128kbps", "128kbps", "HD"),
        Khalefa_Al_Tunaiji_64("Khalefa Al-Tunaiji", "khalefa_al_tunaiji_64kbps", "64kbps", "SD"),
        Khalid_Abdullah_al_Qahtanee_192("Khalid Abdullah al-Qahtanee", "Khaalid_Abdullaah_al-Qahtaanee_192kbps", "192kbps", "HD"),
        Yasser_Ad_Dussary_128("Yasser Ad-Dussary", "Yasser_Ad-Dussary_128kbps", "128kbps", "HD"),
        Nasser_Alqatami_128("Nasser Alqatami", "Nasser_Alqatami_128kbps", "128kbps", "HD"),
        Ali_Hajjaj_AlSuesy_128("Ali Hajjaj AlSuesy", "Ali_Hajjaj_AlSuesy_128kbps", "128kbps", "HD"),
        Sahl_Yassin_128("Sahl Yassin", "Sahl_Yassin_128kbps", "128kbps", "HD"),
        Ahmed_Ibn_Ali_Al_Ajamy_128("Ahmed Ibn Ali Al Ajamy", "ahmed_ibn_ali_al_ajamy_128kbps", "128kbps", "HD"),
        Aziz_Alili_128("Aziz Alili", "aziz_alili_128kbps", "128kbps", "HD"),
        Mahmoud_Ali_Al_Banna_32("Mahmoud Ali Al-Banna", "mahmoud_ali_al_banna_32kbps", "32kbps", "SD"),
        Yaser_Salamah_128("Yaser Salamah", "Yaser_Salamah_128kbps", "128kbps", "HD"),
        Akram_Al_Alaqimy_128("Akram Al Alaqimy", "Akram_AlAlaqimy_128kbps", "128kbps", "HD"),
        Ali_Jaber_64("Ali Jaber", "Ali_Jaber_64kbps", "64kbps", "SD"),
        Fares_Abbad_64("Fares Abbad", "Fares_Abbad_64kbps", "64kbps", "SD"),
        Ayman_Sowaid_64("Ayman Sowaid", "Ayman_Sowaid_64kbps", "64kbps", "SD"),
        Farhat_Hashmi_32("Farhat Hashmi (Urdu word for word translation)", "translations/urdu_farhat_hashmi", "32kbps", "SD"),
        Shamshad_Ali_46("Shamshad Ali Khan (Urdu)", "translations/urdu_shamshad_ali_khan_46kbps", "46kbps", "SD");

        private final String name;
        private final String bitrate;
        private final String quality;
        private final String urlToken;

        /**
         * The arguments come in the order name, urlToken, bitrate, quality, which differs from the
         * field declaration order. A new constant with the second and third arguments swapped
         * would put the bitrate text into the download path.
         */
        private Reciter(String name, String urlToken, String bitrate, String quality) {
            this.name = name;
            this.urlToken = urlToken;
            this.bitrate = bitrate;
            this.quality = quality;
        }

        public static Reciter getDefaultReciter() {
            return Reciter.Mishary_Rashid_Alafasy_64;
        }

        @Override
        public String toString() {
            // A constant with name "N" and quality "HD" gives "N (HD)". Constants that share a
            // display name differ only by this suffix, which keeps the SD and HD variants apart
            // both in the picker and in the stored preference.
            return name + " (" + quality + ")";
        }

        public static List<String> getOptions() {
            List<String> options = new ArrayList<>();
            // Iterates in declaration order, so moving a constant in the enum also moves it in the
            // picker.
            for (Reciter reciter: values()) {
                // Skip Urdu translation option
                if (reciter != Shamshad_Ali_46 &&
                    reciter != Farhat_Hashmi_32) {
                    // The two excluded translation constants are still reached through
                    // getRecitationUrl's loop if their label is ever stored. getTranslationUrl
                    // also uses one of them directly.
                    options.add(reciter.toString());
                }
            }
            return options;
        }

        /**
         * Formats the surah and ayah strings once, before the loop, because both the matched
         * branch and the default branch need them. The loop returns the first constant in
         * declaration order whose label matches, so labels must stay distinct or the later
         * constant becomes unreachable. A null or unmatched stored label reaches the default
         * reciter's token.
         */
        public static String getRecitationUrl(Context context, Integer surah, Integer ayah) {
            String selectedReciter = PreferenceUtil.getSelectedReciter(context);
            String surahToUse = DownloadUtil.getFormattedNumberForAudio(surah);
            String ayahToUse = DownloadUtil.getFormattedNumberForAudio(ayah);
            for (Reciter reciter: values()) {
                // The stored preference is the display label from toString(), so renaming a
                // reciter or changing its quality text orphans saved choices, which then fall back
                // to the default. Matching is case-insensitive.
                if (reciter.toString().equalsIgnoreCase(selectedReciter)) {
                    return formatUrl(reciter.urlToken, surahToUse, ayahToUse);
                }
            }

            // return default reciter url
            return formatUrl(Reciter.getDefaultReciter().urlToken, surahToUse, ayahToUse);
        }
        /**
         * Always builds the URL from the last declared translation constant's token, whatever
         * reciter is selected. That token contains a slash, so the resulting path has one extra
         * directory segment compared with a recitation URL.
         */
        public static String getTranslationUrl(Context context, Integer surah, Integer ayah) {
            PreferenceUtil.getSelectedReciter(context);
            String surahToUse = DownloadUtil.getFormattedNumberForAudio(surah);
            String ayahToUse = DownloadUtil.getFormattedNumberForAudio(ayah);
            return formatUrl(Reciter.Shamshad_Ali_46.urlToken, surahToUse, ayahToUse);
        }

        private static String formatUrl(String reciter, String surah, String ayah) {
            // The formatted surah string is followed directly by the formatted ayah string, with
            // no separator. For example, token "Alafasy_64kbps", surah string S and ayah string A
            // give a path ending in "Alafasy_64kbps/SA.mp3".
            return "http://www.everyayah.com/data/" + reciter + "/" + surah + ayah + ".mp3";
        }
    }

    /**
     * Package-private. Every constant's explicit index equals its declaration position, from 0
     * through 12.
     */
    enum Column {
        SURAH_NUMBER("surahnumber", 0),
        AYAH_NUMBER("ayahnumber", 1),
        AYAH_TEXT("ayahtextqalam", 2),
        AYAH_TEXT_FOR_SHARE("ayahtextpdms", 3),
        TRANSLATION("translation", 4),
        TAFSEER("tafseer", 5),
        WORDS("words", 6),
        SURAH_NAME("surahname", 7),
        RUKU("ruku", 8),
        SAJDA("sajda", 9),
        PARAH_NUMBER("parahnumber", 10),
        RUKU_PARAH_NUMBER("rukuparahnumber", 11),
        RUKU_SURAH_NUMBER("rukusurahnumber", 12);

        private final String name;
        private final int index;
        private Column(String name, int index) {
            this.name = name;
            this.index = index;
        }

        public int getIndex() {
            return this.index;
        }

        @Override
        public String toString() {
            return this.name;
        }

        /**
         * Returns the column names in declaration order, so array position n holds the name of the
         * constant whose getIndex is n. The AYAH_TEXT slot is replaced with the selected Arabic
         * font's column. For example, with the PDMS font selected, position 2 holds "AyahTextPdms"
         * instead of "ayahtextqalam". All other slots use the fixed names.
         */
        public static String[] getOptions(Context context) {
            List<String> options = new ArrayList<>();
            for(Column column: values()) {
                if (column == AYAH_TEXT) {
                    options.add(ArabicFont.getSelectedArabicTextColumn(context));
                } else {
                    options.add(column.toString());
                }
            }
            return options.toArray(new String[options.size()]);
        }
    }

    /**
     * The six labels cross two content kinds (Arabic, translation) with three divisions (parah,
     * ruku, surah).
     */
    public enum Mushaf {
        QURAN_PARAH("Quran by Parah"),
        QURAN_RUKU("Quran by Ruku"),
        QURAN_SURAH("Quran by Surah"),
        TRANSLATION_PARAH("Translation by Parah"),
        TRANSLATION_RUKU("Translation by Ruku"),
        TRANSLATION_SURAH("Translation by Surah");

        private final String name;
        private Mushaf(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return this.name;
        }

        /**
         * Overloads Object.equals instead of overriding it, so Java picks this version only when
         * the argument's static type is String. An argument typed as Object reaches plain identity
         * equality instead. Unlike the other enums here, this match ignores case.
         */
        public boolean equals(String other) {
            return this.name.equalsIgnoreCase(other);
        }

        /**
         * Uses the case-insensitive overload, so "quran by surah" in any letter case counts as
         * Arabic. Translation labels, null and unknown text all return false.
         */
        public static boolean isMushafArabic(String mode) {
            return QURAN_PARAH.equals(mode) ||
                    QURAN_SURAH.equals(mode) ||
                    QURAN_RUKU.equals(mode);
        }

        /**
         * Compares this constant's own label against two labels, so it is true for QURAN_SURAH and
         * TRANSLATION_SURAH. Together with the ruku and parah predicates below, each of the six
         * constants satisfies exactly one of the three.
         */
        public boolean isMushafBySurah() {
            return this.name.equalsIgnoreCase(QURAN_SURAH.toString()) ||
                    this.name.equalsIgnoreCase(TRANSLATION_SURAH.toString());
        }

        public boolean isMushafByRuku() {
            return this.name.equalsIgnoreCase(QURAN_RUKU.toString()) ||
                    this.name.equalsIgnoreCase(TRANSLATION_RUKU.toString());
        }

        public boolean isMushafByParah() {
            return this.name.equalsIgnoreCase(QURAN_PARAH.toString()) ||
                    this.name.equalsIgnoreCase(TRANSLATION_PARAH.toString());
        }

        /**
         * Picker order is declaration order: the three Arabic modes first, then the three
         * translation modes.
         */
        public static List<String> getOptions() {
            List<String> options = new ArrayList<>();
            for (Mushaf option: values()) {
                options.add(option.toString());
            }
            return options;
        }

    }

    /**
     * Labels are matched with exact case here, unlike Mushaf.
     */
    public enum CopyShareMultiple {
        SHARE_ARABIC_WITH_TRANSLATION("Share Arabic with translation"),
        SHARE_TRANSLATION_ONLY("Share translation only"),
        COPY_ARABIC_WITH_TRANSLATION("Copy Arabic with translation"),
        COPY_TRANSLATION_ONLY("Copy translation only");

        private final String name;
        private CopyShareMultiple(String option) {
            this.name = option;
        }

        @Override
        public String toString() {
            return name;
        }

        public boolean equals(String option) {
            return this.name.equals(option);
        }

        public static String[] getOptions() {
            List<String> options = new ArrayList<>();
            options.add(SHARE_ARABIC_WITH_TRANSLATION.toString());
            options.add(SHARE_TRANSLATION_ONLY.toString());
            options.add(COPY_ARABIC_WITH_TRANSLATION.toString());
            options.add(COPY_TRANSLATION_ONLY.toString());
            return options.toArray(new String[options.size()]);
        }

        /**
         * Returns the first constant whose label equals the argument exactly. A null argument
         * makes every comparison false, so null, like unknown text, yields
         * SHARE_ARABIC_WITH_TRANSLATION.
         */
        public static CopyShareMultiple getSelectedOption(String option) {
            for (CopyShareMultiple copyShareMultiple: values()) {
                if (copyShareMultiple.equals(option)) {
                    return copyShareMultiple;
                }
            }
            return SHARE_ARABIC_WITH_TRANSLATION;
        }

        /**
         * True only for the two Arabic-with-translation labels. The translation-only labels,
         * unknown text and null all return false.
         */
        public static boolean isCopyShareWithTranslation(String option) {
            return SHARE_ARABIC_WITH_TRANSLATION.equals(option) ||
                    COPY_ARABIC_WITH_TRANSLATION.equals(option);
        }
    }

    /**
     * Holds separate share and copy labels for a single ayah. Each is matched by exact label
     * through the String overload of equals.
     */
    public enum AyahCopyShare {
        SHARE_AYAH("Share Ayah"),
        SHARE_COMPLETE_AYAH("Share Complete Ayah"),
        SHARE_AYAH_WITH_TRANSLATION("Share Ayah With Translation"),
        SHARE_AYAH_WITH_TAFSEER("Share Ayah With Tafseer"),
        SHARE_AYAH_TRANSLATION_ONLY("Share Translation Only"),
        SHARE_AYAH_TAFSEER_ONLY("Share Tafseer Only"),
        SHARE_AYAH_TRANSLATION_TAFSEER("Share Translation and Tafseer"),
        COPY_AYAH("Copy Ayah"),
        COPY_COMPLETE_AYAH("Copy Complete Ayah"),
        COPY_AYAH_WITH_TRANSLATION("Copy Ayah With Translation"),
        COPY_AYAH_WITH_TAFSEER("Copy Ayah With Tafseer"),
        COPY_AYAH_TRANSLATION_ONLY("Copy Translation Only"),
        COPY_AYAH_TAFSEER_ONLY("Copy Tafseer Only"),
        COPY_AYAH_TRANSLATION_TAFSEER("Copy Translation and Tafseer");

        private final String name;
        private AyahCopyShare(String option) {
            this.name = option;
        }

        @Override
        public String toString() {
            return name;
        }

        public boolean equals(String option) {
            return this.name.equals(option);
        }

        /**
         * An unknown or null label falls back to SHARE_AYAH, even when the caller came from the
         * copy menu.
         */
        public static AyahCopyShare getSelectedOption(String option) {
            for (AyahCopyShare ayahCopyShare: values()) {
                if (ayahCopyShare.equals(option)) {
                    return ayahCopyShare;
                }
            }
            return SHARE_AYAH;
        }

        /**
         * With tafseer there are six entries: ayah, with translation, with tafseer, translation
         * only, tafseer only, and translation with tafseer. Without tafseer there are four: ayah,
         * with translation, translation only, and complete ayah. SHARE_COMPLETE_AYAH is offered
         * only in the second case. Positions therefore differ between the two branches, so a
         * chosen entry must be resolved by its label through getSelectedOption, not by its index.
         */
        public static String[] getShareOptions(boolean isTafseerAvailable) {
            List<String> options = new ArrayList<>();
            options.add(SHARE_AYAH.toString());
            options.add(SHARE_AYAH_WITH_TRANSLATION.toString());
            if (isTafseerAvailable) {
                options.add(SHARE_AYAH_WITH_TAFSEER.toString());
                options.add(SHARE_AYAH_TRANSLATION_ONLY.toString());
                options.add(SHARE_AYAH_TAFSEER_ONLY.toString());
                options.add(SHARE_AYAH_TRANSLATION_TAFSEER.toString());
            } else {
                options.add(SHARE_AYAH_TRANSLATION_ONLY.toString());
                options.add(SHARE_COMPLETE_AYAH.toString());
            }
            return options.toArray(new String[options.size()]);
        }

        /**
         * Mirrors getShareOptions with the copy constants, with the same counts and order in both
         * branches. COPY_COMPLETE_AYAH appears only when tafseer is unavailable.
         */
        public static String[] getCopyOptions(boolean isTafseerAvailable) {
            List<String> options = new ArrayList<>();
            options.add(COPY_AYAH.toString());
            options.add(COPY_AYAH_WITH_TRANSLATION.toString());
            if (isTafseerAvailable) {
                options.add(COPY_AYAH_WITH_TAFSEER.toString());
                options.add(COPY_AYAH_TRANSLATION_ONLY.toString());
                options.add(COPY_AYAH_TAFSEER_ONLY.toString());
                options.add(COPY_AYAH_TRANSLATION_TAFSEER.toString());
            } else {
                options.add(COPY_AYAH_TRANSLATION_ONLY.toString());
                options.add(COPY_COMPLETE_AYAH.toString());
            }
            return options.toArray(new String[options.size()]);
        }
    }

    /**
     * Labels for the per-ayah action menu, matched by exact label through the String overload of
     * equals.
     */
    public enum AyahOption {
        MARK_LAST_READ("Set Manual Last Read"),
        ADD_TO_COLLECTION("Add to Collection"),
        CREATE_NOTES("Create Note"),
        MARK_DIFFICULT_WORDS("Mark Difficult Words"),
        EDIT_NOTES("Edit Note"),
        SAVE_BOOKMARK("Save as Bookmark"),
        SHARE_AYAH("Share Ayah"),
        COPY_AYAH("Copy Ayah"),
        SHOW_WORDS("Word by Word"),
        TOGGLE_FULLSCREEN("Toggle Full Screen"),
        OPEN_MUSHAF_MODE("Mushaf Mode"),
        OPEN_WEBSITE("Open Ayah in Website"),
        SHOW_TAFSEER("Show Tafseer");

        private final String name;
        private AyahOption(String option) {
            this.name = option;
        }

        @Override
        public String toString() {
            return name;
        }

        public boolean equals(String option) {
            return this.name.equals(option);
        }

        /**
         * Builds the menu in a fixed order and returns 9 to 12 entries. The notes entry appears
         * only when AyahShowHide.showNotes is true, and it is EDIT_NOTES or CREATE_NOTES depending
         * on hasNotes. SHOW_WORDS is added only while words are hidden. SHOW_TAFSEER is added only
         * when the view mode is not the tafseer mode. Because entries come and go, the selection
         * must be mapped back with getSelectedOption rather than by position.
         */
        public static String[] getOptions(Context context, boolean hasNotes, boolean playingAudio, int surahNumber, int ayahNumber) {
            List<String> options = new ArrayList<>();
            options.add(MARK_LAST_READ.toString());
            options.add(ADD_TO_COLLECTION.toString());
            options.add(SAVE_BOOKMARK.toString());
            if (AyahShowHide.showNotes(context)) {
                if (hasNotes) {
                    options.add(EDIT_NOTES.toString());
                } else {
                    options.add(CREATE_NOTES.toString());
                }
            }
            options.add(SHARE_AYAH.toString());
            options.add(COPY_AYAH.toString());
            if (!AyahShowHide.showWords(context)) {
                options.add(SHOW_WORDS.toString());
            }
            if (!ViewMode.isViewModeWithTafseer(context)) {
                options.add(SHOW_TAFSEER.toString());
            }
            options.add(OPEN_MUSHAF_MODE.toString());
            options.add(AyahOption.MARK_DIFFICULT_WORDS.toString());
            options.add(OPEN_WEBSITE.toString());
            options.add(AyahOption.TOGGLE_FULLSCREEN.toString());
            return options.toArray(new String[options.size()]);
        }

        /**
         * Null or unknown text resolves to TOGGLE_FULLSCREEN, so an unrecognised label toggles
         * full screen.
         */
        public static AyahOption getSelectedOption(String option) {
            for (AyahOption ayahOption: values()) {
                if (ayahOption.equals(option)) {
                    return ayahOption;
                }
            }
            return TOGGLE_FULLSCREEN;
        }
    }

    /**
     * The three reading modes. The stored preference holds one of these labels.
     */
    public enum ViewMode {
        QURAN("Quran Recitation"),
        QURAN_AND_TRANSLATION("Quran + Translation"),
        QURAN_AND_TAFSEER("Quran + Translation + Tafseer");

        private final String name;
        private ViewMode(String option) {
            this.name = option;
        }

        @Override
        public String toString() {
            return name;
        }

        public boolean equals(String other) {
            return this.name.equals(other);
        }

        /**
         * Each predicate reads the preference again and compares it with exact case. A stored
         * value that matches none of the three labels makes all three predicates false.
         */
        public static boolean isViewModeQuran(Context context) {
            String viewModeValue = PreferenceUtil.getViewMode(context);
            return QURAN.equals(viewModeValue);
        }

        public static boolean isViewModeWithTranslation(Context context) {
            String viewModeValue = PreferenceUtil.getViewMode(context);
            return QURAN_AND_TRANSLATION.equals(viewModeValue);
        }

        public static boolean isViewModeWithTafseer(Context context) {
            String viewModeValue = PreferenceUtil.getViewMode(context);
            return QURAN_AND_TAFSEER.equals(viewModeValue);
        }

        public static List<String> getOptions() {
            List<String> options = new ArrayList<>();
            options.add(QURAN.toString());
            options.add(QURAN_AND_TRANSLATION.toString());
            options.add(QURAN_AND_TAFSEER.toString());
            return options;
        }

        public static String[] getOptionsAsArray() {
            List<String> options = getOptions();
            return  options.toArray(new String[options.size()]);
        }

        /**
         * Keeps declaration order and prefixes the selected label with an escaped marker and two
         * spaces. That marked entry no longer equals any toString value, so the prefix must be
         * removed before matching. This comparison ignores case, unlike the isViewMode predicates.
         * The stored value is the receiver of equalsIgnoreCase, so it must not be null here.
         */
        public static String[] getDialogOptions(Context context) {
            List<String> options = new ArrayList<>();
            String selectedVal = PreferenceUtil.getViewMode(context);
            for (ViewMode viewMode: values()) {
                String option = viewMode.toString();
                if (selectedVal.equalsIgnoreCase(option)) {
                    options.add("\u2713  " + option);
                } else {
                    options.add(option);
                }
            }
            return options.toArray(new String[options.size()]);
        }
    }

    /**
     * The two page layouts. Only the SLIDER label is tested by name.
     */
    public enum Layout {
        SLIDER("Horizontal Pages"),
        LIST("Vertical List");

        private final String name;

        private Layout(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }

        /**
         * Exact-case match against the SLIDER label. An unset value, LIST or any other text is
         * treated as not a slider.
         */
        public static boolean isSliderLayout(Context context) {
            String selectedLayout = PreferenceUtil.getLayout(context);
            return SLIDER.toString().equals(selectedLayout);
        }

        public static List<String> getOptions() {
            List<String> options = new ArrayList<>();
            options.add(SLIDER.toString());
            options.add(LIST.toString());
            return options;
        }
    }

    /**
     * Each constant overrides getColor to resolve its own color resource through ContextCompat, so
     * the color follows the given context.
     */
    public enum TextColor {
        DEFAULT("Default") {
            @Override
            public int getColor(Context context) {
                return ContextCompat.getColor(context, R.color.textColor);
            }
        },
        GREEN("Green") {
            @Override
            public int getColor(Context context) {
                return ContextCompat.getColor(context, R.color.greenTextColor);
            }
        },
        BLUE("Blue") {
            @Override
            public int getColor(Context context) {
                return ContextCompat.getColor(context, R.color.blueTextColor);
            }
        },
        NAVY("Navy") {
            @Override
            public int getColor(Context context) {
                return ContextCompat.getColor(context, R.color.navyTextColor);
            }
        },
        PURPLE("Purple") {
            @Override
            public int getColor(Context context) {
                return ContextCompat.getColor(context, R.color.purpleTextColor);
            }
        },
        PINK("Pink") {
            @Override
            public int getColor(Context context) {
                return ContextCompat.getColor(context, R.color.pinkTextColor);
            }
        },
        TEAL("Teal") {
            @Override
            public int getColor(Context context) {
                return ContextCompat.getColor(context, R.color.tealTextColor);
            }
        },
        RED("Red") {
            @Override
            public int getColor(Context context) {
                return ContextCompat.getColor(context, R.color.redTextColor);
            }
        },
        MAROON("Maroon") {
            @Override
            public int getColor(Context context) {
                return ContextCompat.getColor(context, R.color.maroonTextColor);
            }
        };

        private final String name;

        private TextColor(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }

        public abstract int getColor(Context context);

        public boolean equals(String other) {
            return this.name.equals(other);
        }

        /** ---- CUSTOM SETTINGS FUNCTIONS ---- **/
        public static int getSelectedArabicTextColor(Context context) {
            // Dark theme has custom Arabic color
            if (Theme.isDarkTheme(context)) {
                // In dark themes this returns the same resource used for word-by-word Arabic in
                // dark themes, so both kinds of Arabic text share one color. The stored Arabic
                // color preference is not read in this branch.
                return ContextCompat.getColor(context, R.color.wordByWordArabicDark);
            } else {
                // The stored label is matched with exact case. No match, including an unset value,
                // gives DEFAULT's color.
                String selectedColor = PreferenceUtil.getArabicTextColor(context);
                for (TextColor color : TextColor.values()) {
                    if (color.equals(selectedColor)) {
                        return color.getColor(context);
                    }
                }
                return TextColor.DEFAULT.getColor(context);
            }
        }

        /**
         * Follows the same pattern as the Arabic lookup. The dark branch returns the same resource
         * as the tafseer lookup, so Urdu and tafseer text share one color in the three dark
         * themes.
         */
        public static int getSelectedUrduTextColor(Context context) {
            // Dark theme has custom Urdu color
            if (Theme.isDarkTheme(context)) {
                return ContextCompat.getColor(context, R.color.textColorDarkTheme);
            } else {
                String selectedColor = PreferenceUtil.getUrduTextColor(context);
                for (TextColor color : TextColor.values()) {
                    if (color.equals(selectedColor)) {
                        return color.getColor(context);
                    }
                }
                return TextColor.DEFAULT.getColor(context);
            }
        }

        /**
         * The dark branch ignores the stored tafseer color. In light themes, an unmatched label
         * gives DEFAULT's color.
         */
        public static int getSelectedTafseerTextColor(Context context) {
            // Dark theme has custom Tafseer color
            if (Theme.isDarkTheme(context)) {
                return ContextCompat.getColor(context, R.color.textColorDarkTheme);
            } else {
                String selectedColor = PreferenceUtil.getTafseerTextColor(context);
                for (TextColor color : TextColor.values()) {
                    if (color.equals(selectedColor)) {
                        return color.getColor(context);
                    }
                }
                return TextColor.DEFAULT.getColor(context);
            }
        }

        /**
         * Returns a boxed Integer. The dark-theme check comes first, so no WordsColor choice
         * applies in DARK, NIGHT or DUSK. Otherwise the stored words-color label is compared with
         * WordsColor labels ignoring case. For example, "combination 3" gives combinationArabic3.
         */
        public static Integer getAyahWordArabicColor(Context context) {
            // Dark theme has custom Word Arabic color
            if (Theme.isDarkTheme(context)) {
                return ContextCompat.getColor(context, R.color.wordByWordArabicDark);
            } else {
                String selectedColorTheme = PreferenceUtil.getWordsColor(context);
                if (WordsColor.RED_AND_BLUE.toString().equalsIgnoreCase(selectedColorTheme)) {
                    return ContextCompat.getColor(context, R.color.wordByWordArabic);
                } else if (WordsColor.COMBINATION_1.toString().equalsIgnoreCase(selectedColorTheme)) {
                    return ContextCompat.getColor(context, R.color.combinationArabic1);
                } else if (WordsColor.COMBINATION_2.toString().equalsIgnoreCase(selectedColorTheme)) {
                    return ContextCompat.getColor(context, R.color.combinationArabic2);
                } else if (WordsColor.COMBINATION_3.toString().equalsIgnoreCase(selectedColorTheme)) {
                    return ContextCompat.getColor(context, R.color.combinationArabic3);
                } else if (WordsColor.COMBINATION_4.toString().equalsIgnoreCase(selectedColorTheme)) {
                    return ContextCompat.getColor(context, R.color.combinationArabic4);
                } else if (WordsColor.COMBINATION_5.toString().equalsIgnoreCase(selectedColorTheme)) {
                    return ContextCompat.getColor(context, R.color.combinationArabic5);
                } else if (WordsColor.COMBINATION_6.toString().equalsIgnoreCase(selectedColorTheme)) {
                    return ContextCompat.getColor(context, R.color.combinationArabic6);
                } else if (WordsColor.COMBINATION_7.toString().equalsIgnoreCase(selectedColorTheme)) {
                    return ContextCompat.getColor(context, R.color.combinationArabic7);
                } else {
                    // Reached for MATCH_WITH_ARABIC_AND_URDU and for any unmatched label. It
                    // defers to the Arabic text color, which checks the theme again and here takes
                    // its light-theme branch.
                    return getSelectedArabicTextColor(context);
                }
            }
        }

        /**
         * The Urdu counterpart of getAyahWordArabicColor, with the same branch order and the same
         * case-insensitive label comparison, but using the Urdu combination resources.
         */
        public static Integer getAyahWordUrduColor(Context context) {
            // Dark theme has custom Word Urdu color
            if (Theme.isDarkTheme(context)) {
                return ContextCompat.getColor(context, R.color.wordByWordUrduDark);
            } else {
                String selectedColorTheme = PreferenceUtil.getWordsColor(context);
                if (WordsColor.RED_AND_BLUE.toString().equalsIgnoreCase(selectedColorTheme)) {
                    return ContextCompat.getColor(context, R.color.wordByWordUrdu);
                } else if (WordsColor.COMBINATION_1.toString().equalsIgnoreCase(selectedColorTheme)) {
                    return ContextCompat.getColor(context, R.color.combinationUrdu1);
                } else if (WordsColor.COMBINATION_2.toString().equalsIgnoreCase(selectedColorTheme)) {
                    return ContextCompat.getColor(context, R.color.combinationUrdu2);
                } else if (WordsColor.COMBINATION_3.toString().equalsIgnoreCase(selectedColorTheme)) {
                    return ContextCompat.getColor(context, R.color.combinationUrdu3);
                } else if (WordsColor.COMBINATION_4.toString().equalsIgnoreCase(selectedColorTheme)) {
                    return ContextCompat.getColor(context, R.color.combinationUrdu4);
                } else if (WordsColor.COMBINATION_5.toString().equalsIgnoreCase(selectedColorTheme)) {
                    return ContextCompat.getColor(context, R.color.combinationUrdu5);
                } else if (WordsColor.COMBINATION_6.toString().equalsIgnoreCase(selectedColorTheme)) {
                    return ContextCompat.getColor(context, R.color.combinationUrdu6);
                } else if (WordsColor.COMBINATION_7.toString().equalsIgnoreCase(selectedColorTheme)) {
                    return ContextCompat.getColor(context, R.color.combinationUrdu7);
                } else {
                    // Used for MATCH_WITH_ARABIC_AND_URDU and unmatched labels. It returns the
                    // Urdu text color preference resolved as in light themes.
                    return getSelectedUrduTextColor(context);
                }
            }
        }

        /**
         * Lists the labels in declaration order, starting with "Default".
         */
        public static List<String> getOptions() {
            List<String> options = new ArrayList<>();
            for (TextColor color : TextColor.values()) {
                options.add(color.toString());
            }
            return options;
        }
    }

    /**
     * The two layouts for word-by-word text. Only COMBINED is tested by name.
     */
    public enum WordsStyle {
        COMBINED("Combined"),
        EACH_WORD_IN_NEW_LINE("Each word in new line");

        private final String name;
        private WordsStyle(String type) {
            this.name = type;
        }

        @Override
        public String toString() {
            return this.name;
        }

        /**
         * Exact-case match. An unset or unknown value counts as not combined.
         */
        public static boolean isWordsStyleCombined(Context context) {
            String wordsStyle = PreferenceUtil.getWordsStyle(context);
            return COMBINED.toString().equals(wordsStyle);
        }
        /**
         * Returns the labels in declaration order: COMBINED, then EACH_WORD_IN_NEW_LINE.
         */
        public static List<String> getOptions() {
            List<String> options = new ArrayList<>();
            options.add(COMBINED.toString());
            options.add(EACH_WORD_IN_NEW_LINE.toString());
            return options;
        }
    }

    /**
     * These labels are read by TextColor's two word-color methods, which compare them ignoring
     * case. A new constant needs a branch in both methods, or it falls back to the text colors
     * like MATCH_WITH_ARABIC_AND_URDU does.
     */
    public enum WordsColor {
        RED_AND_BLUE("Red and Blue"),
        COMBINATION_1("Combination 1"),
        COMBINATION_2("Combination 2"),
        COMBINATION_3("Combination 3"),
        COMBINATION_4("Combination 4"),
        COMBINATION_5("Combination 5"),
        COMBINATION_6("Combination 6"),
        COMBINATION_7("Combination 7"),
        MATCH_WITH_ARABIC_AND_URDU("Match with Arabic and Urdu");

        private final String name;
        private WordsColor(String name) {
            this.name = name;
        }
        @Override
        public String toString() {
            return this.name;
        }
        /**
         * Lists the labels in declaration order.
         */
        public static List<String> getOptions() {
            List<String> options = new ArrayList<>();
            for (WordsColor color : values()) {
                options.add(color.toString());
            }
            return options;
        }
    }

    /**
     * Two fixed labels. The options list returns MUSHAF first, then FIQH.
     */
    public enum OptionalSection {
        MUSHAF("Mushaf"),
        FIQH("Fiqh");
        private final String name;
        private OptionalSection(String name) {
            this.name = name;
        }
        @Override
        public String toString() {
            return this.name;
        }
        public static List<String> getOptions() {
            List<String> options = new ArrayList<>();
            options.add(MUSHAF.toString());
            options.add(FIQH.toString());
            return options;
        }
    }

    /**
     * Shared by the four show/hide preferences below. AyahOption.getOptions depends on the notes
     * and words predicates.
     */
    public enum AyahShowHide {
        SHOW("Show"),
        HIDE("Hide");
        private final String name;
        private AyahShowHide(String name) {
            this.name = name;
        }
        @Override
        public String toString() {
            return this.name;
        }

        /**
         * True only when the stored text equals "Show" exactly. An unset value, "Hide" or any
         * other text returns false, and the same holds for the three predicates below.
         */
        public static boolean showRukuInfo(Context context) {
            String value = PreferenceUtil.getShowRukuInfo(context);
            return SHOW.toString().equals(value);
        }

        public static boolean showNotes(Context context) {
            String value = PreferenceUtil.getShowNotes(context);
            return SHOW.toString().equals(value);
        }

        public static boolean showTajweed(Context context) {
            String value = PreferenceUtil.getShowTajweed(context);
            return SHOW.toString().equals(value);
        }

        public static boolean showWords(Context context) {
            String value = PreferenceUtil.getShowWords(context);
            return SHOW.toString().equals(value);
        }

        public static List<String> getOptions() {
            List<String> options = new ArrayList<>();
            options.add(SHOW.toString());
            options.add(HIDE.toString());
            return options;
        }
    }

    /**
     * Labels matched with exact case through the String overload of equals.
     */
    public enum EnableDisable {
        ENABLED("Enabled"),
        DISABLED("Disabled");
        private final String name;
        private EnableDisable(String name) {
            this.name = name;
        }
        @Override
        public String toString() {
            return this.name;
        }

        public boolean equals(String val) {
            return this.name.equals(val);
        }

        /**
         * Lists ENABLED first, then DISABLED.
         */
        public static List<String> getOptions() {
            List<String> options = new ArrayList<>();
            options.add(EnableDisable.ENABLED.toString());
            options.add(EnableDisable.DISABLED.toString());
            return options;
        }

        /** ---- CUSTOM SETTINGS FUNCTIONS ---- **/
        public static boolean autoSaveSearchEnabled(Context context) {
            // Auto-save of searches is always off
            return false;
        }
        public static boolean screenOnEnabled(Context context) {
            // Screen is always kept on
            return true;
        }

    }

    /**
     * Each constant supplies both a color resource for the theme's primary color and a style
     * resource to apply. Both are selected by the stored label.
     */
    public enum Theme {
        DEFAULT("Default") {
            @Override
            public int getThemeColor(Context context) {
                return ContextCompat.getColor(context, R.color.colorPrimary);
            }
            @Override
            public int getTheme() { return R.style.AppTheme; }
        },
        DARK("Dark") {
            @Override
            public int getThemeColor(Context context) {
                return ContextCompat.getColor(context, R.color.colorPrimaryDarkTheme);
            }
            @Override
            public int getTheme() { return R.style.Dark; }
        },
        DUSK("Dusk") {
            @Override
            public int getThemeColor(Context context) {
                return ContextCompat.getColor(context, R.color.colorPrimaryDusk);
            }
            @Override
            public int getTheme() { return R.style.Dusk; }
        },
        NIGHT("Night") {
            @Override
            public int getThemeColor(Context context) {
                return ContextCompat.getColor(context, R.color.colorPrimaryNight);
            }
            @Override
            public int getTheme() { return R.style.Night; }
        },
        Sepia("Sepia") {
            @Override
            public int getThemeColor(Context context) {
                return ContextCompat.getColor(context, R.color.colorPrimarySepia);
            }
            @Override
            public int getTheme() { return R.style.Sepia; }
        },
        GREEN("Green") {
            @Override
            public int getThemeColor(Context context) {
                return ContextCompat.getColor(context, R.color.colorPrimaryGreen);
            }
            @Override
            public int getTheme() { return R.style.Green; }
        },
        TEAL("Teal") {
            @Override
            public int getThemeColor(Context context) {
                return ContextCompat.getColor(context, R.color.colorPrimaryTeal);
            }
            @Override
            public int getTheme() { return R.style.Teal; }
        },
        BLUE("Blue") {
            @Override
            public int getThemeColor(Context context) {
                return ContextCompat.getColor(context, R.color.colorPrimaryBlue);
            }
            @Override
            public int getTheme() { return R.style.Blue; }
        },
        PINK("Pink") {
            @Override
            public int getThemeColor(Context context) {
                return ContextCompat.getColor(context, R.color.colorPrimaryPink);
            }
            @Override
            public int getTheme() { return R.style.Pink; }
        },
        RED("Red") {
            @Override
            public int getThemeColor(Context context) {
                return ContextCompat.getColor(context, R.color.colorPrimaryRed);
            }
            @Override
            public int getTheme() { return R.style.Red; }
        },
        MAROON("Maroon") {
            @Override
            public int getThemeColor(Context context) {
                return ContextCompat.getColor(context, R.color.colorPrimaryMaroon);
            }
            @Override
            public int getTheme() { return R.style.Maroon; }
        };

        private final String name;
        private Theme(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }

        public abstract int getThemeColor(Context context);
        public abstract int getTheme();

        /**
         * Exact-case overload. It is used by every theme lookup below, so a stored "dark" does not
         * match DARK.
         */
        public boolean equals(String other) {
            return this.name.equals(other);
        }

        /**
         * An unmatched or unset label gives DEFAULT's color without changing the stored value.
         */
        public static int getSelectedThemeColor(Context context) {
            String selectedTheme = PreferenceUtil.getTheme(context);
            for(Theme theme: Theme.values()) {
                if (theme.equals(selectedTheme)) {
                    return theme.getThemeColor(context);
                }
            }
            return DEFAULT.getThemeColor(context);
        }

        /**
         * On a miss, this writes DEFAULT's label back to preferences before returning DEFAULT's
         * style. Later reads by isDarkTheme and the other lookups then see a valid label.
         * getSelectedThemeColor does not do this write-back, so until this method runs, a bad
         * stored value gives the default color and makes isDarkTheme false.
         */
        public static int getSelectedTheme(Context context) {
            String selectedTheme = PreferenceUtil.getTheme(context);
            for (Theme themeVal: values()) {
                if (themeVal.equals(selectedTheme)) {
                    return themeVal.getTheme();
                }
            }
            PreferenceUtil.setTheme(context, DEFAULT.toString());
            return DEFAULT.getTheme();
        }

        /**
         * DARK, NIGHT and DUSK count as dark. This check decides the dark branches of every
         * TextColor lookup.
         */
        public static boolean isDarkTheme(Context context) {
            String theme = PreferenceUtil.getTheme(context);
            return (DARK.equals(theme) || NIGHT.equals(theme) || DUSK.equals(theme));
        }

        /**
         * Despite the wider dark check above, only DUSK passes here.
         */
        public static boolean isDarkBlueTheme(Context context) {
            String theme = PreferenceUtil.getTheme(context);
            return (DUSK.equals(theme));
        }

        public static boolean isSepiaTheme(Context context) {
            String theme = PreferenceUtil.getTheme(context);
            return (Sepia.equals(theme));
        }

        /**
         * Lists the labels in declaration order, with DEFAULT first.
         */
        public static List<String> getOptions() {
            List<String> options = new ArrayList<>();
            for (Theme theme : Theme.values()) {
                options.add(theme.toString());
            }
            return options;
        }

        public static String[] getOptionsAsArray() {
            List<String> options = getOptions();
            return  options.toArray(new String[options.size()]);
        }

        /**
         * The selected theme is moved to the front with an escaped marker and two spaces, and the
         * rest keep declaration order. For example, a stored "Teal" makes the first entry the
         * marked "Teal", followed by the other ten. Positions therefore differ from
         * getOptionsAsArray, unlike ViewMode.getDialogOptions, which keeps positions. The
         * comparison ignores case, and the stored value must not be null.
         */
        public static String[] getDialogOptions(Context context) {
            List<String> options = new ArrayList<>();
            String selectedVal = PreferenceUtil.getTheme(context);
            for (Theme theme: values()) {
                String option = theme.toString();
                if (selectedVal.equalsIgnoreCase(option)) {
                    options.add(0, "\u2713  " + option);
                } else {
                    options.add(option);
                }
            }
            return options.toArray(new String[options.size()]);
        }
    }

    /**
     * Each call to getFont creates a new Typeface from the named asset file, with no caching here.
     * No lookup by stored preference is defined in this enum.
     */
    public enum EnglishFont {
        OPENSANS("OpenSans") {
            @Override
            public Typeface getFont(Context context) {
                return Typeface.createFromAsset(context.getAssets(), "OpenSans.ttf");
            }
        },
        MONTSERRAT("Montserrat") {
            @Override
            public Typeface getFont(Context context) {
                return Typeface.createFromAsset(context.getAssets(), "Montserrat.ttf");
            }
        },
        ROBOTO("Roboto") {
            @Override
            public Typeface getFont(Context context) {
                return Typeface.createFromAsset(context.getAssets(), "Roboto.ttf");
            }
        };

        private final String name;

        public static EnglishFont getDefaultFont() {
            return OPENSANS;
        }

        private EnglishFont(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }

        public abstract Typeface getFont(Context context);

        public boolean equals(String other) {
            return this.name.equals(other);
        }
    }

    /**
     * Each constant pairs a label used in the picker and in preferences with a column name that
     * Column.getOptions substitutes for the Arabic text column. The last three constants share one
     * column value. Each constant also supplies its own typeface and three text formatters, for
     * plain display, sharing and mushaf-page HTML.
     */
    public enum ArabicFont {
        ALQALAM("AlQalam", "AyahTextQalam") {
            @Override
            public Typeface getFont(Context context) {
                return Typeface.createFromAsset(context.getAssets(), "AlQalam.ttf");
            }
            // When ruku is true, appends two spaces and an escaped marker, then applies the sajda
            // handling. Finally it trims leading and trailing whitespace, including any carried in
            // from the source text.
            public String formatAyah(String ayahText, boolean ruku, boolean isSajda) {
                return handleSajdaSymbol(ayahText + (ruku ? "  \u06e7" : ""), isSajda).trim();
            }
            // ayahNumber is not used. Because formatAyah has already trimmed, the only spaces
            // around the appended escaped end marker are the ones added here.
            public String formatForShare(Integer ayahNumber, String ayahText, boolean ruku, boolean isSajda) {
                String formattedAyah = formatAyah(ayahText, ruku, isSajda);
                return formattedAyah + "  \u06dd  ";
            }
            // With ayahNumber 5 and ruku false, the marker is the number in bold inside nested
            // small tags between two escaped delimiters, padded by three spaces on each side. With
            // ruku true, surahName "X" and rukuNumber 2, the number gains an escaped letter after
            // it, and "<small><small> X 2</small></small>" sits inside the closing delimiter.
            public String formatForMushaf(Integer ayahNumber, String ayahText, String surahName, Integer rukuNumber, boolean ruku, boolean isSajda, String parahNumber) {
                String rukuSymbol = "   <small><small>\ufd3f<b><small>" +  ayahNumber + "</small></b>\ufd3e</small></small>   ";
                if (ruku) {
                    String rukuInfo = "";
                    // rukuNumber must be non-null whenever ruku is true, because equals is called
                    // on it. The value -1 suppresses the surah name and ruku number.
                    if (!rukuNumber.equals(-1)) {
                        rukuInfo = "<small><small> " + surahName + " " + rukuNumber + "</small></small>";
                    }
                    rukuSymbol = "   <small>\ufd3f<small>" +  ayahNumber + "\u0639</small></small>" + rukuInfo + "\ufd3e   ";
                }
                String content = formatAyah(ayahText, ruku, isSajda) + rukuSymbol;
                // The parah marker, if any, goes after the ayah-number marker.
                return handleParahDivision(content, parahNumber);
            }
        },
        MUHAMMADI("Muhammadi", "AyahTextMuhammadi") {
            @Override
            public Typeface getFont(Context context) {
                return Typeface.createFromAsset(context.getAssets(), "Muhammadi.ttf");
            }
            // Uses four spaces before the ruku marker and does not trim, so any whitespace around
            // ayahText survives.
            public String formatAyah(String ayahText, boolean ruku, boolean isSajda) {
                return handleSajdaSymbol(ayahText + (ruku ? "    \u06e7" : ""), isSajda);
            }
            public String formatForShare(Integer ayahNumber, String ayahText, boolean ruku, boolean isSajda) {
                // Appends a space, the number and a space, plus a newline when ruku is true. For
                // example, ayah 7 without ruku gives the text followed by " 7 ".
                return formatAyah(ayahText, ruku, isSajda) + " " + ayahNumber + " " + (ruku ? "\n" : "");
            }
            public String formatForMushaf(Integer ayahNumber, String ayahText, String surahName, Integer rukuNumber, boolean ruku, boolean isSajda, String parahNumber) {
                String rukuSymbol = "   <small><small>\ufd3f<b><small>" +  ayahNumber + "</small></b>\ufd3e</small></small>   ";
                if (ruku) {
                    String rukuInfo = "";
                    if (!rukuNumber.equals(-1)) {
                        rukuInfo = "<small><small> " + surahName + " " + rukuNumber + "</small></small>";
                    }
                    // Unlike ALQALAM's version, the number and its escaped letter here are not
                    // wrapped in small tags. Only the surah and ruku info is shrunk.
                    rukuSymbol = "   \ufd3f" +  ayahNumber + "\u0639" + rukuInfo + "\ufd3e   ";
                }
                String content = formatAyah(ayahText, ruku, isSajda) + rukuSymbol;
                return handleParahDivision(content, parahNumber);
            }
        },
        PDMS("PDMS Saleem", "AyahTextPdms") {
            @Override
            public Typeface getFont(Context context) {
                return Typeface.createFromAsset(context.getAssets(), "Pdms.ttf");
            }
            // isSajda is not used, so this font and the two after it never call the sajda
            // handling. When ruku is true, a single space and an escaped character are appended
            // before trimming.
            public String formatAyah(String ayahText, boolean ruku, boolean isSajda) {
                return (ayahText + (ruku ? " \ue022" : "")).trim();
            }
            public String formatForShare(Integer ayahNumber, String ayahText, boolean ruku, boolean isSajda) {
                // Appends an escaped character between spaces and does not include the ayah
                // number.
                return formatAyah(ayahText, ruku, isSajda) + " \u06de ";
            }
            public String formatForMushaf(Integer ayahNumber, String ayahText, String surahName, Integer rukuNumber, boolean ruku, boolean isSajda, String parahNumber) {
                // surahName, rukuNumber and parahNumber are not used, so no ruku info and no parah
                // marker appear. Only a newline is added after a ruku ayah.
                return formatAyah(ayahText, ruku, isSajda) + "   <small>\ufd3f<b><small><small>" + ayahNumber + "</small></small></b>\ufd3e</small>   " + (ruku ? "\n" : "");
            }
        },
        /**
         * Shares the PDMS column value, so selecting this font does not change the substituted
         * text column.
         */
        NOOREHUDA("NooreHuda", "AyahTextPdms") {
            @Override
            public Typeface getFont(Context context) {
                return Typeface.createFromAsset(context.getAssets(), "NooreHuda.ttf");
            }
            public String formatAyah(String ayahText, boolean ruku, boolean isSajda) {
                // Same structure as PDMS, but with one space and a different escaped marker.
                // NOOREHIRA below uses five spaces before the same marker.
                return (ayahText + (ruku ? " \u066a" : "")).trim();
            }
            public String formatForShare(Integer ayahNumber, String ayahText, boolean ruku, boolean isSajda) {
                // Pads the ayah number with three spaces on each side, and ends the line when ruku
                // is true.
                return formatAyah(ayahText, ruku, isSajda) + "   " + ayahNumber + "   " + (ruku ? "\n" : "");
            }
            public String formatForMushaf(Integer ayahNumber, String ayahText, String surahName, Integer rukuNumber, boolean ruku, boolean isSajda, String parahNumber) {
                return formatAyah(ayahText, ruku, isSajda) + "   <small>\ufd3f<b><small><small>" + ayahNumber + "</small></small></b>\ufd3e</small>   " + (ruku ? "\n" : "");
            }
        },
        NOOREHIRA("NooreHira", "AyahTextPdms") {
            @Override
            public Typeface getFont(Context context) {
                return Typeface.createFromAsset(context.getAssets(), "NooreHira.ttf");
            }
            public String formatAyah(String ayahText, boolean ruku, boolean isSajda) {
                return (ayahText + (ruku ? "     \u066a" : "")).trim();
            }
            public String formatForShare(Integer ayahNumber, String ayahText, boolean ruku, boolean isSajda) {
                return formatAyah(ayahText, ruku, isSajda) + "   " + ayahNumber + "   " + (ruku ? "\n" : "");
            }
            public String formatForMushaf(Integer ayahNumber, String ayahText, String surahName, Integer rukuNumber, boolean ruku, boolean isSajda, String parahNumber) {
                return formatAyah(ayahText, ruku, isSajda) + "   <small>\ufd3f<b><small><small>" + ayahNumber + "</small></small></b>\ufd3e</small>   " + (ruku ? "\n" : "");
            }
        };

        private final String name;
        private final String column;

        /**
         * Called only by ALQALAM's and MUHAMMADI's formatAyah. For a sajda ayah, it removes every
         * occurrence of one escaped character from the content, then appends a space and a fixed
         * label wrapped in three small tags.
         */
        private static String handleSajdaSymbol(String content, boolean isSajda) {
            if (!isSajda) {
                return content;
            }

            String sajdaAyat = "<small><small><small>\ufd3f\u0627\u0653\u06cc\u062a \u0633\u062c\u062f\u06c1\ufd3e</small></small></small>";
            content = content.replace("\u06e9", "");
            content = content + " " + sajdaAyat;
            return content;
        }

        /**
         * An empty parah number, as judged by TextUtil.isEmpty, leaves the content unchanged. For
         * example, parahNumber "3" appends " <u><small><small>", the escaped opening delimiter,
         * "3", the escaped closing delimiter, and the closing tags.
         */
        private static String handleParahDivision(String content, String parahNumber) {
            if (TextUtil.isEmpty(parahNumber)) {
                return content;
            }
            String rukuSymbol = " <u><small><small>\ufd3f" +  parahNumber + "\ufd3e</small></small></u> ";
            return content + rukuSymbol;
        }


        /**
         * The second argument is the column value returned by getColumn, not a label.
         */
        private ArabicFont(String name, String column) {
            this.name = name;
            this.column = column;
        }

        @Override
        public String toString() {
            return name;
        }

        public abstract Typeface getFont(Context context);
        public abstract String formatAyah(String ayahText, boolean ruku, boolean isSajda);
        public abstract String formatForShare(Integer ayahNumber, String ayahText, boolean ruku, boolean isSajda);
        public abstract String formatForMushaf(Integer ayahNumber, String ayahText, String surahName, Integer rukuNumber, boolean ruku, boolean isSajda, String parahNumber);

        public String getColumn() {
            return this.column;
        }

        /**
         * Exact-case overload. It is used by every font lookup in this enum.
         */
        public boolean equals(String other) {
            return this.name.equals(other);
        }

        /**
         * An unset or unknown stored name loads the typeface of the API-dependent default, not a
         * fixed constant.
         */
        public static Typeface getSelectedFont(Context context) {
            String selectedFontName = PreferenceUtil.getArabicFont(context);
            for(ArabicFont font: ArabicFont.values()) {
                if (font.equals(selectedFontName)) {
                    return font.getFont(context);
                }
            }
            return getDefaultFont().getFont(context);
        }

        /**
         * Resolves the same way as getSelectedFont but returns the constant, so a caller can use
         * its formatters. The formatters and the typeface then agree for the same stored value.
         */
        public static ArabicFont getSelectedArabicFontEnum(Context context) {
            String selectedArabicFont = PreferenceUtil.getArabicFont(context);
            for (ArabicFont arabicFont: ArabicFont.values()) {
                if (arabicFont.equals(selectedArabicFont)) {
                    return arabicFont;
                }
            }
            return getDefaultFont();
        }

        /**
         * With no stored font on API 21 or below, the typeface resolves to MUHAMMADI while this
         * method returns ALQALAM's column "AyahTextQalam".
         */
        public static String getSelectedArabicTextColumn(Context context) {
            String selectedFontName = PreferenceUtil.getArabicFont(context);
            for(ArabicFont font: ArabicFont.values()) {
                if (font.equals(selectedFontName)) {
                    return font.getColumn();
                }
            }
            return ArabicFont.ALQALAM.getColumn();
        }

        public static ArabicFont getDefaultFont() {
            // Strictly greater than LOLLIPOP (21), so API 22 and up default to ALQALAM and API 21
            // and below default to MUHAMMADI. Every font lookup in this enum that misses a stored
            // name, except the column lookup, resolves through this.
            return (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP)? ALQALAM: MUHAMMADI;
        }

        /**
         * Checks only the stored name. When nothing is stored and the API-level default resolves
         * to MUHAMMADI, this still returns false. isQalamFontSelected behaves the same way for
         * ALQALAM.
         */
        public static boolean isMuhammadiFontSelected(Context context) {
            String selectedArabicFont = PreferenceUtil.getArabicFont(context);
            return MUHAMMADI.equals(selectedArabicFont);
        }

        public static boolean isQalamFontSelected(Context context) {
            String selectedArabicFont = PreferenceUtil.getArabicFont(context);
            return ALQALAM.equals(selectedArabicFont);
        }

        /**
         * Lists the labels in declaration order. The last three fonts, which share a column, all
         * appear as separate entries.
         */
        public static List<String> getOptions() {
            List<String> options = new ArrayList<>();
            for (ArabicFont font: ArabicFont.values()) {
                options.add(font.toString());
            }
            return options;
        }
    }

    /**
     * The PDMS constant here has the same label and asset file as ArabicFont.PDMS, but it is
     * stored under the separate Urdu font preference.
     */
    public enum UrduFont {
        NASTALEEQ("Nastaleeq") {
            @Override
            public Typeface getFont(Context context) {
                return Typeface.createFromAsset(context.getAssets(), "Nastaleeq.ttf");
            }
        },
        MEHR("Mehr") {
            @Override
            public Typeface getFont(Context context) {
                return Typeface.createFromAsset(context.getAssets(), "Mehr.ttf");
            }
        },
        PDMS("PDMS Saleem") {
            @Override
            public Typeface getFont(Context context) {
                return Typeface.createFromAsset(context.getAssets(), "Pdms.ttf");
            }
        },
        Taha("Taha") {
            @Override
            public Typeface getFont(Context context) {
                return Typeface.createFromAsset(context.getAssets(), "Taha.ttf");
            }
        };

        private final String name;

        public static UrduFont getDefaultFont() {
            return NASTALEEQ;
        }

        private UrduFont(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }

        public abstract Typeface getFont(Context context);

        public boolean equals(String other) {
            return this.name.equals(other);
        }

        /**
         * An unset or unknown stored name falls back to NASTALEEQ's typeface.
         */
        public static Typeface getSelectedFont(Context context) {
            String selectedFontName = PreferenceUtil.getUrduFont(context);
            for(UrduFont font: UrduFont.values()) {
                if (font.equals(selectedFontName)) {
                    return font.getFont(context);
                }
            }
            return getDefaultFont().getFont(context);
        }

        /** ---- CUSTOM SETTINGS FUNCTIONS ---- **/
        public static boolean applyLineSpacing(Context context) {
            // Apply line spacing for Urdu text if Nastaleeq or Mehr font is selected.
            String selectedFont = PreferenceUtil.getUrduFont(context);
            // Exact-case match. Any other stored value, including an unset one, returns false.
            if (NASTALEEQ.equals(selectedFont) ||
                    MEHR.equals(selectedFont)) {
                return true;
            } else {
                return false;
            }
        }
        public static boolean isOtherThanNastaleeqFont(Context context) {
            // True if any font other than Nastaleeq is selected.
            String selectedFont = PreferenceUtil.getUrduFont(context);
            // An unset or unknown value returns true here, although getSelectedFont would load
            // NASTALEEQ for that same value.
            return !NASTALEEQ.equals(selectedFont);
        }

        /**
         * Lists the labels in declaration order, with NASTALEEQ first.
         */
        public static List<String> getOptions() {
            List<String> options = new ArrayList<>();
            for (UrduFont font: UrduFont.values()) {
                options.add(font.toString());
            }
            return options;
        }

    }

}
