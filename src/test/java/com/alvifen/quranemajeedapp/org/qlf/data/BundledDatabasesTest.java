/*
 * Reads the bundled Quran, notes and collections data through AyahTextService, NotesTextService
 * and CollectionService, with the Robolectric application as context. Each test compares counts
 * and lookups against fixed numbers: surahs, parahs, ayah lists, rukus, a search hit, and the
 * initial notes and collections.
 */
package com.alvifen.quranemajeedapp.org.qlf.data;

import android.content.Context;

import com.alvifen.quranemajeedapp.org.qlf.models.Ayah;
import com.alvifen.quranemajeedapp.org.qlf.models.SurahInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The three bundled databases, read through the app's own services.
 */
@RunWith(RobolectricTestRunner.class)
public class BundledDatabasesTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * JUnit builds a new instance for each test, so every test gets its own service.
     */
    private final AyahTextService textService = new AyahTextService();

    @Test
    public void surahListHasAll114InOrder() {
        // Index 1 is surah 2 with 286 ayahs, and surah 114 has 6. Surah 115 is out of range and
        // gives null. There are 30 parahs.
        List<SurahInfo> surahs = textService.getSurahInfoList(context);
        assertEquals(114, surahs.size());
        assertEquals(Integer.valueOf(2), surahs.get(1).getSurahNumber());
        assertEquals(Integer.valueOf(286), surahs.get(1).getAyahCount());
        assertEquals(Integer.valueOf(6), textService.getSurahInfoBySurah(context, 114).getAyahCount());
        assertNull(textService.getSurahInfoBySurah(context, 115));
        assertEquals(30, textService.getParahInfoList(context).size());
    }

    /**
     * Surah 1 gives 7 entries and surah 9 gives 129, with no extra entry in either. Surah 112
     * gives 5 entries for its 4 ayahs, and index 4 is ayah 4, so the extra entry comes first.
     */
    @Test
    public void ayahListHasBismillahEntryExceptInSurahsOneAndNine() {
        assertEquals(7, textService.getAyahListBySurah(context, 1).size());
        List<Ayah> ikhlas = textService.getAyahListBySurah(context, 112);
        assertEquals(5, ikhlas.size());
        assertEquals(Integer.valueOf(4), ikhlas.get(4).getAyahNumber());
        assertEquals(129, textService.getAyahListBySurah(context, 9).size());
    }

    /**
     * The parah text is HTML. The part before the first "</font>" is its opening header, which
     * must name surah 78 in Arabic after a fixed prefix.
     */
    @Test
    public void parahThirtyStartsWithSurahSeventyEight() {
        String text = textService.getAyahTranslationByParah(context, 30);
        String firstHeader = text.substring(0, text.indexOf("</font>"));
        assertTrue(firstHeader, firstHeader.contains("\u0633\u0648\u0631\u06c3 " + textService.getSurahInfoBySurah(context, 78).getNameArabic()));
    }

    /**
     * The map has one entry per ruku. Its value is the ruku's last ayah, so ruku 40 of surah 2
     * ends at ayah 286. Surah 112 has a single ruku.
     */
    @Test
    public void rukuInformationEndsEachRukuOfSurahTwo() {
        Map<Integer, Integer> rukus = textService.getRukuInformation(context, 2);
        assertEquals(40, rukus.size());
        assertEquals(Integer.valueOf(286), rukus.get(40));
        assertEquals(1, textService.getRukuInformation(context, 112).size());
    }

    @Test
    public void searchFindsAWordOfTheSecondAyah() {
        // The arguments are the query, the lowercase source "quran", the lowercase match "exact
        // match", and null as the fourth argument. The first hit must be 1:2.
        List<AyahSearchDTO> results = textService.getSearchResult(context,
                new AyahQueryDTO("\u0627\u0644\u062d\u0645\u062f", "quran", "exact match", null));
        assertTrue(results.size() > 0);
        assertEquals(1, results.get(0).getSurahNumber().intValue());
        assertEquals(2, results.get(0).getAyahNumber().intValue());
    }

    /**
     * A fresh notes store holds one category, and there are no collections.
     */
    @Test
    public void notesDatabaseHoldsTheDefaultCategory() {
        assertEquals(Arrays.asList("\u0642\u0631\u0622\u0646"), new NotesTextService().getCategoriesList(context));
        assertTrue(new CollectionService().getAllCollections(context).isEmpty());
    }
}
