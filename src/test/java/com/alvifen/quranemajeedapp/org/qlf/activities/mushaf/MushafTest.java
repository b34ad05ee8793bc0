/*
 * Robolectric tests for the continuous-reading screens: the surah-based AyahMushafActivity and
 * ParahMushafActivity, opened from the main screen's bottom-navigation tabs or started directly by
 * intent. Helpers build the starting intents, with numbers as String extras, and read the single
 * text view and the action bar subtitle that show the content and location. Before scrolling, tall
 * gives the text view a phone-sized height so scroll offsets can be set. Position tests scroll,
 * tap the text to get the options dialog, pick an option, then compare stored preference strings
 * or collection items with the returned offset. State persists through PreferenceUtil,
 * CollectionService and the bookmark activities, so what one screen saves is what another opens.
 */
package com.alvifen.quranemajeedapp.org.qlf.activities.mushaf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alvifen.quranemajeedapp.org.qlf.R;
import com.alvifen.quranemajeedapp.org.qlf.TestSupport;
import com.alvifen.quranemajeedapp.org.qlf.activities.main.MainActivity;
import com.alvifen.quranemajeedapp.org.qlf.activities.quran.AyahMushafActivity;
import com.alvifen.quranemajeedapp.org.qlf.data.AyahTextService;
import com.alvifen.quranemajeedapp.org.qlf.data.CollectionService;
import com.alvifen.quranemajeedapp.org.qlf.data.Settings;
import com.alvifen.quranemajeedapp.org.qlf.models.CollectionItem;
import com.alvifen.quranemajeedapp.org.qlf.utils.PreferenceUtil;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The continuous-reading screens: surah and parah mushaf, their tabs and bookmarks.
 */
@RunWith(RobolectricTestRunner.class)
public class MushafTest {

    /**
     * Application context used to read what the screens saved and to seed positions and bookmarks
     * before the main screen reads them.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Opens the main screen on a bottom-navigation tab; the idle call lets the tab's content be
     * put in place before callers look up views such as recycler_view.
     */
    private static MainActivity tab(int id) {
        MainActivity main = TestSupport.main();
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(id);
        TestSupport.idle();
        return main;
    }

    /**
     * Both mushaf screens render their whole content in the one TextView with id text, so checks
     * work on its full string.
     */
    private static String text(Activity activity) {
        return ((TextView) activity.findViewById(R.id.text)).getText().toString();
    }

    /**
     * Mushaf screens show their location in the subtitle, for example "112 - Al-Ikhlas" or "Parah
     * No. 30"; this throws if there is no action bar or subtitle.
     */
    private static String subtitle(Activity activity) {
        return ((AppCompatActivity) activity).getSupportActionBar().getSubtitle().toString();
    }

    private static Intent surahMushaf(int surah, int ayah, Settings.Mushaf type) {
        // The mushaf type travels as the enum's toString under "type" and selects Quran or
        // translation text.
        return TestSupport.surahIntent(AyahMushafActivity.class, surah, ayah).putExtra("type", type.toString());
    }

    private static Intent parahMushaf(int parah) {
        // The parah number is passed as a String extra, like the surah and ayah numbers.
        return new Intent(RuntimeEnvironment.getApplication(), ParahMushafActivity.class).putExtra("parahNumber", Integer.toString(parah));
    }

    /**
     * Robolectric's text metrics give a short text view, so the text is made as tall as a whole
     * surah is on a phone before the test scrolls it.
     */
    private static ScrollView tall(Activity activity) {
        ScrollView scroll = activity.findViewById(R.id.content_scroll);
        ((TextView) activity.findViewById(R.id.text)).setMinHeight(20000);
        scroll.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        scroll.layout(0, 0, 1080, 1920);
        return scroll;
    }

