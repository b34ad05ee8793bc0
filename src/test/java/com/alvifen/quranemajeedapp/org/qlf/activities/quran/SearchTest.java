/*
 * Drives the search screen end to end under Robolectric. Each test opens AyahSearchActivity from
 * the main screen or from a reading screen, fills the form through search(), and reads back the
 * result count label, the result rows, and whether the options panel is shown. Some tests also
 * check what a search leaves behind: the view mode preference, the stored suggestions, and the
 * intent a result row starts. After a search that finds results the options panel is hidden, so
 * any test that searches again clicks search_options first.
 */
package com.alvifen.quranemajeedapp.org.qlf.activities.quran;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvifen.quranemajeedapp.org.qlf.R;
import com.alvifen.quranemajeedapp.org.qlf.TestSupport;
import com.alvifen.quranemajeedapp.org.qlf.activities.main.MainActivity;
import com.alvifen.quranemajeedapp.org.qlf.data.AyahQueryDTO;
import com.alvifen.quranemajeedapp.org.qlf.data.Settings;
import com.alvifen.quranemajeedapp.org.qlf.utils.PreferenceUtil;
import com.alvifen.quranemajeedapp.org.qlf.utils.SearchSuggestionUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Search in the Quran, its translation and tafseer: AyahSearchActivity on the rules of
 * AyahTextService.getSearchResult.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * The Robolectric application, used to read the preferences and suggestions that the activity
     * writes during a test.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void searchOnTheMainThread() {
        // Runs each AsyncTask body directly on the calling thread, so a search is finished before
        // the assertions read the count label and the recycler view.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Clicks link index 1 on the main screen and returns the AyahSearchActivity that the click
     * started. The first test confirms this is the "Search Quran" screen.
     */
    private static AyahSearchActivity openFromQuranTab() {
        MainActivity main = TestSupport.main();
        TestSupport.clickLink(main, 1);
        return TestSupport.follow(main, AyahSearchActivity.class);
    }

    /**
     * Types the query, picks the source and the match by their labels, and presses Search.
     */
    private static void search(Activity activity, String query, int source, String match) {
        // source is a radio button id such as default_type_radio_button, radioTranslation or
        // radioTafseer, and it is checked directly by that id.
        activity.<RadioButton>findViewById(source).setChecked(true);
        // Every touchable view in the match group is cast to RadioButton, so the group must hold
        // only radio buttons. If no label equals match, the earlier choice stays checked.
        for (View view : activity.findViewById(R.id.radioSearchMatch).getTouchables()) {
            if (((RadioButton) view).getText().toString().equals(match)) {
                ((RadioButton) view).setChecked(true);
            }
        }
        // The query is typed after both choices are made, so the click that follows searches with
        // all three settings.
        activity.<AutoCompleteTextView>findViewById(R.id.searchEditText).setText(query);
        activity.findViewById(R.id.searchButton).performClick();
        TestSupport.idle();
    }

    /**
     * The label reads like "1 result(s)", and tests compare the whole string.
     */
    private static String count(Activity activity) {
        return activity.<TextView>findViewById(R.id.result_count).getText().toString();
    }

    private static RecyclerView results(Activity activity) {
        return activity.findViewById(R.id.search_recycler_view);
    }

    /**
     * An exact Quran search for one word finds one ayah. Its label's digits joined give "1122", so
     * the label shows surah 112 and ayah 2 with a separator between them, which the regex strips
     * out.
     */
    @Test
    public void quranSearchFromTheQuranTabListsEachMatchWithItsSurahAndAyah() {
        AyahSearchActivity activity = openFromQuranTab();
        assertEquals("Search Quran", activity.getSupportActionBar().getTitle().toString());
        search(activity, "\u0627\u0644\u0635\u0645\u062f", R.id.default_type_radio_button, "Exact Match");
        assertEquals("1 result(s)", count(activity));
        // A search with results collapses the options panel.
        assertEquals(View.GONE, activity.findViewById(R.id.search_options_layout).getVisibility());
        View row = TestSupport.row(results(activity), 0);
        String label = ((TextView) row.findViewById(R.id.surahAyahNumber)).getText().toString();
        assertEquals(label, "1122", label.replaceAll("[^0-9]", ""));
        CharSequence text = ((TextView) row.findViewById(R.id.text)).getText();
        // The matched row's text must carry at least one ForegroundColorSpan, which is the
        // highlight of the query.
        assertTrue(((Spanned) text).getSpans(0, text.length(), ForegroundColorSpan.class).length > 0);
    }

    /**
     * The two queries differ only in one code point, U+064A in the first and U+06CC in the second,
     * and both must produce the same count.
     */
    @Test
    public void urduLettersMatchTheirArabicForms() {
        AyahSearchActivity activity = openFromQuranTab();
        search(activity, "\u0627\u0644\u0631\u062d\u064a\u0645", R.id.default_type_radio_button, "Exact Match");
        String arabic = count(activity);
        // Reopens the options panel, which the first successful search hid.
        activity.findViewById(R.id.search_options).performClick();
        search(activity, "\u0627\u0644\u0631\u062d\u06cc\u0645", R.id.default_type_radio_button, "Exact Match");
        assertEquals(arabic, count(activity));
        assertTrue(results(activity).getAdapter().getItemCount() > 0);
    }

    /**
     * The query here is the line-84 word without its first letter. As an exact match it finds
     * nothing, but as a partial match it finds the same single ayah.
     */
    @Test
    public void exactMatchFindsWholeWordsAndPartialMatchAlsoPartsOfWords() {
        AyahSearchActivity activity = openFromQuranTab();
        search(activity, "\u0644\u0635\u0645\u062f", R.id.default_type_radio_button, "Exact Match");
        assertEquals("0 result(s)", count(activity));
        // With zero results the panel stays open, so the second search needs no click on
        // search_options.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.search_options_layout).getVisibility());
        search(activity, "\u0644\u0635\u0645\u062f", R.id.default_type_radio_button, "Partial Match");
        assertEquals("1 result(s)", count(activity));
    }

    /**
     * With '&', both terms must be in the same ayah, which gives 1 result. With '+', either term
     * is enough, which gives 2 results.
     */
    @Test
    public void ampersandNeedsAllTermsAndPlusAnyTerm() {
        AyahSearchActivity activity = openFromQuranTab();
        search(activity, "\u0627\u0644\u0644\u0647 & \u0627\u0644\u0635\u0645\u062f", R.id.default_type_radio_button, "Exact Match");
        assertEquals("1 result(s)", count(activity));
        activity.findViewById(R.id.search_options).performClick();
        search(activity, "\u0627\u0644\u0635\u0645\u062f + \u064a\u0648\u0644\u062f", R.id.default_type_radio_button, "Exact Match");
        assertEquals("2 result(s)", count(activity));
    }

    @Test
    public void readingScreenSearchStaysWithinItsSurah() {
        // Starts the reading screen at 112:1 and opens search from its menu. The title then names
        // the surah, and the '+' query counts only ayahs of surah 112.
        Activity reading = TestSupport.start(AyahViewActivity.class, TestSupport.surahIntent(AyahViewActivity.class, 112, 1));
        TestSupport.clickMenu(reading, R.id.search_surah);
        AyahSearchActivity activity = TestSupport.follow(reading, AyahSearchActivity.class);
        assertEquals("Search in Surah: 112 - Al-Ikhlas", activity.getSupportActionBar().getTitle().toString());
        search(activity, "\u0627\u0644\u0644\u0647 + \u0627\u062d\u062f", R.id.default_type_radio_button, "Exact Match");
        assertEquals("2 result(s)", count(activity));
    }

    @Test
    public void translationAndTafseerSearchesSetTheViewModeThatShowsThem() {
        AyahSearchActivity activity = openFromQuranTab();
        search(activity, "\u06cc\u06a9\u062a\u0627", R.id.radioTranslation, "Partial Match");
        // The count label is the failure message, so a failed run shows what the screen reported.
        assertTrue(count(activity), results(activity).getAdapter().getItemCount() > 0);
        assertEquals(Settings.ViewMode.QURAN_AND_TRANSLATION.toString(), PreferenceUtil.getViewMode(context));
        activity.findViewById(R.id.search_options).performClick();
        search(activity, "\u0646\u0645\u0648\u0646\u06c1 \u062a\u0641\u0633\u06cc\u0631", R.id.radioTafseer, "Partial Match");
        assertEquals("11 result(s)", count(activity));
        assertEquals(Settings.ViewMode.QURAN_AND_TAFSEER.toString(), PreferenceUtil.getViewMode(context));
    }

    /**
     * The plain text of the first result row, without its spans.
     */
    private static String firstRow(Activity activity) {
        return ((TextView) TestSupport.row(results(activity), 0).findViewById(R.id.text)).getText().toString();
    }

    /**
     * The query starts with an opening parenthesis. The row must still contain it, followed by a
     * space, a word and ')', after both partial and exact matching, so highlighting keeps the
     * query and the ayah's text unchanged.
     */
    @Test
    public void highlightsTakeTheQueryAsTextAndLeaveTheAyahsWordsAsTheyAre() {
        AyahSearchActivity activity = openFromQuranTab();
        String namely = "(\u06cc\u0639\u0646\u06cc";
        search(activity, namely, R.id.radioTranslation, "Partial Match");
        assertTrue(firstRow(activity).contains(namely + " \u0642\u0631\u0622\u0646)"));
        activity.findViewById(R.id.search_options).performClick();
        search(activity, namely, R.id.radioTranslation, "Exact Match");
        assertTrue(firstRow(activity).contains(namely + " \u0642\u0631\u0622\u0646)"));
        activity.findViewById(R.id.search_options).performClick();
        // 2:6 ends with this phrase.
        search(activity, "\u0645\u0627\u0646\u0646\u06d2 \u0648\u0627\u0644\u06d2 \u0646\u06c1\u06cc\u06ba \u06c1\u06cc\u06ba", R.id.radioTranslation, "Exact Match");
        // The row must end with the matched phrase plus the word before it, so nothing is dropped
        // or added at the end of the ayah.
        assertTrue(firstRow(activity), firstRow(activity).endsWith("\u0648\u06c1 \u0645\u0627\u0646\u0646\u06d2 \u0648\u0627\u0644\u06d2 \u0646\u06c1\u06cc\u06ba \u06c1\u06cc\u06ba"));
    }

    /**
     * A query of only spaces does nothing, so the count label stays GONE. After a real search the
     * search_options button appears, reopens the panel, and its tips dialog mentions "Exact
     * Match".
     */
    @Test
    public void optionsCollapseAfterASearchAndComeBackWithTipsAndBlankQueriesDoNothing() {
        AyahSearchActivity activity = openFromQuranTab();
        search(activity, "  ", R.id.default_type_radio_button, "Partial Match");
        assertEquals(View.GONE, activity.findViewById(R.id.result_count).getVisibility());
        search(activity, "\u0627\u0644\u0635\u0645\u062f", R.id.default_type_radio_button, "Partial Match");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.search_options).getVisibility());
        activity.findViewById(R.id.search_options).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.search_options_layout).getVisibility());
        activity.findViewById(R.id.tips).performClick();
        TestSupport.idle();
        assertTrue(TestSupport.dialogMessage().contains("Exact Match"));
    }

    /**
     * After one search the stored suggestions are exactly that one query, so the list starts each
     * test empty. A freshly opened search screen offers that query first in its autocomplete
     * adapter.
     */
    @Test
    public void aSearchTermIsOfferedAsASuggestionNextTime() {
        AyahSearchActivity activity = openFromQuranTab();
        search(activity, "\u0627\u0644\u0635\u0645\u062f", R.id.default_type_radio_button, "Partial Match");
        assertEquals(Arrays.asList("\u0627\u0644\u0635\u0645\u062f"), Arrays.asList(SearchSuggestionUtil.getAyahSearchSuggestionArray(context)));
        AyahSearchActivity next = openFromQuranTab();
        AutoCompleteTextView field = next.findViewById(R.id.searchEditText);
        assertEquals("\u0627\u0644\u0635\u0645\u062f", field.getAdapter().getItem(0).toString());
    }

    /**
     * Clicking the first row starts the reading screen with surahNumber "112" and ayahNumber "2"
     * as string extras, and the query inside a serializable AyahQueryDTO.
     */
    @Test
    public void aResultOpensTheReadingScreenAtItsAyahWithTheQuery() {
        AyahSearchActivity activity = openFromQuranTab();
        search(activity, "\u0627\u0644\u0635\u0645\u062f", R.id.default_type_radio_button, "Partial Match");
        TestSupport.row(results(activity), 0).performClick();
        Intent open = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals("112", open.getStringExtra("surahNumber"));
        assertEquals("2", open.getStringExtra("ayahNumber"));
        AyahViewActivity reading = TestSupport.start(AyahViewActivity.class, open);
        assertEquals("\u0627\u0644\u0635\u0645\u062f", ((AyahQueryDTO) reading.getIntent().getSerializableExtra("queryDTO")).getSearchQuery());
        androidx.viewpager.widget.ViewPager pager = reading.findViewById(R.id.pager);
        // The pager position is measured from the last page, so ayah 2 must sit two pages before
        // the end. This way the check does not depend on the pager's page count.
        assertEquals(2, pager.getAdapter().getCount() - pager.getCurrentItem());
    }
}
