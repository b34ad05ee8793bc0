/*
 * Keeps the app's reading and display settings in one private SharedPreferences file named
 * "properties", with one key per setting. Every getter opens that file and returns a fixed default
 * while the key is absent, so a fresh install sees, for example, font sizes 27 and 22 and
 * positions "1:1". Every setter writes through an editor and finishes with apply, which updates
 * the in-memory copy at once and writes to disk in the background, so a read straight after a
 * write already sees the new value. Most defaults are the toString of a Settings value, and the
 * three change methods read a flag through Settings.AyahShowHide and store its opposite. Bookmarks
 * and search suggestions are single strings whose format is set by callers; SearchSuggestionUtil
 * builds and parses the suggestion string.
 */
package com.alvifen.quranemajeedapp.org.qlf.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.alvifen.quranemajeedapp.org.qlf.BuildConfig;
import com.alvifen.quranemajeedapp.org.qlf.data.Settings;

/**
 * Has only static methods and holds no state of its own; each call fetches the preferences object
 * again from the Context it is given, so any Context of the app reaches the same "properties" file
 * and the same values.
 */
public class PreferenceUtil {

    // set application theme
    public static void setTheme(Context context, String theme) {
        // MODE_PRIVATE keeps the file readable only by this app, and the same name is used by
        // every method here, so all settings share one file.
        SharedPreferences prefs = context.getSharedPreferences("properties", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("appTheme", theme);
        // apply returns nothing and does not report a failed disk write; the new value is still
        // visible to later reads in this process.
        editor.apply();
    }

    // get application theme
    public static String getTheme(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("properties", Context.MODE_PRIVATE);
        // Returns the stored string unchanged, so a caller comparing it with a Settings value must
        // match that value's toString exactly; a key holding a non-string value makes getString
        // throw ClassCastException.
        return prefs.getString("appTheme", Settings.Theme.DEFAULT.toString());
    }

    // update preference version
    public static void setVersion(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("properties", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Always writes the app's own version code and takes no value from the caller.
        editor.putInt("version", BuildConfig.VERSION_CODE);
        editor.apply();
    }

    /**
     * Returns 0 until setVersion has run, which lets a caller tell a first launch apart from a
     * stored version code; the int is boxed to Integer.
     */
    public static Integer getVersion(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("properties", Context.MODE_PRIVATE);
        return prefs.getInt("version", 0);
    }

    //show/hide notes
    public static String getShowNotes(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("properties", Context.MODE_PRIVATE);
        // Notes, words and ruku info default to SHOW, while Tajweed below defaults to HIDE.
        return prefs.getString("showNotes", Settings.AyahShowHide.SHOW.toString());
    }

    public static void setShowNotes(Context context, String value) {
        SharedPreferences prefs = context.getSharedPreferences("properties", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("showNotes", value);
        editor.apply();
    }

    //Show/hide Words
    public static String getShowWords(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("properties", Context.MODE_PRIVATE);
        return prefs.getString("showWords", Settings.AyahShowHide.SHOW.toString());
    }

    public static void setShowWords(Context context, String value) {
        SharedPreferences prefs = context.getSharedPreferences("properties", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("showWords", value);
        editor.apply();
    }

    //Show/hide Tajweed
    public static String getShowTajweed(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("properties", Context.MODE_PRIVATE);
        // Unlike the other show/hide settings, Tajweed stays hidden until the user turns it on.
        return prefs.getString("showTajweed", Settings.AyahShowHide.HIDE.toString());
    }

    public static void setShowTajweed(Context context, String value) {
        SharedPreferences prefs = context.getSharedPreferences("properties", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("showTajweed", value);
        editor.apply();
    }

    //Show/hide Help Text
    static Boolean isHelpTextShown(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("properties", Context.MODE_PRIVATE);
        // Package-private, so only classes in this package read the flag; it stays false until
        // setHelpTextShown runs.
        return prefs.getBoolean("helpText", false);
    }

    static void setHelpTextShown(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("properties", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Can only write true, and no method in this class writes false, so once set the flag
        // stays set until the app's data is cleared.
        editor.putBoolean("helpText", true);
        editor.apply();
    }

    //Words Color
    public static String getWordsColor(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("properties", Context.MODE_PRIVATE);
        // Defaults to the RED_AND_BLUE word color when none has been chosen.
        return prefs.getString("wordsColor", Settings.WordsColor.RED_AND_BLUE.toString());
    }

    public static void setWordsColor(Context context, String value) {
        SharedPreferences prefs = context.getSharedPreferences("properties", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("wordsColor", value);
        editor.apply();
    }

    //Words Style
    public static String getWordsStyle(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("properties", Context.MODE_PRIVATE);
        // Defaults to the COMBINED word style when none has been chosen.
        return prefs.getString("wordsStyle", Settings.WordsStyle.COMBINED.toString());
    }

    public static void setWordsStyle(Context context, String value) {
        SharedPreferences prefs = context.getSharedPreferences("properties", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("wordsStyle", value);
        editor.apply();
    }

    //Show/hide Ruku Info
    public static String getShowRukuInfo(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("properties", Context.MODE_PRIVATE);
        // The key is "rukuInfo", not "showRukuInfo", so code reading the file directly must use
        // this key.
        return prefs.getString("rukuInfo", Settings.AyahShowHide.SHOW.toString());
    }

    public static void setShowRukuInfo(Context context, String value) {
        SharedPreferences prefs = context.getSharedPreferences("properties", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("rukuInfo", value);
        editor.apply();
    }

    // set arabic text color
    public static void setArabicTextColor(Context context, String textColorName) {
        SharedPreferences prefs = context.getSharedPreferences("properties", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("arabicTextColorName", textColorName);
        editor.apply();
    }

    // get arabic text color
    public static String getArabicTextColor(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("properties", Context.MODE_PRIVATE);
        // The Arabic and Urdu color keys end in "Name", while the Tafseer key below does not; each
        // setter must pair with the getter using the same key.
        return prefs.getString("arabicTextColorName", Settings.TextColor.DEFAULT.toString());
    }

    // set Urdu text color
    public static void setUrduTextColor(Context context, String textColorName) {
        SharedPreferences prefs = context.getSharedPreferences("properties", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("urduTextColorName", textColorName);
        editor.apply();
    }

    // get Urdu text color
    public static String getUrduTextColor(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("properties", Context.MODE_PRIVATE);
        return prefs.getString("urduTextColorName", Settings.TextColor.DEFAULT.toString());
    }

    // get Tafseer text color
    public static String getTafseerTextColor(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("properties", Context.MODE_PRIVATE);
        // Key "tafseerTextColor" has no "Name" suffix, unlike the Arabic and Urdu color keys.
        return prefs.getString("tafseerTextColor", Settings.TextColor.DEFAULT.toString());
    }

    // set Tafseer text color
    public static void setTafseerTextColor(Context context, String textColorName) {
        SharedPreferences prefs = context.getSharedPreferences("properties", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("tafseerTextColor", textColorName);
        editor.apply();
    }

    // get Layout to use
    public static String getLayout(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("properties", Context.MODE_PRIVATE);
        // Defaults to the SLIDER layout.
        return prefs.getString("appLayout", Settings.Layout.SLIDER.toString());
    }

    // set Layout to use
    public static void setLayout(Context context, String layout) {
        SharedPreferences prefs = context.getSharedPreferences("properties", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("appLayout", layout);
        editor.apply();
    }

    // set last read (auto saved) - {Surah:Ayah}
    public static void setLastReadAuto(Context context, Integer surahNumber, Integer ayahNumber) {
        // putInt takes an int, so a null Integer passed here is unboxed and throws
        // NullPointerException before anything is written.
        SharedPreferences prefs = context.getSharedPreferences("properties", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Both numbers go into one editor, so the single apply stores surah and ayah together
        // rather than as two separate writes.
        editor.putInt("lastReadSurah", surahNumber);
        editor.putInt("lastReadAyah", ayahNumber);
        editor.apply();
    }

    // get last read auto saved ({Surah:Ayah}) - otherwise (default)
    public static String getLastReadAuto(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("properties", Context.MODE_PRIVATE);
        // Joins the two ints as "surah:ayah"; with nothing saved this gives "1:1", and after
        // setLastReadAuto(context, 2, 255) it gives "2:255", which the caller has to split and
        // parse.
        return prefs.getInt("lastReadSurah", 1) + ":" + prefs.getInt("lastReadAyah", 1);
    }

    // set last read (manual saved) - {Surah:Ayah}
    public static void setLastReadManual(Context context, Integer surahNumber, Integer ayahNumber) {
        SharedPreferences prefs = context.getSharedPreferences("properties", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Uses its own keys, separate from the auto-saved ones, so an automatic save never
        // overwrites a position the user saved by hand.
        editor.putInt("lastReadSurahManual", surahNumber);
        editor.putInt("lastReadAyahManual", ayahNumber);
        editor.apply();
    }

    // get last read manual saved ({Surah:Ayah})
    public static String getLastReadManual(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("properties", Context.MODE_PRIVATE);
        // Same "surah:ayah" format and "1:1" default as getLastReadAuto, but read from the manual
        // keys.
        return prefs.getInt("lastReadSurahManual", 1) + ":" + prefs.getInt("lastReadAyahManual", 1);
    }

    // set Arabic Text Font Size
    public static void setArabicTextFontSize(Context context, Integer size) {
        SharedPreferences prefs = context.getSharedPreferences("properties", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Stores the number as given, with no range check; the getter below returns 27 until this
        // is called.
        editor.putInt("arabicTextFontSize", size);
        editor.apply();
    }

    // set Urdu Text Font Size
    public static void setUrduTextFontSize(Context context, Integer size) {
        SharedPreferences prefs = context.getSharedPreferences("properties", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("urduTextFontSize", size);
        editor.apply();
    }

    // get Arabic Text Font Size
    public static Integer getArabicTextFontSize(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("properties", Context.MODE_PRIVATE);
        // 27 is the Arabic size used until setArabicTextFontSize stores one.
        return prefs.getInt("arabicTextFontSize", 27);
    }

    // get Urdu Text Font Size
    public static Integer getUrduTextFontSize(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("properties", Context.MODE_PRIVATE);
        // 22 is the Urdu size used until setUrduTextFontSize stores one.
        return prefs.getInt("urduTextFontSize", 22);
    }

    // get Arabic Text FontName
    public static String getArabicFont(Context context) {
        SharedPreferences pref = context.getSharedPreferences("properties", Context.MODE_PRIVATE);
        // The default name comes from Settings.ArabicFont.getDefaultFont().toString(), so it is
        // worked out on each read rather than stored.
        return pref.getString("arabicTextFontName", Settings.ArabicFont.getDefaultFont().toString());
    }

    // set Arabic Text FontName
    public static void setArabicFont(Context context, String fontName) {
        SharedPreferences prefs = context.getSharedPreferences("properties", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("arabicTextFontName", fontName);
        editor.apply();
    }

    // get Urdu Text FontName
    public static String getUrduFont(Context context) {
        SharedPreferences pref = context.getSharedPreferences("properties", Context.MODE_PRIVATE);
        // The default name comes from Settings.UrduFont.getDefaultFont().toString(), worked out on
        // each read.
        return pref.getString("urduTextFontName", Settings.UrduFont.getDefaultFont().toString());
    }

    // set Urdu Text FontName
    public static void setUrduFont(Context context, String fontName) {
        SharedPreferences prefs = context.getSharedPreferences("properties", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("urduTextFontName", fontName);
        editor.apply();
    }

    // get Bookmarks
    static String getAyahBookmarks(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("properties", Context.MODE_PRIVATE);
        // Returns the whole bookmark string, or an empty string when none are stored; this class
        // does not parse the string, and the method is package-private.
        return prefs.getString("bookmarks", "");
    }

    // set Bookmarks
    static void setAyahBookmarks(Context context, String bookmarks) {
        SharedPreferences prefs = context.getSharedPreferences("properties", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Replaces the whole stored string, so adding one bookmark means reading the current
        // string, changing it and writing it back.
        editor.putString("bookmarks", bookmarks);
        editor.apply();
    }

    // get ParahMushaf Bookmarks
    public static String getParahMushafBookmarks(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("properties", Context.MODE_PRIVATE);
        // Kept under its own key, apart from the ayah and surah Mushaf bookmarks, and is empty
        // when none are stored.
        return prefs.getString("parahMushafBookmarks", "");
    }

    // set ParahMushaf Bookmarks
    public static void setParahMushafBookmarks(Context context, String bookmarks) {
        SharedPreferences prefs = context.getSharedPreferences("properties", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("parahMushafBookmarks", bookmarks);
        editor.apply();
    }

    // get SurahMushaf Bookmarks
    public static String getSurahMushafBookmarks(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("properties", Context.MODE_PRIVATE);
        // Kept under its own key, apart from the ayah and parah Mushaf bookmarks, and is empty
        // when none are stored.
        return prefs.getString("surahMushafBookmarks", "");
    }

    // set SurahMushaf Bookmarks
    public static void setSurahMushafBookmarks(Context context, String bookmarks) {
        SharedPreferences prefs = context.getSharedPreferences("properties", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("surahMushafBookmarks", bookmarks);
        editor.apply();
    }

    // get selected reciter
    public static String getSelectedReciter(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("properties", Context.MODE_PRIVATE);
        // The default comes from Settings.Reciter.getDefaultReciter().toString() when the user has
        // picked no reciter.
        return prefs.getString("reciter", Settings.Reciter.getDefaultReciter().toString());
    }

    // set selected reciter
    public static void setReciter(Context context, String reciter) {
        SharedPreferences prefs = context.getSharedPreferences("properties", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("reciter", reciter);
        editor.apply();
    }

    // set last read surah in Mushaf (auto saved)
    public static void setLastReadMushafPositionAuto(Context context, Integer surahNumber, Integer lastReadPosition) {
        SharedPreferences prefs = context.getSharedPreferences("properties", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Unlike setLastReadAuto, which uses two int keys, this stores one string; surah 3 at
        // position 12 is saved as "3:12", and a null Integer is written as "null".
        editor.putString("lastReadMushafPositionAuto", surahNumber + ":" + lastReadPosition);
        editor.apply();
    }

    // get last read surah in Mushaf -- {Surah:LastReadPosition}(default) = {1:1}
    public static String[] getLastReadMushafPositionAuto(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("properties", Context.MODE_PRIVATE);
        // split(":") returns String elements that the caller must parse; the default "1:1" gives
        // {"1","1"}, and a stored value without a colon gives a one-element array.
        return prefs.getString("lastReadMushafPositionAuto", "1:1").split(":");
    }

    // set last read surah in Mushaf (manual saved)
    public static void setLastReadMushafPositionManual(Context context, Integer surahNumber, Integer lastReadPosition) {
        SharedPreferences prefs = context.getSharedPreferences("properties", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Same "surah:position" string as the auto-saved Mushaf position, but under a separate key
        // so the two never overwrite each other.
        editor.putString("lastReadMushafPositionManual", surahNumber + ":" + lastReadPosition);
        editor.apply();
    }

    // get last read surah in Mushaf -- {Surah:LastReadPosition}(default) = {1:1}
    public static String[] getLastReadMushafPositionManual(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("properties", Context.MODE_PRIVATE);
        // Returns the split manual position, or {"1","1"} when nothing has been saved.
        return prefs.getString("lastReadMushafPositionManual", "1:1").split(":");
    }

    // set last read parah in Mushaf (auto saved)
    public static void setLastReadParahPositionAuto(Context context, Integer parahNumber, Integer position) {
        SharedPreferences prefs = context.getSharedPreferences("properties", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Parah 5 at position 40 is stored as the single string "5:40".
        editor.putString("lastReadParahPositionAuto", parahNumber + ":" + position);
        editor.apply();
    }

    // get last read parah in Mushaf -- {Parah:LastReadPosition}(default) = {1:1}
    public static String[] getLastReadParahPositionAuto(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("properties", Context.MODE_PRIVATE);
        // Gives {"1","1"} until a parah position has been auto-saved.
        return prefs.getString("lastReadParahPositionAuto", "1:1").split(":");
    }

    // set last read parah in Mushaf (manual saved)
    public static void setLastReadParahPositionManual(Context context, Integer parahNumber, Integer position) {
        SharedPreferences prefs = context.getSharedPreferences("properties", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("lastReadParahPositionManual", parahNumber + ":" + position);
        editor.apply();
    }

    // get last read parah in Mushaf -- {Parah:LastReadPosition}(default) = {1:1}
    public static String[] getLastReadParahPositionManual(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("properties", Context.MODE_PRIVATE);
        // Manual counterpart of the parah position, read from its own key and split the same way.
        return prefs.getString("lastReadParahPositionManual", "1:1").split(":");
    }

    // set repeat count
    public static void setRepeatCount(Context context, Integer value) {
        SharedPreferences prefs = context.getSharedPreferences("properties", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Stores the count as given, with no bounds check, so a negative value would be stored as
        // is.
        editor.putInt("repeatCount", value);
        editor.apply();
    }

    // get repeat count (default = 0)
    public static int getRepeatCount(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("properties", Context.MODE_PRIVATE);
        // Returns 0 until a count is set, and returns a primitive int, unlike the boxed getters
        // above.
        return prefs.getInt("repeatCount", 0);
    }

    // check if play translation is ON or OFF (boolean)
    public static boolean isPlayTranslation(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("properties", Context.MODE_PRIVATE);
        // Playing the translation is on by default, so it must be turned off explicitly.
        return prefs.getBoolean("playTranslation", true);
    }

    // set play translation ON or OFF
    public static void setPlayTranslation(Context context, boolean isPlayTranslation) {
        SharedPreferences prefs = context.getSharedPreferences("properties", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("playTranslation", isPlayTranslation);
        editor.apply();
    }

    // change Ruku preference
    public static void changeRukuInfoPreference(Context context) {
        // Reads the current state through Settings.AyahShowHide.showRukuInfo and writes its
        // opposite; the read and the write are separate steps, so two toggles running at once
        // could both see the same old state.
        if (Settings.AyahShowHide.showRukuInfo(context)) {
            PreferenceUtil.setShowRukuInfo(context, Settings.AyahShowHide.HIDE.toString());
        } else {
            PreferenceUtil.setShowRukuInfo(context, Settings.AyahShowHide.SHOW.toString());
        }
    }

    // change Tajweed preference
    public static void changeTajweedPreference(Context context) {
        // Same toggle as for ruku info, written as one ternary: a shown Tajweed is set to HIDE and
        // a hidden one to SHOW.
        PreferenceUtil.setShowTajweed(context, Settings.AyahShowHide.showTajweed(context) ?
                Settings.AyahShowHide.HIDE.toString() : Settings.AyahShowHide.SHOW.toString());
    }

    //change Words Preference
    public static void changeWordsPreference(Context context) {
        // Flips the word display the same way; calling it twice puts the stored value back where
        // it started.
        PreferenceUtil.setShowWords(context, Settings.AyahShowHide.showWords(context) ?
                Settings.AyahShowHide.HIDE.toString() : Settings.AyahShowHide.SHOW.toString());
    }

    //return true/false for Android version is greater than KITKAT or not.
    public static boolean isAndroidVersionGreaterThankitkat() {
        // Compares the running API level with LOLLIPOP (21) and returns true from that level
        // upward; it reads no preferences and needs no Context.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
    }

    //IslamOne intro shown flag
    public static Boolean isIslamOneIntroShown(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("properties", Context.MODE_PRIVATE);
        // Reads false until setIslamOneIntroShown runs.
        return prefs.getBoolean("islamOneIntroShown", false);
    }

    public static void setIslamOneIntroShown(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("properties", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Writes only true, and nothing in this class clears it, so the flag stays set once
        // written.
        editor.putBoolean("islamOneIntroShown", true);
        editor.apply();
    }

    //preference for Quran view mode (default: Quran & Tafseer)
    public static String getViewMode(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("properties", Context.MODE_PRIVATE);
        // The key is "recitationViewMode", and the default is the QURAN_AND_TAFSEER value when
        // none is stored.
        return prefs.getString("recitationViewMode", Settings.ViewMode.QURAN_AND_TAFSEER.toString());
    }

    public static void setViewMode(Context context, String viewMode) {
        SharedPreferences prefs = context.getSharedPreferences("properties", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("recitationViewMode", viewMode);
        editor.apply();
    }

    //return Ayah Search Suggestions
    static String getAyahSearchSuggestion(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("properties", Context.MODE_PRIVATE);
        // Package-private; returns the raw string that SearchSuggestionUtil writes as "{term}#"
        // entries, so after saving "light" and then "mercy" it reads "{light}#{mercy}#", and it is
        // empty before the first save.
        return prefs.getString("ayahSearchSuggestions", "");
    }

    //save Ayah Search Suggestion to sharedpreferences
    static void setAyahSearchSuggestion(Context context, String suggestion) {
        SharedPreferences prefs = context.getSharedPreferences("properties", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Overwrites the whole list; appending and duplicate checks happen in
        // SearchSuggestionUtil.saveAyahSearchSuggestion, which reads this value, adds a new entry
        // and passes the full string back here.
        editor.putString("ayahSearchSuggestions", suggestion);
        editor.apply();
    }
}