    /**
     * Scrolls the mushaf text down and taps it, which offers the position options.
     */
    private static int scrollAndTap(Activity activity) {
        ScrollView scroll = tall(activity);
        // A 400 px offset is well inside the range made by tall, so the position returned below is
        // above zero and can be told apart from the start.
        scroll.scrollTo(0, 400);
        activity.findViewById(R.id.text).performClick();
        TestSupport.idle();
        // The offset is read after the tap, so it is the value the chosen option should store.
        return scroll.getScrollY();
    }

    @Test
    public void mushafTabOpensTheSurahAsOneText() {
        MainActivity main = tab(R.id.navigation_mushaf);
        // Row index 111 is zero-based, so it is surah 112.
        TestSupport.row(main.findViewById(R.id.recycler_view), 111).performClick();
        AyahMushafActivity mushaf = TestSupport.follow(main, AyahMushafActivity.class);
        assertEquals("112 - Al-Ikhlas", subtitle(mushaf));
        String text = text(mushaf);
        // Two fixed fragments of the surah must both be in the one text, showing the whole surah
        // is shown together.
        assertTrue(text.contains("\u0642\u064f\u0644\u06e1 \u0647\u064f\u0648\u064e"));
        assertTrue(text.contains("\u0643\u064f\u0641\u064f\u0648\u064b\u0627"));
    }

    @Test
    public void surahMushafShowsQuranOrTranslationFromTheGivenAyahAndSwitches() {
        AyahMushafActivity mushaf = TestSupport.start(AyahMushafActivity.class, surahMushaf(112, 3, Settings.Mushaf.QURAN_SURAH));
        // Started at ayah 3, the text must omit a fragment that the full-surah test found, since
        // the text begins at the given ayah.
        assertTrue(text(mushaf).contains("\u0644\u064e\u0645\u06e1 \u064a\u064e\u0644\u0650\u062f\u06e1"));
        assertFalse(text(mushaf).contains("\u0642\u064f\u0644\u06e1 \u0647\u064f\u0648\u064e"));
        // The switch menu item changes the title to Translation and replaces the Quran text with
        // translation text.
        TestSupport.clickMenu(mushaf, R.id.action_mushaf_switch);
        assertEquals("Translation", mushaf.getSupportActionBar().getTitle().toString());
        assertTrue(text(mushaf).contains("\u0646\u06c1 \u0627\u0633 \u06a9\u06cc \u06a9\u0648\u0626\u06cc \u0627\u0648\u0644\u0627\u062f"));
        assertFalse(text(mushaf).contains("\u06a9\u06c1\u0648\u060c \u0648\u06c1 \u0627\u0644\u0644\u06c1 \u06c1\u06d2"));

        // Started as translation at ayah 1, the text includes the fragment missing from the ayah-3
        // view above.
        AyahMushafActivity translation = TestSupport.start(AyahMushafActivity.class, surahMushaf(112, 1, Settings.Mushaf.TRANSLATION_SURAH));
        assertTrue(text(translation).contains("\u06a9\u06c1\u0648\u060c \u0648\u06c1 \u0627\u0644\u0644\u06c1 \u06c1\u06d2"));
    }

    @Test
    public void surahMushafMovesBetweenSurahsWithinOneAndHundredFourteen() {
        AyahMushafActivity mushaf = TestSupport.start(AyahMushafActivity.class, surahMushaf(1, 1, Settings.Mushaf.QURAN_SURAH));
        // At surah 1, previous only shows a toast and the screen stays on surah 1, which is why
        // next then gives surah 2.
        TestSupport.clickMenu(mushaf, R.id.action_previous_surah);
        assertEquals("You are reciting first surah", TestSupport.toast());
        TestSupport.clickMenu(mushaf, R.id.action_next_surah);
        assertEquals("2 - Al-Baqarah", subtitle(mushaf));
        TestSupport.clickMenu(mushaf, R.id.action_jump);
        // The surah-mushaf jump dialog takes one field; 115 fails the 1 to 114 check.
        TestSupport.answerDialog("115");
        assertEquals("Invalid Input: Enter Surah Number between 1 and 114", TestSupport.toast());
        ScrollView scroll = tall(mushaf);
        // Scrolling first shows that a successful jump resets the scroll to the top of the new
        // surah.
        scroll.scrollTo(0, 2500);
        TestSupport.answerDialog("114");
        assertEquals("114 - An-Nas", subtitle(mushaf));
        assertEquals(0, scroll.getScrollY());
        // At 114, next only shows a toast, so previous still moves from 114 to 113.
        TestSupport.clickMenu(mushaf, R.id.action_next_surah);
        assertEquals("You are reciting last surah", TestSupport.toast());
        TestSupport.clickMenu(mushaf, R.id.action_previous_surah);
        assertEquals("113 - Al-Falaq", subtitle(mushaf));
    }

