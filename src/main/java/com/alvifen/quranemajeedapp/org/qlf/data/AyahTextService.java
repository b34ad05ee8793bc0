/*
 * Reads Quran data from the bundled SQLite database through DatabaseHelper and turns rows into
 * model objects, HTML-formatted page strings, share text and search results. Each public method
 * opens its own helper through getDatabaseHelper, runs one query, walks the cursor from the first
 * row, and closes both cursor and helper in a finally block, so no connection is shared between
 * calls. Display choices come from the Settings values read on each call: the Arabic font column,
 * view mode, ruku info, word display and theme. A failure while reading rows is printed and
 * swallowed, so callers get whatever was collected before it: an empty or partial list, an empty
 * string, or null.
 */
package com.alvifen.quranemajeedapp.org.qlf.data;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.alvifen.quranemajeedapp.org.qlf.activities.mushaf.ParahMushafActivity;
import com.alvifen.quranemajeedapp.org.qlf.models.Ayah;
import com.alvifen.quranemajeedapp.org.qlf.models.ParahInfo;
import com.alvifen.quranemajeedapp.org.qlf.models.SurahInfo;
import com.alvifen.quranemajeedapp.org.qlf.models.SurahIntro;
import com.alvifen.quranemajeedapp.org.qlf.utils.AyahUtil;
import com.alvifen.quranemajeedapp.org.qlf.utils.TextUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no fields, so one instance can serve any number of calls; every result is built fresh from
 * the database on each call.
 */
