/*
 * Robolectric tests for the two reading screens, the paged view and the list. The screens are
 * reached through the main screen's surah list and links, or started directly with an intent
 * carrying surah and ayah numbers as strings. Helpers read where a screen stands: the pager's
 * current item mapped back to an ayah number, or the list's first visible row after a layout pass.
 * Most tests trigger an options-menu item, answer the dialog it opens, then check the position,
 * which cards or rows are visible, a stored preference, or the intent started next. Preferences
 * such as layout, theme and the last-read ayah are read back through PreferenceUtil.
 */
package com.alvifen.quranemajeedapp.org.qlf.activities.quran;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alvifen.quranemajeedapp.org.qlf.R;
import com.alvifen.quranemajeedapp.org.qlf.TestSupport;
import com.alvifen.quranemajeedapp.org.qlf.activities.main.MainActivity;
import com.alvifen.quranemajeedapp.org.qlf.activities.notes.NoteHeadingsViewActivity;
import com.alvifen.quranemajeedapp.org.qlf.data.Settings;
import com.alvifen.quranemajeedapp.org.qlf.utils.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The reading screens: pages (AyahViewActivity) and list (AyahListActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class ReadingScreenTest {

    /**
     * Application context, used to read and write preferences through PreferenceUtil.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Both numbers travel as strings; for example (2, 255) puts "2" and "255". This is the same
     * form the note-headings screen puts on its reading intent.
     */
    private static Intent surahIntent(Class<?> screen, int surah, int ayah) {
        return new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("surahNumber", Integer.toString(surah)).putExtra("ayahNumber", Integer.toString(ayah));
    }

    /**
     * Taps the surah on the Quran tab's list, as a user opens it.
     */
    private <T extends android.app.Activity> T openFromSurahList(int surah, Class<T> screen) {
        MainActivity main = TestSupport.main();
        // Rows are zero-based, so surah 2 taps row 1. Which screen opens depends on the layout
        // preference, so callers wanting the list must set LIST first.
        TestSupport.row(main.findViewById(R.id.recycler_view), surah - 1).performClick();
        return TestSupport.follow(main, screen);
    }

    private static View currentPage(AyahViewActivity activity) {
        ViewPager pager = activity.findViewById(R.id.pager);
        // For a FragmentStatePagerAdapter, instantiateItem returns the fragment already held for
        // that position, so the view returned is the one on screen rather than a new page.
        Fragment page = (Fragment) ((FragmentStatePagerAdapter) pager.getAdapter()).instantiateItem(pager, pager.getCurrentItem());
        return page.getView();
    }

    private static int currentAyah(AyahViewActivity activity) {
        ViewPager pager = activity.findViewById(R.id.pager);
        // Pages run in reverse order: the last ayah is item 0 and ayah 1 is the last item. For
        // example, surah 112 has 4 pages, so item 1 gives 4 - 1 = 3.
        return pager.getAdapter().getCount() - pager.getCurrentItem();
    }

    private static int firstRow(AyahListActivity activity) {
        // The list is laid out first, since visible positions are only known after a layout pass.
        RecyclerView list = TestSupport.layout(activity.findViewById(R.id.recycler_view));
        // Where a bismillah row sits at 0, a row's position equals its ayah number; for example,
        // 2:30 is row 30.
        return ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition();
    }

    private static String snackbar(android.app.Activity activity) {
        // Looked up on the activity so it finds the snackbar's text once shown. With no snackbar
        // this lookup gives null and the next line throws.
        TextView text = activity.findViewById(R.id.snackbar_text);
        return text.getText().toString();
    }

    @Test
    public void surahListOpensPagesAtFirstAyahWithBismillahCardExceptSurahOne() {
        AyahViewActivity baqarah = openFromSurahList(2, AyahViewActivity.class);
        assertEquals(1, currentAyah(baqarah));
        // Surah 2's first page carries the bismillah card, while surah 1's first page hides it.
        assertEquals(View.VISIBLE, currentPage(baqarah).findViewById(R.id.start_card).getVisibility());
        assertEquals(TestSupport.BISMILLAH, ((TextView) currentPage(baqarah).findViewById(R.id.start_text)).getText().toString());

        AyahViewActivity fatiha = TestSupport.start(AyahViewActivity.class, surahIntent(AyahViewActivity.class, 1, 1));
        assertEquals(View.GONE, currentPage(fatiha).findViewById(R.id.start_card).getVisibility());
    }

    @Test
    public void surahListOpensListLayoutWithBismillahRowExceptSurahsOneAndNine() {
        // Set before opening, so the surah list opens the list screen instead of pages.
        PreferenceUtil.setLayout(context, Settings.Layout.LIST.toString());
        AyahListActivity baqarah = openFromSurahList(2, AyahListActivity.class);
        assertEquals(0, firstRow(baqarah));
        RecyclerView list = baqarah.findViewById(R.id.recycler_view);
        // Surah 2 has 287 rows: a bismillah row at 0 with its ayah number hidden, then ayat 1 to
        // 286.
        assertEquals(287, list.getAdapter().getItemCount());
        assertEquals(View.GONE, TestSupport.row(list, 0).findViewById(R.id.ayah_number).getVisibility());
        assertEquals("1", ((TextView) TestSupport.row(list, 1).findViewById(R.id.ayah_number)).getText().toString());

        AyahListActivity tawbah = TestSupport.start(AyahListActivity.class, surahIntent(AyahListActivity.class, 9, 1));
        RecyclerView tawbahList = tawbah.findViewById(R.id.recycler_view);
        // Surah 9 has 129 rows and row 0 already shows ayah 1, so no bismillah row is added there.
        assertEquals(129, tawbahList.getAdapter().getItemCount());
        assertEquals("1", ((TextView) TestSupport.row(tawbahList, 0).findViewById(R.id.ayah_number)).getText().toString());
    }

    @Test
    public void jumpDialogOpensPagesAtTheGivenAyah() {
        MainActivity main = TestSupport.main();
        // Link 0 opens the jump dialog, which takes a surah and then an ayah.
        TestSupport.clickLink(main, 0);
        TestSupport.answerDialog("2", "255");
        AyahViewActivity activity = TestSupport.follow(main, AyahViewActivity.class);
        assertEquals(255, currentAyah(activity));
        // Opening saves the automatic last-read position as "surah:ayah".
        assertEquals("2:255", PreferenceUtil.getLastReadAuto(context));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void listKeepsTheAyahItOpensAtUntilScrolledThenSavesTheTopRow() {
        AyahListActivity activity = TestSupport.start(AyahListActivity.class, surahIntent(AyahListActivity.class, 2, 255));
        // Opening at 2:255 puts row 255, ayah 255, at the top.
        assertEquals(255, firstRow(activity));

        // the last ayah's row can't come to the top of a phone's screen
        AyahListActivity last = TestSupport.start(AyahListActivity.class, surahIntent(AyahListActivity.class, 114, 6));
        // Surah 114's last row cannot reach the top, so the first visible row is below 6 while row
        // 6 is the last visible.
        LinearLayoutManager rows = (LinearLayoutManager) TestSupport.layout(last.findViewById(R.id.recycler_view)).getLayoutManager();
        assertTrue(rows.findFirstVisibleItemPosition() < 6);
        assertEquals(6, rows.findLastVisibleItemPosition());
        // Last-read keeps the ayah the list was opened at, 114:6, not the top row, until the user
        // scrolls.
        assertEquals("114:6", PreferenceUtil.getLastReadAuto(context));
        TestSupport.clickMenu(last, R.id.action_change_layout);
        // Switching layout from this list carries ayah 6 to the pages, not the top row.
        assertEquals(6, currentAyah(TestSupport.follow(last, AyahViewActivity.class)));

        ((RecyclerView) activity.findViewById(R.id.recycler_view)).scrollBy(0, -10000);
        // After scrolling, the stored position becomes surah 2 and whatever row is now at the top.
        assertEquals("2:" + firstRow(activity), PreferenceUtil.getLastReadAuto(context));
    }

    @Test
    public void goToAyahRefusesAnAyahBeyondTheSurahOnBothScreens() {
        AyahViewActivity pages = TestSupport.start(AyahViewActivity.class, surahIntent(AyahViewActivity.class, 112, 1));
        TestSupport.clickMenu(pages, R.id.action_goto_ayah);
        // Surah 112 has ayat 1 to 4, so 5 is refused with a toast naming the range.
        TestSupport.answerDialog("5");
        assertTrue(TestSupport.toast(), TestSupport.toast().contains("Between 1 and 4"));
        // The dialog stays open after a refusal, so a second answer is taken without reopening it.
        assertTrue(TestSupport.dialog().isShowing());
        TestSupport.answerDialog("3");
        assertEquals(3, currentAyah(pages));

        AyahListActivity list = TestSupport.start(AyahListActivity.class, surahIntent(AyahListActivity.class, 2, 1));
        TestSupport.clickMenu(list, R.id.action_goto_ayah);
        // Surah 2's range is 1 to 286 on the list screen too. The valid answer 30 then puts row 30
        // at the top.
        TestSupport.answerDialog("287");
        assertTrue(TestSupport.toast(), TestSupport.toast().contains("Between 1 and 286"));
        TestSupport.answerDialog("30");
        assertEquals(30, firstRow(list));
    }

    @Test
    public void goToRukuMovesToTheRukusFirstAyahAndRefusesOneRukuSurahs() {
        AyahViewActivity pages = TestSupport.start(AyahViewActivity.class, surahIntent(AyahViewActivity.class, 2, 1));
        TestSupport.clickMenu(pages, R.id.action_goto_ruku);
        TestSupport.answerDialog("2");
        // Ruku 2 of surah 2 begins at ayah 8 on both screens.
        assertEquals(8, currentAyah(pages));

        AyahListActivity list = TestSupport.start(AyahListActivity.class, surahIntent(AyahListActivity.class, 2, 1));
        TestSupport.clickMenu(list, R.id.action_goto_ruku);
        TestSupport.answerDialog("2");
        assertEquals(8, firstRow(list));

        AyahListActivity ikhlas = TestSupport.start(AyahListActivity.class, surahIntent(AyahListActivity.class, 112, 1));
        TestSupport.clickMenu(ikhlas, R.id.action_goto_ruku);
        // A one-ruku surah gets only a toast, and no dialog is answered.
        assertEquals("Current surah has 1 ruku only", TestSupport.toast());
    }

    @Test
    public void nextSurahOpensTheFollowingSurahAndStopsAtTheLast() {
        AyahViewActivity pages = TestSupport.start(AyahViewActivity.class, surahIntent(AyahViewActivity.class, 113, 3));
        TestSupport.clickMenu(pages, R.id.action_go_to_next_surah);
        AyahViewActivity next = TestSupport.follow(pages, AyahViewActivity.class);
        // Moving on from 113 opens 114, whose pager has 6 pages. From 114 the same menu refuses
        // with a toast.
        assertEquals(6, next.<ViewPager>findViewById(R.id.pager).getAdapter().getCount());
        TestSupport.clickMenu(next, R.id.action_go_to_next_surah);
        assertEquals("You are viewing last surah", TestSupport.toast());

        AyahListActivity list = TestSupport.start(AyahListActivity.class, surahIntent(AyahListActivity.class, 113, 1));
        TestSupport.clickMenu(list, R.id.action_go_to_next_surah);
        AyahListActivity nextList = TestSupport.follow(list, AyahListActivity.class);
        // The list for 114 has 7 rows: 6 ayat plus the bismillah row.
        assertEquals(7, nextList.<RecyclerView>findViewById(R.id.recycler_view).getAdapter().getItemCount());
    }

    @Test
    public void viewModeDialogDecidesWhichTextsShow() {
        AyahViewActivity pages = TestSupport.start(AyahViewActivity.class, surahIntent(AyahViewActivity.class, 1, 2));
        // Under the default view mode the tafseer card is visible.
        assertEquals(View.VISIBLE, currentPage(pages).findViewById(R.id.tafseer_card_view).getVisibility());
        TestSupport.clickMenu(pages, R.id.action_select_view_mode);
        TestSupport.chooseInDialog("Quran Recitation");
        assertEquals(Settings.ViewMode.QURAN.toString(), PreferenceUtil.getViewMode(context));
        // Choosing "Quran Recitation" stores QURAN and hides the translation on the current page
        // without restarting the screen.
        assertEquals(View.GONE, currentPage(pages).findViewById(R.id.translation_card_view).getVisibility());

        AyahListActivity list = TestSupport.start(AyahListActivity.class, surahIntent(AyahListActivity.class, 1, 2));
        TestSupport.clickMenu(list, R.id.action_select_view_mode);
        TestSupport.chooseInDialog("Quran + Translation + Tafseer");
        // Row 1 is ayah 2 in surah 1; after choosing the full mode it shows both tafseer and
        // translation.
        View row = TestSupport.row(list.findViewById(R.id.recycler_view), 1);
        assertEquals(View.VISIBLE, row.findViewById(R.id.ayah_tafseer).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.ayah_translation).getVisibility());
    }

    @Test
    public void toggleMenusSwitchRukuInfoTajweedAndWordsWithSnackbars() {
        AyahViewActivity pages = TestSupport.start(AyahViewActivity.class, surahIntent(AyahViewActivity.class, 1, 1));
        TestSupport.clickMenu(pages, R.id.action_change_ruku_parah_info);
        // Each toggle flips its preference and announces the new state in a snackbar; ruku info
        // starts out shown and is hidden after the first toggle.
        assertEquals("Ruku/Parah Info Hidden", snackbar(pages));
        assertEquals(View.GONE, currentPage(pages).findViewById(R.id.ruku_info_text).getVisibility());
        TestSupport.clickMenu(pages, R.id.action_change_tajweed);
        assertEquals("Tajweed Shown Now", snackbar(pages));
        // Tajweed's stored value is the string "Show".
        assertEquals("Show", PreferenceUtil.getShowTajweed(context));

        AyahListActivity list = TestSupport.start(AyahListActivity.class, surahIntent(AyahListActivity.class, 1, 1));
        TestSupport.clickMenu(list, R.id.action_change_words);
        assertEquals("Word by Word Translation Hidden Now", snackbar(list));
        // Surah 1 has no bismillah row, so row 0 is ayah 1 and must hide its word-by-word text.
        assertEquals(View.GONE, TestSupport.row(list.findViewById(R.id.recycler_view), 0).findViewById(R.id.ayah_words).getVisibility());
    }

    @Test
    public void themeDialogRestartsTheScreenInTheChosenTheme() {
        AyahViewActivity pages = TestSupport.start(AyahViewActivity.class, surahIntent(AyahViewActivity.class, 1, 3));
        TestSupport.clickMenu(pages, R.id.action_change_theme);
        TestSupport.chooseInDialog("Dark");
        assertEquals("Dark", PreferenceUtil.getTheme(context));
        // A theme change finishes the screen and starts a new one. The restarted pages keep ayah
        // 3.
        assertTrue(pages.isFinishing());
        AyahViewActivity restarted = TestSupport.follow(pages, AyahViewActivity.class);
        assertEquals(3, currentAyah(restarted));

        AyahListActivity list = TestSupport.start(AyahListActivity.class, surahIntent(AyahListActivity.class, 1, 3));
        TestSupport.clickMenu(list, R.id.action_change_theme);
        TestSupport.chooseInDialog("Sepia");
        assertEquals("Sepia", PreferenceUtil.getTheme(context));
        // The list screen also finishes after a theme change.
        assertTrue(list.isFinishing());
    }

    @Test
    public void changeLayoutSwitchesBetweenPagesAndListAtTheSameAyah() {
        AyahViewActivity pages = TestSupport.start(AyahViewActivity.class, surahIntent(AyahViewActivity.class, 2, 20));
        TestSupport.clickMenu(pages, R.id.action_change_layout);
        // Switching stores the LIST layout and opens the list at row 20, the same ayah as the
        // page.
        assertEquals(Settings.Layout.LIST.toString(), PreferenceUtil.getLayout(context));
        AyahListActivity list = TestSupport.follow(pages, AyahListActivity.class);
        assertEquals(20, firstRow(list));

        TestSupport.clickMenu(list, R.id.action_change_layout);
        assertEquals(Settings.Layout.SLIDER.toString(), PreferenceUtil.getLayout(context));
        // Switching back stores SLIDER and reopens pages at ayah 20.
        assertEquals(20, currentAyah(TestSupport.follow(list, AyahViewActivity.class)));
    }

    @Test
    public void surahMenusOpenIntroductionNotesSearchAndMushaf() {
        AyahViewActivity pages = TestSupport.start(AyahViewActivity.class, surahIntent(AyahViewActivity.class, 112, 1));
        TestSupport.clickMenu(pages, R.id.action_surah_introduction);
        AyahIntroActivity intro = TestSupport.follow(pages, AyahIntroActivity.class);
        ViewPager introPager = intro.findViewById(R.id.intro_pager);
        // Surah 112's introduction has a single page, whose title is compared against the escaped
        // string.
        assertEquals(1, introPager.getAdapter().getCount());
        assertEquals("\u062a\u0639\u0627\u0631\u0641", introPager.getAdapter().getPageTitle(0).toString());

        TestSupport.clickMenu(pages, R.id.notes_manager);
        // The notes menu passes the current surah as the string "112".
        assertEquals("112", TestSupport.follow(pages, NoteHeadingsViewActivity.class).getIntent().getStringExtra("surahNumber"));

        AyahListActivity list = TestSupport.start(AyahListActivity.class, surahIntent(AyahListActivity.class, 112, 1));
        TestSupport.clickMenu(list, R.id.search_surah);
        assertEquals("112", TestSupport.follow(list, AyahSearchActivity.class).getIntent().getStringExtra("surahNumber"));
        TestSupport.clickMenu(list, R.id.action_translation_mode);
        Intent mushaf = Shadows.shadowOf(list).getNextStartedActivity();
        assertEquals(AyahMushafActivity.class.getName(), mushaf.getComponent().getClassName());
        // The two mushaf menus differ only in the "type" extra: TRANSLATION_SURAH from the list,
        // QURAN_SURAH from the pages.
        assertEquals(Settings.Mushaf.TRANSLATION_SURAH.toString(), mushaf.getStringExtra("type"));
        TestSupport.clickMenu(pages, R.id.action_read_continuous);
        assertEquals(Settings.Mushaf.QURAN_SURAH.toString(), Shadows.shadowOf(pages).getNextStartedActivity().getStringExtra("type"));
    }

    @Test
    public void surahIntroductionIsCopiedAndSharedFromItsOptions() {
        AyahIntroActivity intro = TestSupport.start(AyahIntroActivity.class, surahIntent(AyahIntroActivity.class, 1, 1));
        // The introduction view is looked up inside the pager; tapping it opens the options dialog
        // each time.
        View page = ((ViewGroup) intro.findViewById(R.id.intro_pager)).findViewById(R.id.intro);
        page.performClick();
        TestSupport.chooseInDialog("Copy Surah Introduction");
        assertEquals("Surah Introduction copied", TestSupport.toast());
        String copied = TestSupport.clipboard();
        // Copied text begins with the app's Urdu-name string resource.
        assertTrue(copied.startsWith(context.getString(R.string.app_name_urdu)));
        assertTrue(copied.contains("\u0646\u0645\u0648\u0646\u06c1 \u062a\u0639\u0627\u0631\u0641"));
        page.performClick();
        TestSupport.chooseInDialog("Share Surah Introduction");
        Intent chooser = Shadows.shadowOf(intro).getNextStartedActivity();
        // Sharing starts a chooser whose wrapped EXTRA_INTENT carries exactly the copied text.
        assertEquals(copied, chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
        page.performClick();
        TestSupport.chooseInDialog("Toggle Full Screen");
        assertEquals(View.GONE, intro.findViewById(R.id.tool_bar).getVisibility());
    }

    @Test
    public void fullScreenTogglesTheToolbarAndATapOpensTheAyahOptions() {
        AyahViewActivity pages = TestSupport.start(AyahViewActivity.class, surahIntent(AyahViewActivity.class, 1, 1));
        View toolbar = pages.findViewById(R.id.tool_bar);
        currentPage(pages).findViewById(R.id.ayah_translation).performClick();
        // Each tap on the translation toggles the toolbar: the first tap hides it, the second
        // shows it again.
        assertEquals(View.GONE, toolbar.getVisibility());
        currentPage(pages).findViewById(R.id.ayah_translation).performClick();
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        currentPage(pages).findViewById(R.id.ayah_text).performClick();
        // Pending work runs before the dialog is looked up, so the options dialog opened by
        // tapping the ayah text is found.
        TestSupport.idle();
        assertEquals("Select Option", ((TextView) TestSupport.dialog().findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());

        AyahListActivity list = TestSupport.start(AyahListActivity.class, surahIntent(AyahListActivity.class, 1, 1));
        // Tapping a list row opens the same options, including full screen, which hides the list's
        // toolbar.
        TestSupport.row(list.findViewById(R.id.recycler_view), 0).performClick();
        TestSupport.chooseInDialog("Toggle Full Screen");
        assertEquals(View.GONE, list.findViewById(R.id.tool_bar).getVisibility());
    }

    @Test
    public void helpTextShowsOnTheFirstReadingScreenOnly() {
        TestSupport.start(AyahViewActivity.class, surahIntent(AyahViewActivity.class, 1, 1));
        // The help message appears on the first reading screen opened.
        assertNotNull(TestSupport.dialogMessage());
        // Clearing the latest dialog first means a null result below shows that the list screen
        // opened none.
        ShadowDialog.reset();
        TestSupport.start(AyahListActivity.class, surahIntent(AyahListActivity.class, 1, 1));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void resumeLinksReopenTheSavedAyahs() {
        // Separate automatic (3:7) and manual (4:9) positions are stored. Links 3 and 4 must
        // reopen each one.
        PreferenceUtil.setLastReadAuto(context, 3, 7);
        PreferenceUtil.setLastReadManual(context, 4, 9);
        MainActivity main = TestSupport.main();
        TestSupport.clickLink(main, 3);
        assertEquals(7, currentAyah(TestSupport.follow(main, AyahViewActivity.class)));
        TestSupport.clickLink(main, 4);
        // The manual link's intent carries "4" and "9" as strings, and the main screen stays open
        // after starting it.
        Intent manual = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals("4", manual.getStringExtra("surahNumber"));
        assertEquals("9", manual.getStringExtra("ayahNumber"));
        assertFalse(main.isFinishing());
    }
}