    @Test
    public void mushafMenusOpenRulesAndSettings() {
        AyahMushafActivity mushaf = TestSupport.start(AyahMushafActivity.class, surahMushaf(1, 1, Settings.Mushaf.QURAN_SURAH));
        TestSupport.clickMenu(mushaf, R.id.action_tajweed_rules);
        // The tajweed rules item starts RulesActivity; follow is used here to check that it was
        // started.
        TestSupport.follow(mushaf, RulesActivity.class);
        TestSupport.clickMenu(mushaf, R.id.action_settings);
        // The regex removes everything up to the last dot, so only the class name is compared and
        // the settings package does not matter.
        assertEquals("SettingsActivity", Shadows.shadowOf(mushaf).getNextStartedActivity().getComponent().getShortClassName().replaceAll(".*\\.", ""));

        ParahMushafActivity parah = TestSupport.start(ParahMushafActivity.class, parahMushaf(2));
        TestSupport.clickMenu(parah, R.id.action_tajweed_rules);
        TestSupport.follow(parah, RulesActivity.class);
    }

    @Test
    public void surahMushafOptionsSaveBookmarkLastReadAndCollectionAtTheScrollPosition() {
        AyahMushafActivity mushaf = TestSupport.start(AyahMushafActivity.class, surahMushaf(2, 1, Settings.Mushaf.QURAN_SURAH));
        // Every option needs a new scroll-and-tap because choosing an option closes the dialog.
        int position = scrollAndTap(mushaf);
        assertTrue(position > 0);
        TestSupport.chooseInDialog("Save Current Position as Bookmark");
        // A surah bookmark is stored as "{surah:position}#", for example "{2:400}#" after a 400 px
        // scroll in surah 2.
        assertEquals("{2:" + position + "}#", PreferenceUtil.getSurahMushafBookmarks(context));
        scrollAndTap(mushaf);
        TestSupport.chooseInDialog("Set Manual Last Read");
        // The manual last-read value is a [surah, position] String array, so index 1 holds the
        // scroll offset.
        assertEquals(Integer.toString(position), PreferenceUtil.getLastReadMushafPositionManual(context)[1]);
        scrollAndTap(mushaf);
        TestSupport.chooseInDialog("Add Current Position to Collection");
        // The collection name is typed into a dialog; the first item in that collection must
        // record the scroll offset as its surah location.
        TestSupport.answerDialog("Mushaf");
        List<CollectionItem> items = new CollectionService().getCollectionItems(context, "Mushaf");
        assertEquals(position, items.get(0).getSurahLocation());
        scrollAndTap(mushaf);
        TestSupport.chooseInDialog("Toggle Full Screen");
        // Full screen hides the toolbar with GONE.
        assertEquals(View.GONE, mushaf.findViewById(R.id.tool_bar).getVisibility());
    }