public class AyahTextService {
    /**
     * Returns one SurahInfo per row of the surah table, in whatever order the query gives, since
     * no sort order is passed.
     */
    public List<SurahInfo> getSurahInfoList(Context context) {
        DatabaseHelper dbHelper = getDatabaseHelper(context);
        // All columns are selected, so the indices read below are positions in the table itself; a
        // change to that table's column order shifts every field.
        Cursor cursor = dbHelper.query("surah", null, null,
                null);
        List<SurahInfo> surahInfoList = new ArrayList<SurahInfo>();
        try {
            if (cursor.moveToFirst()) {
                do {
                    SurahInfo surahInfo = new SurahInfo();
                    surahInfo.setSurahNumber(cursor.getInt(1));
                    surahInfo.setAyahCount(cursor.getInt(2));
                    surahInfo.setNameArabic(cursor.getString(4));
                    surahInfo.setNameEnglish(cursor.getString(5));
                    surahInfo.setType(cursor.getString(7));
                    surahInfoList.add(surahInfo);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // A bad row ends the loop, and the surahs read before it are still returned.
            e.printStackTrace();
        } finally {
            // Closing the helper here is needed because getDatabaseHelper opens a new one on every
            // call.
            cursor.close();
            dbHelper.close();
        }
        return surahInfoList;
    }
    /**
     * Returns every intro section stored for one surah, each as a heading and a body text.
     */
    public List<SurahIntro> getIntroBySurahNumber(Context context, String surahNumber) {
        // The surah number is pasted into the clause as given, so it must be a plain number; a
        // value such as "2" yields "surahnumber = 2".
        String whereClause = "surahnumber = " + surahNumber;
        DatabaseHelper dbHelper = getDatabaseHelper(context);
        Cursor cursor = dbHelper.query("surahintro", null, whereClause,
                null);
        List<SurahIntro> surahInfoList = new ArrayList<>();
        try {
            if (cursor.moveToFirst()) {
                do {
                    SurahIntro surahInfo = new SurahIntro();
                    // Columns 2 and 3 of the full row hold the heading and the text; columns 0 and
                    // 1 are not read.
                    surahInfo.setHeading(cursor.getString(2));
                    surahInfo.setText(cursor.getString(3));
                    surahInfoList.add(surahInfo);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
            dbHelper.close();
        }
        return surahInfoList;
    }
    /**
     * Returns one ParahInfo per parah, sorted by parah number so the list index is the parah
     * number minus one when the numbers run without gaps.
     */
    public List<ParahInfo> getParahInfoList(Context context) {
        DatabaseHelper dbHelper = getDatabaseHelper(context);
        Cursor cursor = dbHelper.query("parah", null, null,
                "parahnumber ASC");
        List<ParahInfo> parahInfoList = new ArrayList<ParahInfo>();

        try {
            if (cursor.moveToFirst()) {
                do {
                    ParahInfo parahInfo = new ParahInfo();
                    parahInfo.setParahNumber(cursor.getInt(0));
                    parahInfo.setParahName(cursor.getString(1));
                    parahInfo.setNameEnglish(cursor.getString(2));
                    parahInfo.setAyahCount(cursor.getInt(3));
                    parahInfoList.add(parahInfo);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
            dbHelper.close();
        }

        return parahInfoList;
    }
    /**
     * Looks up a single surah by number and returns null when no row matches.
     */
    public SurahInfo getSurahInfoBySurah(Context context, Integer surahNumber) {
        DatabaseHelper dbHelper = getDatabaseHelper(context);

        String whereClause = "surahnumber = " + surahNumber;
        Cursor cursor = dbHelper.query("surah", null, whereClause,
                null);

        SurahInfo surahInfo = null;
        try {
            // Each matching row replaces the previous object, so if more than one row matched, the
            // last one read is returned.
            if (cursor.moveToFirst()) {
                do {
                    surahInfo = new SurahInfo();
                    surahInfo.setSurahNumber(cursor.getInt(1));
                    surahInfo.setAyahCount(cursor.getInt(2));
                    surahInfo.setNameArabic(cursor.getString(4));
                    surahInfo.setNameEnglish(cursor.getString(5));
                    surahInfo.setType(cursor.getString(7));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
            dbHelper.close();
        }

        return surahInfo;
    }

    /**
     * Builds one Ayah for a single surah and ayah number, reading the columns that Settings.Column
     * chooses for the current settings.
     */
    public Ayah getAyah(Context context, Integer surahNumber, Integer ayahNumber) {
        String[] columns = Settings.Column.getOptions(context);

        String whereClause = "surahnumber = " + surahNumber + " AND ayahnumber = " + ayahNumber;
        DatabaseHelper dbHelper = getDatabaseHelper(context);

        Cursor cursor = dbHelper.query("ayah", columns, whereClause, null);
        boolean isTafseerEnabled = Settings.ViewMode.isViewModeWithTafseer(context);
        boolean isAyahInfoEnabled = Settings.AyahShowHide.showRukuInfo(context);

        // After this flip the variable is true when the tafseer view mode is off, and the ternary
        // below uses that to leave the tafseer empty instead of reading it.
        isTafseerEnabled = !isTafseerEnabled;

        Ayah ayah = new Ayah();
        try {
            // When no row matches, the Ayah is returned with none of its fields set here, not
            // null.
            if (cursor.moveToFirst()) {
                ayah.setSurahNumber(surahNumber);
                ayah.setAyahNumber(ayahNumber);

                // Column positions come from Settings.Column indices, so they must agree with the
                // column array from getOptions used in the query.
                ayah.setAyahText(cursor.getString(Settings.Column.AYAH_TEXT.getIndex()));
                ayah.setAyahTextForShare(
                        cursor.getString(Settings.Column.AYAH_TEXT_FOR_SHARE.getIndex()));
                ayah.setTranslation(cursor.getString(Settings.Column.TRANSLATION.getIndex()));
                String tafseer =
                        isTafseerEnabled ? "" : cursor.getString(Settings.Column.TAFSEER.getIndex());
                ayah.setTafseer(tafseer);
                ayah.setWords(cursor.getString(Settings.Column.WORDS.getIndex()));
                String surahName = cursor.getString(Settings.Column.SURAH_NAME.getIndex());
                ayah.setSurahName(surahName);
                // The ruku and sajda columns are stored as integers; only the value 1 counts as
                // true.
                ayah.setRukuEnd(cursor.getInt(Settings.Column.RUKU.getIndex()) == 1);
                ayah.setSajdaAyat(cursor.getInt(Settings.Column.SAJDA.getIndex()) == 1);

                // The ruku line is built only when the setting asks for it; otherwise an empty
                // string is stored, so callers never receive null from this step.
                String ayahInfo = (isAyahInfoEnabled
                        ? AyahUtil.getFormattedRukuInfo(surahNumber, ayahNumber, surahName,
                        cursor.getInt(Settings.Column.PARAH_NUMBER.getIndex()),
                        cursor.getInt(Settings.Column.RUKU_PARAH_NUMBER.getIndex()),
                        cursor.getInt(Settings.Column.RUKU_SURAH_NUMBER.getIndex())) : "");
                ayah.setAyahInfo(ayahInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
            dbHelper.close();
        }

        return ayah;
    }

    /**
     * Returns every ayah of a surah in ayah order, with translation, tafseer and words left empty
     * when the current settings hide them, and an extra opening entry for most surahs.
     */
    public List<Ayah> getAyahListBySurah(Context context, Integer surahNumber) {
        String[] columns = Settings.Column.getOptions(context);

        String whereClause = "surahnumber = " + surahNumber;
        String orderBy = "ayahnumber ASC";
        DatabaseHelper dbHelper = getDatabaseHelper(context);

        Cursor cursor =
                dbHelper.query("ayah", columns, whereClause, orderBy);
        List<Ayah> ayahList = new ArrayList<>();
        // In Quran-only view mode both translation and tafseer are skipped, whatever the tafseer
        // setting says.
        boolean isViewModeQuran = Settings.ViewMode.isViewModeQuran(context);
        boolean isTafseerEnabled =
                !isViewModeQuran && Settings.ViewMode.isViewModeWithTafseer(context);
        boolean isAyahInfoEnabled = Settings.AyahShowHide.showRukuInfo(context);

        // As in getAyah, after the flip true means "leave tafseer empty"; e.g. Quran view mode
        // gives false before the flip and true after, so no tafseer text is read.
        isTafseerEnabled = !isTafseerEnabled;

        boolean isWordsEnabled = Settings.AyahShowHide.showWords(context);
        // Flipped the same way, so words are read only when the show-words setting is on.
        isWordsEnabled = !isWordsEnabled;

        try {
            if (cursor.moveToFirst()) {
                do {
                    Ayah ayah = new Ayah();
                    ayah.setSurahNumber(surahNumber);
                    // Unlike getAyah, the ayah number comes from the row itself, since this method
                    // reads many rows.
                    Integer ayahNumber = cursor.getInt(Settings.Column.AYAH_NUMBER.getIndex());
                    ayah.setAyahNumber(ayahNumber);
                    ayah.setAyahText(cursor.getString(Settings.Column.AYAH_TEXT.getIndex()));
                    ayah.setAyahTextForShare(
                            cursor.getString(Settings.Column.AYAH_TEXT_FOR_SHARE.getIndex()));
                    String translation =
                            isViewModeQuran ? ""
                                    : cursor.getString(Settings.Column.TRANSLATION.getIndex());
                    ayah.setTranslation(translation);
                    String tafseer =
                            isTafseerEnabled ? ""
                                    : cursor.getString(Settings.Column.TAFSEER.getIndex());
                    ayah.setTafseer(tafseer);
                    String words =
                            isWordsEnabled ? ""
                                    : cursor.getString(Settings.Column.WORDS.getIndex());
                    ayah.setWords(words);
                    String surahName = cursor.getString(Settings.Column.SURAH_NAME.getIndex());
                    ayah.setSurahName(surahName);
                    ayah.setRukuEnd(cursor.getInt(Settings.Column.RUKU.getIndex()) == 1);
                    ayah.setSajdaAyat(cursor.getInt(Settings.Column.SAJDA.getIndex()) == 1);

                    String ayahInfo = (isAyahInfoEnabled
                            ? AyahUtil.getFormattedRukuInfo(surahNumber, ayahNumber, surahName,
                            cursor.getInt(
                                    Settings.Column.PARAH_NUMBER.getIndex()),
                            cursor.getInt(
                                    Settings.Column.RUKU_PARAH_NUMBER.getIndex()),
                            cursor.getInt(
                                    Settings.Column.RUKU_SURAH_NUMBER.getIndex())) : "");

                    ayah.setAyahInfo(ayahInfo);

                    ayahList.add(ayah);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
            dbHelper.close();
        }

        // Added after the cursor is closed, so the extra entry sits at index 0 and every real ayah
        // moves up by one; a surah with 7 rows gives 8 entries.
        addBismillahInStart(surahNumber, ayahList);
        return ayahList;
    }

    /**
     * Prepends an Ayah that has only its text set, for every surah except 1 and 9.
     */
    private void addBismillahInStart(Integer surahNumber, List<Ayah> ayahList) {
        // Integer.equals is used instead of == so the boxed number is compared by value; a null
        // surah number would fail here.
        if (!surahNumber.equals(1) && !surahNumber.equals(9)) {
            Ayah bismillah = new Ayah();
            bismillah.setAyahText("\u0628\u0650\u0633\u0652\u0645\u0650 \u0627\u0644\u0644\u0651\u0670\u0647\u0650 \u0627\u0644\u0631\u0651\u064e\u062d\u0652\u0645\u0670\u0646\u0650 \u0627\u0644\u0631\u0651\u064e\u062d\u0650\u064a\u0652\u0645\u0650");
            // Inserting at index 0 shifts the whole list, which is why callers that map list
            // positions to ayah numbers must allow for the offset.
            ayahList.add(0, bismillah);
        }
    }

    /**
     * Reads only the tafseer column for one ayah and returns an empty string when no row matches.
     */
    public String getTafseer(Context context, Integer surahNumber, Integer ayahNumber) {
        String[] columns = new String[] { "tafseer" };
        String whereClause = "surahnumber = " + surahNumber + " AND ayahnumber = " + ayahNumber;
        DatabaseHelper dbHelper = getDatabaseHelper(context);
        Cursor cursor = dbHelper.query("ayah", columns, whereClause, null);
        String tafseer = "";
        try {
            if (cursor.moveToFirst()) {
                tafseer = cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
            dbHelper.close();
        }

        return tafseer;
    }

    /**
     * Joins the text of a range of ayat in one surah into one string for sharing, both ends of the
     * range included.
     */
    public String getMultipleAyahTextForShare(Context context, Integer surahNumber,
                                              Integer startingAyahNumber, Integer endingAyahNumber) {
        DatabaseHelper dbHelper = getDatabaseHelper(context);
        Settings.ArabicFont selectedFontEnum = Settings.ArabicFont.PDMS; // Always share with PDMS font

        // Columns are read by position: 0 ayah number, 1 the font's text column, 2 ruku flag, 3
        // sajda flag; no sort order is given, so rows come in the order the database returns them.
        Cursor cursor = dbHelper.query("ayah",
                new String[] { "AyahNumber", selectedFontEnum.getColumn(), "Ruku", "Sajda" },
                "surahnumber = " + surahNumber +
                        " AND ayahnumber >= " + startingAyahNumber +
                        " AND ayahnumber <= " + endingAyahNumber,
                null);

        StringBuilder stringBuilder = new StringBuilder();
        try {
            if(cursor.moveToFirst()) {
                do {
                    // The font enum does the formatting, so number markers and ruku or sajda signs
                    // follow whatever that font's formatForShare produces.
                    stringBuilder.append(
                            selectedFontEnum.formatForShare(cursor.getInt(0),
                                    cursor.getString(1),
                                    cursor.getInt(2) == 1,
                                    cursor.getInt(3) == 1
                            )
                    );
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
            dbHelper.close();
        }
        String ayahText = stringBuilder.toString();

        // Trimming removes spacing that the formatter leaves at either end of the joined text.
        return ayahText.trim();
    }
    /**
     * Builds mushaf-style text for an ayah range in the font the user selected, with a fixed
     * Arabic line in front when the range opens the first ruku.
     */
    public String getAyahMushafTextBetweenAyahNumbers(Context context, Integer surahNumber,
                                                      Integer startingAyahNumber, Integer endingAyahNumber, Integer rukuNumber) {
        DatabaseHelper dbHelper = getDatabaseHelper(context);
        // Unlike the share method, the font here follows the user's setting, so the selected
        // column changes with it.
        Settings.ArabicFont selectedFontEnum = Settings.ArabicFont.getSelectedArabicFontEnum(context);

        Cursor cursor = dbHelper.query("ayah",
                new String[] { "AyahNumber", selectedFontEnum.getColumn(), "Ruku", "Sajda" },
                "surahnumber = " + surahNumber +
                        " AND ayahnumber >= " + startingAyahNumber +
                        " AND ayahnumber <= " + endingAyahNumber,
                null);
        StringBuilder stringBuilder = new StringBuilder();
        try {
            if(cursor.moveToFirst()) {
                do {
                    // An empty surah name, -1 as surah number and null as the last argument are
                    // passed, since this text has no surah heading of its own.
                    stringBuilder.append(
                            selectedFontEnum.formatForMushaf(cursor.getInt(0),
                                    cursor.getString(1),
                                    "", -1,
                                    cursor.getInt(2) == 1,
                                    cursor.getInt(3) == 1,
                                    null
                            )
                    );
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
            dbHelper.close();
        }
        String ayahText = stringBuilder.toString();

        // rukuNumber must not be null. The line is added for ruku 1 unless the surah is 1 or 9 and
        // the range starts at ayah 1; e.g. surah 2 from ayah 1 gets it, surah 1 from ayah 1 does
        // not, and surah 9 from ayah 5 does.
        if(rukuNumber.equals(1) && !(
                (surahNumber.equals(1) || surahNumber.equals(9)) && startingAyahNumber.equals(1))) {
            ayahText = "\u0628\u0650\u0633\u0652\u0645\u0650 \u0627\u0644\u0644\u0651\u0670\u0647\u0650 \u0627\u0644\u0631\u0651\u064e\u062d\u0652\u0645\u0670\u0646\u0650 \u0627\u0644\u0631\u0651\u064e\u062d\u0650\u064a\u0652\u0645\u0650" +
                    "\n" + ayahText;
        }

        return ayahText.trim();
    }

    /**
     * Builds the translation text from the given ayah to the last ayah of the surah, with a
     * numbered marker after each ayah.
     */
    public String getAyahTranslationForMushaf(Context context, Integer surahNumber,
                                              Integer urduAyahNumber) {
        DatabaseHelper dbHelper = getDatabaseHelper(context);

        String rangeStartColumn = "ayahnumber";
        // Only a lower bound is applied to the ayah number, so every later ayah in the surah is
        // included.
        Cursor cursor = dbHelper.query("ayah",
                new String[] { rangeStartColumn, "translation", "Ruku" },
                "surahnumber = " + surahNumber +
                        " AND ayahnumber >= " + urduAyahNumber,
                null);
        StringBuilder stringBuilder = new StringBuilder();
        try {
            if(cursor.moveToFirst()) {
                do {
                    int ayahNumber = cursor.getInt(0);
                    boolean isRuku = cursor.getInt(2) == 1;
                    // The marker is HTML with nested small tags and bold, so the result is meant
                    // to be rendered as HTML; ayah 12 gives the number 12 in brackets at a smaller
                    // size.
                    String quranicSymbol = "   <small>(<b><small><small>"+ ayahNumber +
                            "</small></small></b>)</small>   ";

                    stringBuilder.append(cursor.getString(1));
                    // An ayah that ends a ruku gets an extra sign and a newline after its marker;
                    // other ayat get a space before the marker so the text runs on.
                    stringBuilder.append(isRuku ? quranicSymbol + " \u060f\n" : " " + quranicSymbol + " ");

                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
            dbHelper.close();
        }
        String ayahText = stringBuilder.toString();

        // The fixed line is put in front unless the surah is 1 or 9 and the text starts at ayah 1;
        // e.g. surah 2 from ayah 40 gets it.
        if(!((surahNumber.equals(1) || surahNumber.equals(9)) && urduAyahNumber.equals(1))) {
            ayahText = "\u0634\u0631\u0648\u0639 \u0627\u0644\u0644\u0647 \u06a9\u0627 \u0646\u0627\u0645 \u0644\u06d2 \u06a9\u0631 \u062c\u0648 \u0628\u0691\u0627 \u0645\u06c1\u0631\u0628\u0627\u0646 \u0646\u06c1\u0627\u06cc\u062a \u0631\u062d\u0645 \u0648\u0627\u0644\u0627 \u06c1\u06d2" +
                    "\n" + ayahText;
        }

        return ayahText.trim();
    }

    /**
     * Builds the HTML text of a whole parah in the selected font together with a map from each
     * entry's running position to the surah and ayah it belongs to.
     */
    public ParahMushafActivity.ParahTextDTO getAyahTextByParah(Context context,
                                                               Integer parahNumber) {
        // Keys are positions counted from 0 in the order entries are written, so the map has to be
        // filled in the same order as the text.
        HashMap<Integer, ParahMushafActivity.ParahAyahInfo> parahAyahInfoMap =
                new HashMap<>();

        DatabaseHelper dbHelper = getDatabaseHelper(context);
        Settings.ArabicFont selectedFontEnum = Settings.ArabicFont.getSelectedArabicFontEnum(context);

        // Columns are read by position: 0 surah, 1 ayah, 2 font text, 3 ruku, 4 sajda, 5 surah
        // name, 6 parah division; sorting by id keeps the ayat in stored order across surahs.
        Cursor cursor = dbHelper.query("ayah",
                new String[] { "surahnumber", "ayahnumber", selectedFontEnum.getColumn(),
                        "ruku", "sajda", "surahname", "parahdivision" },
                "parahNumber = " + parahNumber,
                "id ASC");

        StringBuilder stringBuilder = new StringBuilder();
        // headerCount marks whether the first heading is written, previousSurahNumber detects a
        // surah change, and ayahCount is the next map position.
        int headerCount = 0, previousSurahNumber = 0, ayahCount = 0;
        // The heading colour depends on the theme so it stays readable on a dark background.
        String headingColor = Settings.Theme.isDarkTheme(context) ? "#FFFFC0" : "#009688";


        try {
            if(cursor.moveToFirst()) {
                do {
                    String surahName = cursor.getString(5);
                    int surahNumber = cursor.getInt(0);

                    // A heading is written for the first row, even when the parah starts in the
                    // middle of a surah, and again each time the surah number changes.
                    if(headerCount == 0 || surahNumber != previousSurahNumber) {
                        String surahHeader = "<small>\ufd3f \u067e\u0627\u0631\u06c1 "+ parahNumber +" \u0633\u0648\u0631\u06c3 " + surahName + " " + surahNumber +"\ufd3e</small>";
                        // The fixed line is left out for surah 1 in parah 1 and for surah 9; every
                        // other heading gets it with a line break.
                        String bismillah = (surahNumber == 1 && parahNumber == 1) || surahNumber == 9
                                ? ""
                                : "\u0628\u0650\u0633\u0652\u0645\u0650 \u0627\u0644\u0644\u0651\u0670\u0647\u0650 \u0627\u0644\u0631\u0651\u064e\u062d\u0652\u0645\u0670\u0646\u0650 \u0627\u0644\u0631\u0651\u064e\u062d\u0650\u06cc\u0652\u0645\u0650<br/>";
                        if(!bismillah.equals("")) {
                            // The bismillah line takes its own position in the map
                            parahAyahInfoMap.put(
                                    ayahCount++, new ParahMushafActivity.ParahAyahInfo(1, 1));
                        }
                        // A line break goes before every heading except the first, so the text
                        // does not open with an empty line.
                        String replaceCharacter = ("".equals(stringBuilder.toString()) ? "" : "<br/>");
                        stringBuilder.append("<font color=\"" + headingColor + "\">"
                                + replaceCharacter
                                + surahHeader
                                + "</font><br/>"
                                + bismillah);
                        headerCount++;
                    }
                    int ayahNumber = cursor.getInt(1);
                    stringBuilder.append(
                            selectedFontEnum.formatForMushaf(ayahNumber,
                                    cursor.getString(2),
                                    surahName, surahNumber,
                                    cursor.getInt(3) == 1, cursor.getInt(4) == 1,
                                    cursor.getString(6)
                            )
                    );
                    // Each ayah takes the next position; e.g. a parah opening with a new surah
                    // gives position 0 to the line above and position 1 to that surah's first
                    // ayah.
                    parahAyahInfoMap.put(
                            ayahCount++,
                            new ParahMushafActivity.ParahAyahInfo(surahNumber, ayahNumber)
                    );
                    // Stored after the row is written so the next row compares against the surah
                    // just finished.
                    previousSurahNumber = surahNumber;
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
            dbHelper.close();
        }

        String ayahText = stringBuilder.toString();
        // The text is trimmed but the map keeps the positions counted while building it.
        return new ParahMushafActivity.ParahTextDTO(ayahText.trim(), parahAyahInfoMap);
    }

    /**
     * Builds the HTML translation of a whole parah, with a bold coloured heading before each surah
     * and a numbered marker after each ayah.
     */
    public String getAyahTranslationByParah(Context context,
                                            Integer parahNumber) {
        DatabaseHelper dbHelper = getDatabaseHelper(context);

        // The parah number is passed as a bound argument rather than pasted into the SQL; no ORDER
        // BY is given, so rows come in the database's default order.
        Cursor cursor = dbHelper.rawQuery("Select translation, surahnumber, ayahnumber, ruku, surahname from ayah where parahnumber = ?",
                new String[] { String.valueOf(parahNumber) });
        String headingColor = Settings.Theme.isDarkTheme(context) ? "#FFFFC0" : "#009688";
        StringBuilder stringBuilder = new StringBuilder();
        int headerCount = 0, previousSurahNumber = 0;
        String surahHeader;
        String bismillah;
        try {
            if(cursor.moveToFirst()) {
                do {
                    int surahNumber = cursor.getInt(1);
                    // Same rule as the Arabic parah text: a heading for the first row and for each
                    // new surah.
                    if(headerCount == 0 || previousSurahNumber != surahNumber) {
                        surahHeader = "\ufd3f \u067e\u0627\u0631\u06c1 "+ parahNumber +" \u0633\u0648\u0631\u06c3 " + cursor.getString(4) + " \ufd3e";
                        // The translated opening line is skipped for surah 1 in parah 1 and for
                        // surah 9, matching the Arabic text built by getAyahTextByParah.
                        bismillah = (surahNumber == 1 && parahNumber == 1)
                                || (surahNumber == 9)
                                ? ""
                                : "\u0627\u0644\u0644\u06c1 \u06a9\u06d2 \u0646\u0627\u0645 \u0633\u06d2 \u062c\u0648 \u0631\u062d\u0645\u0627\u0646 \u0648 \u0631\u062d\u06cc\u0645 \u06c1\u06d2<br/>";
                        stringBuilder.append("<b><font color=\"" + headingColor + "\">" + surahHeader
                                + "</font></b><br/>" + bismillah);
                        headerCount++;
                    }
                    // Updated on every row, not only when a heading is written, so a surah change
                    // is caught on its first ayah.
                    previousSurahNumber = surahNumber;
                    String quranicSymbol = "   <small>(<b><small><small>"+ cursor.getInt(2) +
                            "</small></small></b>)</small>   ";

                    stringBuilder.append(cursor.getString(0));
                    // Ruku-ending ayat get an extra sign and a newline after the marker; others
                    // run on with spaces.
                    stringBuilder.append(cursor.getInt(3) == 1 ?
                            quranicSymbol + " \u060f\n" : " " + quranicSymbol + " ");
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
            dbHelper.close();
        }
        String ayahText = stringBuilder.toString();

        return ayahText.trim();
    }

    /**
     * Joins the translations of an ayah range for sharing, stripping digits from each translation
     * and putting a fixed separator sign after each ayah.
     */
    public String getMultipleAyahTranslationForShare(Context context, Integer surahNumber,
                                                     Integer startingAyahNumber, Integer endingAyahNumber) {
        DatabaseHelper dbHelper = getDatabaseHelper(context);

        // All three numbers are bound as string arguments, and the range includes both ends.
        Cursor cursor = dbHelper.rawQuery("Select translation, ruku from ayah WHERE surahnumber = ? AND ayahnumber >= ? AND ayahnumber <= ?",
                new String[] { String.valueOf(surahNumber), String.valueOf(startingAyahNumber), String.valueOf(endingAyahNumber) });
        StringBuilder stringBuilder = new StringBuilder();
        try {
            if(cursor.moveToFirst()) {
                boolean isRuku;
                do {
                    isRuku = cursor.getInt(1) == 1;
                    // Digits are removed from each translation before joining, through
                    // TextUtil.removeDigits.
                    stringBuilder.append(
                            TextUtil.removeDigits(cursor.getString(0)
                            )
                    );
                    // A ruku-ending ayah gets an extra sign after the separator; others get spaces
                    // on both sides.
                    stringBuilder.append(
                            isRuku ? "\u06de \u060f " : " \u06de "
                    );
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
            dbHelper.close();
        }
        String ayahText = stringBuilder.toString();

        return ayahText.trim();
    }

    /**
     * Returns an open helper that the caller must close; every method here does so in a finally
     * block.
     */
    private DatabaseHelper getDatabaseHelper(Context context) throws SQLException {
        // The application context is passed so the helper does not hold on to an activity.
        DatabaseHelper dbHelper = new DatabaseHelper(context.getApplicationContext());

        try {
            dbHelper.createDataBase();
        } catch (IOException ioe) {
            // The IOException becomes an Error, which the catch (Exception) blocks in this class
            // do not catch.
            throw new Error("Unable to create database");
        }

        // Opened after createDataBase has completed, so the database file is expected to be in
        // place before it is opened.
        dbHelper.openDataBase();
        return dbHelper;
    }

    /**
     * Searches the Quran text, translation or tafseer for the query held in the DTO and returns
     * one result per matching ayah, ordered by surah.
     */
    public List<AyahSearchDTO> getSearchResult(Context context, AyahQueryDTO ayahQueryDTO) {

        DatabaseHelper dbHelper = getDatabaseHelper(context);

        String searchSource = ayahQueryDTO.getSearchSource();
        String sourceColumn = getSourceColumn(searchSource);
        String whereClause = getSelection(ayahQueryDTO, sourceColumn);
        // An empty selection would match every row, so the helper is closed and an empty list
        // returned; getSelection gives this when the query has no separators, no surah filter, and
        // the match mode is neither exact nor partial.
        if(whereClause.equals("")) {
            dbHelper.close();
            return new ArrayList<>();
        }

        // Only a Quran search adds the text column used for setTextWithAraab below.
        boolean isSearchInQuran = "quran".equalsIgnoreCase(searchSource);

        // The select order fixes the indices read below: 0 surah, 1 ayah, 2 searched column, 3
        // surah name, 4 the extra Quran text column.
        String[] columns = getSelectColumns(sourceColumn, isSearchInQuran);

        String orderBy = " surahnumber ASC ";
        List<AyahSearchDTO> ayahList = new ArrayList<AyahSearchDTO>();

        Cursor cursor = null;

        try {
            cursor = dbHelper
                    .query("ayah", columns, whereClause, orderBy);
            if (cursor.moveToFirst()) {
                do {
                    AyahSearchDTO ayahSearchDTO = new AyahSearchDTO();
                    ayahSearchDTO.setSurahNumber(cursor.getInt(0));
                    ayahSearchDTO.setAyahNumber(cursor.getInt(1));
                    ayahSearchDTO.setText(cursor.getString(2));
                    ayahSearchDTO.setSurahName(cursor.getString(3));
                    if (isSearchInQuran)
                        ayahSearchDTO.setTextWithAraab(cursor.getString(4));
                    ayahList.add(ayahSearchDTO);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor may be null here because the query runs inside the try, so a failed query
            // must not cause a second failure while closing.
            if (cursor != null) {
                cursor.close();
            }
            dbHelper.close();
        }

        return ayahList;
    }

    /**
     * Maps the search source to the column that is searched, ignoring letter case.
     */
    private String getSourceColumn(String searchSource) {
        String sourceColumn;
        switch (searchSource.toLowerCase()) {
            case "translation":
                sourceColumn = "translation";
                break;
            case "tafseer":
                sourceColumn = "tafseer";
                break;
            // Any other source, "quran" included, searches the plain Arabic text column.
            default:
                sourceColumn = "ayahtextplain";
                break;
        }
        return sourceColumn;
    }

    /**
     * Builds the SQL WHERE text for a search: terms joined by "&" must all match, terms joined by
     * "+" may match any, and an optional surah filter wraps the whole clause.
     */
    private String getSelection(AyahQueryDTO ayahQueryDTO, String sourceColumn) {
        StringBuilder query = new StringBuilder();
        String searchQuery = ayahQueryDTO.getSearchQuery();
        String searchMatch = ayahQueryDTO.getSearchMatch();
        try {
            // Quotes are doubled so the search text cannot break out of the SQL literal
            searchQuery = searchQuery.replace("'", "''");
            // The "&" check comes first, so "a&b+c" splits only on "&" and "b+c" is searched as
            // one term.
            if (searchQuery.contains("&")) {
                // String.split drops trailing empty strings, so "a&" gives one term, while "a&&b"
                // keeps a blank middle term.
                String[] terms = searchQuery.split("&");
                for (int i = 0; i < terms.length; i++) {
                    String term = terms[i].trim();
                    switch (searchMatch.toLowerCase()) {
                        case "exact match":
                            // Exact match tests four cases for the term: at the start followed by
                            // a space, at the end after a space, between spaces, or the whole
                            // value.
                            query.append("( ").append(sourceColumn).append(" LIKE '").append(term).append(" %' OR ")
                                    .append(sourceColumn).append(" LIKE '% ").append(term).append("' OR ")
                                    .append(sourceColumn).append(" LIKE '% ").append(term).append(" %' OR ")
                                    .append(sourceColumn).append(" = '").append(term).append("') ");
                            break;
                        case "partial match":
                            query.append("( ").append(sourceColumn).append(" LIKE '%").append(term).append("%')");
                            break;
                    }
                    // A connector is added whenever another term follows, since a blank term
                    // also adds its clause.
                    if (i < terms.length - 1) {
                        query.append(" AND ");
                    }
                }
            } else if (searchQuery.contains("+")) {
                // The plus sign is escaped because split takes a regular expression, in which "+"
                // alone is a quantifier.
                String[] terms = searchQuery.split("\\+");
                for (int i = 0; i < terms.length; i++) {
                    String term = terms[i].trim();
                    switch (searchMatch.toLowerCase()) {
                        case "exact match":
                            query.append("( ").append(sourceColumn).append(" LIKE '").append(term).append(" %' OR ")
                                    .append(sourceColumn).append(" LIKE '% ").append(term).append("' OR ")
                                    .append(sourceColumn).append(" LIKE '% ").append(term).append(" %' OR ")
                                    .append(sourceColumn).append(" = '").append(term).append("') ");
                            break;
                        case "partial match":
                            query.append("( ").append(sourceColumn).append(" LIKE '%").append(term).append("%') ");
                            break;
                    }
                    // Using OR means any one term is enough; e.g. "mercy+light" in partial mode
                    // yields "( col LIKE '%mercy%')  OR ( col LIKE '%light%') ".
                    if (i < terms.length - 1) {
                        query.append(" OR ");
                    }
                }
            } else {
                // With a single term the builder is replaced rather than appended to, and no
                // surrounding parentheses are added until the surah filter below.
                switch (searchMatch.toLowerCase()) {
                    case "exact match":
                        // The same four exact-match cases as above, written for the whole query;
                        // "sun" matches "sun", "sun rises" and "the sun rises" but not "sunset".
                        query = new StringBuilder(sourceColumn + " LIKE '" + searchQuery + " %' OR " + sourceColumn + " LIKE '% " + searchQuery + "' OR " + sourceColumn + " LIKE '% " + searchQuery + " %' OR " + sourceColumn + " = '" + searchQuery + "'");
                        break;
                    case "partial match":
                        // Partial match finds the text anywhere in the column, including inside
                        // longer words.
                        query = new StringBuilder(sourceColumn + " LIKE '%" + searchQuery + "%'");
                        break;
                }
            }
            // The surah filter is applied last so it wraps every term in one pair of parentheses
            // and binds to all of them.
            Integer surahNumber = ayahQueryDTO.getSurahNumber();
            if (surahNumber != null) {
                // e.g. surah 2 with "light" in partial mode gives "surahnumber = 2 AND ( col LIKE
                // '%light%' )"; without the parentheses an OR list would escape the surah filter.
                query = new StringBuilder("surahnumber = " +
                        surahNumber + " AND ( " + query + " )");
            }
        } catch (Exception e) {
            // An unusable query yields whatever selection was built so far
        }
        return query.toString();
    }

    /**
     * Returns, for one surah, a map from ruku number starting at 1 to the number of the ayah that
     * ends that ruku.
     */
    public Map<Integer, Integer> getRukuInformation(Context context, Integer surahNumber) {

        DatabaseHelper dbHelper = getDatabaseHelper(context);

        // Only ayat whose ruku flag is 1 are selected, which is the same flag getAyah reads as the
        // end of a ruku.
        String whereClause = "surahnumber = " + surahNumber +
                " AND ruku = 1";
        // Sorting by ayah number is what lets the counter below give rukus their numbers in order.
        Cursor cursor = dbHelper.query("ayah", new String[]{"ayahnumber"}, whereClause,
                "ayahnumber");
        Map<Integer, Integer> rukuInformation = new HashMap<>();
        try {
            int rukuNumber = 1;
            if (cursor.moveToFirst()) {
                do {
                    // The counter grows with each row, so flagged ayat 7 and 20 give {1=7, 2=20};
                    // a surah with no flagged ayat gives an empty map.
                    rukuInformation.put(rukuNumber++, cursor.getInt(0));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
            dbHelper.close();
        }

        return rukuInformation;
    }

    /**
     * Returns the select column list for getSearchResult, whose fixed order the reading code
     * depends on.
     */
    private String[] getSelectColumns(String sourceColumn, boolean isSearchInQuran) {
        if (isSearchInQuran) {
            // The fifth column is added only for Quran searches and must stay last so the first
            // four indices stay the same in both cases.
            return new String[]{"surahnumber",
                    "ayahnumber",
                    sourceColumn,
                    "surahname",
                    "ayahtextqalam"};
        }
        return new String[]{"surahnumber",
                "ayahnumber",
                sourceColumn,
                "surahname"};
    }
}