    @Test
    public void leavingTheMushafSavesTheAutomaticPositionThatResumeAutoOpens() {
        ActivityController<AyahMushafActivity> controller = Robolectric.buildActivity(AyahMushafActivity.class,
                surahMushaf(3, 1, Settings.Mushaf.QURAN_SURAH)).setup();
        ScrollView scroll = tall(controller.get());
        scroll.scrollTo(0, 250);
        // Pausing saves the automatic position as the String pair ["3", "250"] with no user
        // action.
        controller.pause();
        assertEquals("3", PreferenceUtil.getLastReadMushafPositionAuto(context)[0]);
        assertEquals("250", PreferenceUtil.getLastReadMushafPositionAuto(context)[1]);

        MainActivity main = tab(R.id.navigation_mushaf);
        // Link 0 on the mushaf tab resumes from the automatic position and passes the offset as
        // the scrollPosition extra.
        TestSupport.clickLink(main, 0);
        AyahMushafActivity resumed = TestSupport.follow(main, AyahMushafActivity.class);
        assertEquals("3 - Ali 'Imran", subtitle(resumed));
        assertEquals("250", resumed.getIntent().getStringExtra("scrollPosition"));
        // The manual position is set after the tab is open, so link 1 must read it when clicked; 5
        // and 40 become surah 5 and scrollPosition "40".
        PreferenceUtil.setLastReadMushafPositionManual(context, 5, 40);
        TestSupport.clickLink(main, 1);
        AyahMushafActivity manual = TestSupport.follow(main, AyahMushafActivity.class);
        assertEquals("5 - Al-Ma'idah", subtitle(manual));
        assertEquals("40", manual.getIntent().getStringExtra("scrollPosition"));
    }

    @Test
    public void parahTabListsThirtyParahsFiltersThemAndOpensOne() {
        MainActivity main = tab(R.id.navigation_parah);
        RecyclerView list = main.findViewById(R.id.recycler_view);
        assertEquals(30, list.getAdapter().getItemCount());
        EditText filter = main.findViewById(R.id.editTextSearch);
        filter.setText("30");
        // The filter matches the text "30", so only one of the 30 rows stays.
        assertEquals(1, list.getAdapter().getItemCount());
        // Clearing the filter brings back all rows; otherwise index 29 would not exist and the
        // click would fail.
        filter.setText("");
        // Index 29 is zero-based, so it is parah 30.
        TestSupport.row(list, 29).performClick();
        ParahMushafActivity parah = TestSupport.follow(main, ParahMushafActivity.class);
        assertEquals("Parah No. 30", subtitle(parah));
    }

    @Test
    public void parahFilterGetsItsOwnHintBackWhenItLosesFocus() {
        MainActivity main = tab(R.id.navigation_parah);
        EditText filter = main.findViewById(R.id.editTextSearch);
        // The focus listener is called directly. Gaining focus clears the hint and losing it puts
        // the filter hint back.
        filter.getOnFocusChangeListener().onFocusChange(filter, true);
        assertEquals("", filter.getHint().toString());
        filter.getOnFocusChangeListener().onFocusChange(filter, false);
        assertEquals("Filter Parah List by Number or Name", filter.getHint().toString());
    }

    @Test
    public void parahMushafShowsSurahHeadersAndSwitchesToTranslation() {
        ParahMushafActivity parah = TestSupport.start(ParahMushafActivity.class, parahMushaf(30));
        String text = text(parah);
        AyahTextService service = new AyahTextService();
        // Parah 30 must open with a header for surah 78 whose Arabic name comes from
        // AyahTextService. The text must also have a later header for surah 114, so headers mark
        // each surah inside the parah.
        assertTrue(text.startsWith("\ufd3f \u067e\u0627\u0631\u06c1 30 \u0633\u0648\u0631\u06c3 " + service.getSurahInfoBySurah(context, 78).getNameArabic() + " 78\ufd3e"));
        assertTrue(text.contains("\u0633\u0648\u0631\u06c3 \u0627\u0644\u0646\u0627\u0633 114"));
        TestSupport.clickMenu(parah, R.id.action_mushaf_switch);
        assertEquals("Translation", parah.getSupportActionBar().getTitle().toString());
        assertTrue(text(parah).contains("\u0627\u0644\u0644\u06c1 \u06a9\u06d2 \u0646\u0627\u0645 \u0633\u06d2"));
    }

    @Test
    public void parahMushafMovesBetweenParahsWithinOneAndThirty() {
        ParahMushafActivity parah = TestSupport.start(ParahMushafActivity.class, parahMushaf(1));
        // The parah screen uses the surah previous and next menu ids to move between parahs.
        TestSupport.clickMenu(parah, R.id.action_previous_surah);
        assertEquals("You are reciting first parah", TestSupport.toast());
        TestSupport.clickMenu(parah, R.id.action_next_surah);
        assertEquals("Parah No. 2", subtitle(parah));
        TestSupport.clickMenu(parah, R.id.action_jump);
        TestSupport.answerDialog("31");
        // An out-of-range parah shows a toast that names the upper bound 30.
        assertTrue(TestSupport.toast().contains("30"));
        // As in the surah test, the scroll is set before a valid jump so the reset to 0 can be
        // checked.
        ScrollView scroll = tall(parah);
        scroll.scrollTo(0, 2500);
        TestSupport.answerDialog("30");
        assertEquals("Parah No. 30", subtitle(parah));
        assertEquals(0, scroll.getScrollY());
        TestSupport.clickMenu(parah, R.id.action_next_surah);
        assertEquals("You are reciting last parah", TestSupport.toast());
    }

    @Test
    public void parahMushafOptionsSaveBookmarkLastReadAndCollection() {
        ParahMushafActivity parah = TestSupport.start(ParahMushafActivity.class, parahMushaf(5));
        int position = scrollAndTap(parah);
        TestSupport.chooseInDialog("Save Current Position as Bookmark");
        // Parah bookmarks use the same "{number:position}#" form as surah bookmarks, in their own
        // preference.
        assertEquals("{5:" + position + "}#", PreferenceUtil.getParahMushafBookmarks(context));
        scrollAndTap(parah);
        TestSupport.chooseInDialog("Set Manual Last Read");
        // Index 0 of the manual parah position is the parah number as a String.
        assertEquals("5", PreferenceUtil.getLastReadParahPositionManual(context)[0]);
        scrollAndTap(parah);
        TestSupport.chooseInDialog("Add Current Position to Collection");
        TestSupport.answerDialog("Parahs");
        // A parah collection item records both the parah number and the scroll offset.
        CollectionItem item = new CollectionService().getCollectionItems(context, "Parahs").get(0);
        assertEquals(5, item.getParahNumber());
        assertEquals(position, item.getParahLocation());
        scrollAndTap(parah);
        TestSupport.chooseInDialog("Toggle Full Screen");
        assertEquals(View.GONE, parah.findViewById(R.id.tool_bar).getVisibility());
        // Tapping again without scrolling reopens the options; a second full-screen toggle brings
        // the toolbar back to VISIBLE.
        parah.findViewById(R.id.text).performClick();
        TestSupport.chooseInDialog("Toggle Full Screen");
        assertEquals(View.VISIBLE, parah.findViewById(R.id.tool_bar).getVisibility());
    }

    @Test
    public void leavingTheParahMushafSavesThePositionThatResumeOpens() {
        ActivityController<ParahMushafActivity> controller = Robolectric.buildActivity(ParahMushafActivity.class, parahMushaf(7)).setup();
        tall(controller.get()).scrollTo(0, 300);
        // Pausing saves ["7", "300"] as the automatic parah position, which link 0 of the parah
        // tab opens.
        controller.pause();
        assertEquals("7", PreferenceUtil.getLastReadParahPositionAuto(context)[0]);
        assertEquals("300", PreferenceUtil.getLastReadParahPositionAuto(context)[1]);

        MainActivity main = tab(R.id.navigation_parah);
        TestSupport.clickLink(main, 0);
        assertEquals("Parah No. 7", subtitle(TestSupport.follow(main, ParahMushafActivity.class)));
        // The manual parah position is seeded directly; link 1 must open parah 9.
        PreferenceUtil.setLastReadParahPositionManual(context, 9, 0);
        TestSupport.clickLink(main, 1);
        assertEquals("Parah No. 9", subtitle(TestSupport.follow(main, ParahMushafActivity.class)));
    }

    @Test
    public void surahMushafBookmarksOpenDeleteAndDeleteAll() {
        // Bookmarks are created through the activity's static method before the list opens, so the
        // list is loaded from stored preferences.
        SurahMushafBookmarksActivity.createBookmark(context, 2, 120);
        SurahMushafBookmarksActivity.createBookmark(context, 4, 0);
        MainActivity main = tab(R.id.navigation_mushaf);
        TestSupport.clickLink(main, 2);
        SurahMushafBookmarksActivity bookmarks = TestSupport.follow(main, SurahMushafBookmarksActivity.class);
        RecyclerView list = bookmarks.findViewById(R.id.recycler_view_bookmark);
        assertEquals(2, list.getAdapter().getItemCount());

        // Row 0 is surah 2, so tapping its name starts the surah mushaf with surah "2" and
        // scrollPosition "120".
        TestSupport.row(list, 0).findViewById(R.id.bookmark_name).performClick();
        Intent open = Shadows.shadowOf(bookmarks).getNextStartedActivity();
        assertEquals("2", open.getStringExtra("surahNumber"));
        assertEquals("120", open.getStringExtra("scrollPosition"));

        TestSupport.row(list, 1).findViewById(R.id.delete_bookmark).performClick();
        // Deleting asks for confirmation; after the positive button only the surah 2 entry stays
        // in the stored string.
        TestSupport.pressButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("{2:120}#", PreferenceUtil.getSurahMushafBookmarks(context));

        TestSupport.clickMenu(bookmarks, R.id.action_delete_all);
        // Delete all also asks for confirmation, then shows a toast and the empty-list text.
        TestSupport.pressButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("All bookmarks deleted!", TestSupport.toast());
        assertEquals(View.VISIBLE, bookmarks.findViewById(R.id.info_text).getVisibility());
        assertEquals("Your bookmarks will appear here...", bookmarks.<TextView>findViewById(R.id.info_text).getText().toString());
    }

    @Test
    public void parahMushafBookmarksOpenDeleteAndDeleteAll() {
        // Created as parah 3 then parah 1, but row 0 is parah 1, so this list is shown in
        // ascending parah number rather than creation order.
        ParahMushafBookmarksActivity.createBookmark(context, 3, 40);
        ParahMushafBookmarksActivity.createBookmark(context, 1, 10);
        MainActivity main = tab(R.id.navigation_parah);
        TestSupport.clickLink(main, 2);
        ParahMushafBookmarksActivity bookmarks = TestSupport.follow(main, ParahMushafBookmarksActivity.class);
        RecyclerView list = bookmarks.findViewById(R.id.recycler_view_bookmark);
        assertEquals(2, list.getAdapter().getItemCount());

        TestSupport.row(list, 1).findViewById(R.id.bookmark_name).performClick();
        ParahMushafActivity opened = TestSupport.follow(bookmarks, ParahMushafActivity.class);
        assertEquals("Parah No. 3", subtitle(opened));

        TestSupport.row(list, 0).findViewById(R.id.delete_bookmark).performClick();
        TestSupport.pressButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("{3:40}#", PreferenceUtil.getParahMushafBookmarks(context));
        // One delete leaves the stored string and the adapter with one entry each.
        assertEquals(1, list.getAdapter().getItemCount());

        TestSupport.clickMenu(bookmarks, R.id.action_delete_all);
        TestSupport.pressButton(DialogInterface.BUTTON_POSITIVE);
        // After delete all the stored bookmark string is empty and the empty-list text is visible
        // again.
        assertEquals("", PreferenceUtil.getParahMushafBookmarks(context));
        assertEquals(View.VISIBLE, bookmarks.findViewById(R.id.info_text).getVisibility());
        assertEquals("Your bookmarks will appear here...", bookmarks.<TextView>findViewById(R.id.info_text).getText().toString());
    }
}
