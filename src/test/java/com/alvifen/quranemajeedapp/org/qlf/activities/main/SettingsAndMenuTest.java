/*
 * Robolectric tests that drive the settings screen, the main menu and the introduction screens
 * through real activities, then check stored preferences, started intents, toasts and dialogs.
 * Most tests start from TestSupport.main(), click a menu item and take the activity that click
 * started from TestSupport.follow. The select and selected helpers work on spinners by their
 * displayed text, so assertions compare labels and stored strings directly. Preferences are
 * written and read through the application context field, so values seeded before a screen opens
 * and values a screen stores are seen from the same place.
 */
package com.alvifen.quranemajeedapp.org.qlf.activities.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.alvifen.quranemajeedapp.org.qlf.R;
import com.alvifen.quranemajeedapp.org.qlf.TestSupport;
import com.alvifen.quranemajeedapp.org.qlf.activities.quran.AyahViewActivity;
import com.alvifen.quranemajeedapp.org.qlf.data.Settings;
import com.alvifen.quranemajeedapp.org.qlf.utils.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.Function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Settings, the main menu and the introduction screens.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsAndMenuTest {

    /**
     * Application context shared by seeding, by screens under test and by assertions, so a
     * PreferenceUtil write on one side is visible on the other.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Opens the main screen, clicks its settings item and returns the SettingsActivity that click
     * started; preferences set before the call are the ones the new screen reads while it is
     * created.
     */
    private SettingsActivity openSettings() {
        MainActivity main = TestSupport.main();
        TestSupport.clickMenu(main, R.id.action_settings);
        return TestSupport.follow(main, SettingsActivity.class);
    }

    /**
     * Finds an option by its displayed text rather than its position, so tests keep working if the
     * adapter order changes; the scan stops at the first item whose toString equals the option.
     */
    private static void select(Activity activity, int spinnerId, String option) {
        Spinner spinner = activity.findViewById(spinnerId);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equals(option)) {
                spinner.setSelection(i);
                // Idling lets the selection listener run, since Android does not call it
                // synchronously from setSelection; without this, the caller would read the
                // preference before the screen stored it.
                TestSupport.idle();
                return;
            }
        }
        // No item matched, so the test fails with the missing option in the message rather than
        // silently keeping the old selection.
        throw new AssertionError("no option " + option);
    }

    /**
     * Reads the current selection's text; a spinner with nothing selected would make
     * getSelectedItem return null and this would throw.
     */
    private static String selected(Activity activity, int spinnerId) {
        return activity.<Spinner>findViewById(spinnerId).getSelectedItem().toString();
    }

    @Test
    public void everySpinnerShowsTheStoredChoiceAndStoresANewOne() {
        // These values are stored before the screen opens, so the four assertions below prove the
        // spinners take their initial selection from storage and not from defaults.
        PreferenceUtil.setArabicFont(context, "Muhammadi");
        PreferenceUtil.setUrduTextFontSize(context, 30);
        PreferenceUtil.setReciter(context, Settings.Reciter.Husary_64.toString());
        PreferenceUtil.setShowRukuInfo(context, "Hide");
        SettingsActivity settings = openSettings();
        assertEquals("Muhammadi", selected(settings, R.id.arabic_font_spinner));
        assertEquals("30", selected(settings, R.id.urdu_font_size_spinner));
        assertEquals(Settings.Reciter.Husary_64.toString(), selected(settings, R.id.reciter_options_spinner));
        assertEquals("Hide", selected(settings, R.id.ruku_info_spinner));

        // Each row is spinner id, option text, getter for the stored value. Size getters return
        // non-String values and are converted with toString, so "40" must be stored as 40.
        // Enum-based rows take their text from the enum, so the labels follow the enum's toString.
        Object[][] choices = {
                {R.id.arabic_font_spinner, "NooreHuda", (Function<Context, String>) PreferenceUtil::getArabicFont},
                {R.id.urdu_font_spinner, Settings.UrduFont.values()[1].toString(), (Function<Context, String>) PreferenceUtil::getUrduFont},
                {R.id.arabic_font_size_spinner, "40", (Function<Context, String>) c -> PreferenceUtil.getArabicTextFontSize(c).toString()},
                {R.id.urdu_font_size_spinner, "18", (Function<Context, String>) c -> PreferenceUtil.getUrduTextFontSize(c).toString()},
                {R.id.layout_spinner, "Vertical List", (Function<Context, String>) PreferenceUtil::getLayout},
                {R.id.arabic_text_color_spinner, "Red", (Function<Context, String>) PreferenceUtil::getArabicTextColor},
                {R.id.urdu_text_color_spinner, "Blue", (Function<Context, String>) PreferenceUtil::getUrduTextColor},
                {R.id.tafseer_text_color_spinner, "Green", (Function<Context, String>) PreferenceUtil::getTafseerTextColor},
                {R.id.show_words_spinner, "Hide", (Function<Context, String>) PreferenceUtil::getShowWords},
                {R.id.ruku_info_spinner, "Show", (Function<Context, String>) PreferenceUtil::getShowRukuInfo},
                {R.id.words_color_spinner, "Combination 2", (Function<Context, String>) PreferenceUtil::getWordsColor},
                {R.id.words_style_spinner, "Each word in new line", (Function<Context, String>) PreferenceUtil::getWordsStyle},
                {R.id.show_notes_spinner, "Hide", (Function<Context, String>) PreferenceUtil::getShowNotes},
                {R.id.tajweed_options_spinner, "Show", (Function<Context, String>) PreferenceUtil::getShowTajweed},
                {R.id.reciter_options_spinner, Settings.Reciter.Hani_Rifai_192.toString(), (Function<Context, String>) PreferenceUtil::getSelectedReciter},
                {R.id.view_mode_spinner, "Quran Recitation", (Function<Context, String>) PreferenceUtil::getViewMode},
        };
        // Rows run in order on the same screen, so every earlier choice is already stored when a
        // later one is made; the reciter row has run by the time of the URL check below.
        for (Object[] choice : choices) {
            select(settings, (Integer) choice[0], (String) choice[1]);
            // The cast is unchecked because the Object[][] table loses the Function's generic
            // type.
            @SuppressWarnings("unchecked")
            Function<Context, String> stored = (Function<Context, String>) choice[2];
            assertEquals(choice[1], stored.apply(context));
        }
        // The URL for surah 1, ayah 1 must contain the folder of the reciter chosen in the table,
        // showing that the stored reciter feeds URL building.
        assertTrue(Settings.Reciter.getRecitationUrl(context, 1, 1).contains("/Hani_Rifai_192kbps/"));
    }

    @Test
    public void demoTextsFollowTheFontSizeAndWordSettings() {
        SettingsActivity settings = openSettings();
        select(settings, R.id.arabic_font_size_spinner, "40");
        // The demo text size must equal the chosen option value; the 0.01 tolerance is there
        // because the size is a float.
        assertEquals(40f, settings.<TextView>findViewById(R.id.text_demo).getTextSize(), 0.01);
        select(settings, R.id.urdu_font_size_spinner, "18");
        assertEquals(18f, settings.<TextView>findViewById(R.id.words_demo).getTextSize(), 0.01);
        select(settings, R.id.words_style_spinner, "Each word in new line");
        // With the one-word-per-line style the words demo text must contain a line break.
        assertTrue(settings.<TextView>findViewById(R.id.words_demo).getText().toString().contains("\n"));
        select(settings, R.id.show_words_spinner, "Hide");
        // Hiding words removes the whole words options block with GONE, so it also gives up its
        // space in the layout.
        assertEquals(View.GONE, settings.findViewById(R.id.words_options_layout).getVisibility());
    }

    @Test
    public void aNewThemeRestartsSettingsAndMainActivityWhenItComesBack() {
        // Built with an ActivityController instead of TestSupport.main so the main screen can
        // later be driven through pause, stop and restart.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        TestSupport.clickMenu(main.get(), R.id.action_settings);
        SettingsActivity settings = TestSupport.follow(main.get(), SettingsActivity.class);
        select(settings, R.id.theme_spinner, "Night");
        assertEquals("Night", PreferenceUtil.getTheme(context));
        // Choosing a theme stores it, finishes this settings screen and starts a new one, which
        // follow picks up; the restarted screen must show the stored theme.
        assertTrue(settings.isFinishing());
        SettingsActivity restarted = TestSupport.follow(settings, SettingsActivity.class);
        assertEquals("Night", selected(restarted, R.id.theme_spinner));

        // Coming back to the main screen after a theme change makes it finish and start a fresh
        // MainActivity, so the new theme is applied there too.
        main.pause().stop().restart();
        assertTrue(main.get().isFinishing());
        assertEquals(MainActivity.class.getName(), Shadows.shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void readingScreensUseTheStoredArabicFontsText() {
        SettingsActivity settings = openSettings();
        // The Arabic font is chosen through the settings screen and not stored directly, so the
        // test covers the spinner-to-reading-screen path.
        select(settings, R.id.arabic_font_spinner, "PDMS Saleem");
        Activity reading = TestSupport.start(AyahViewActivity.class, TestSupport.surahIntent(AyahViewActivity.class, 112, 4));
        String text = ((TextView) TestSupport.currentPage(reading).findViewById(R.id.ayah_text)).getText().toString();
        // Only the last character of the ayah text is compared, since it depends on the font
        // stored just before the reading screen opened.
        assertTrue(text.endsWith("\ue022"));
    }

    @Test
    public void jumpToAyahRefusesWhatIsOutOfRangeAndOpensAValidAyah() {
        MainActivity main = TestSupport.main();
        TestSupport.clickMenu(main, R.id.action_jump);
        // An empty surah field and surah 115 both fail the 1 to 114 range check with the same
        // toast.
        TestSupport.answerDialog("", "1");
        assertEquals("Invalid Input: Enter Surah Number between 1 and 114", TestSupport.toast());
        TestSupport.answerDialog("115", "1");
        assertEquals("Invalid Input: Enter Surah Number between 1 and 114", TestSupport.toast());
        // Surah 112 has 4 ayahs, so ayah 5 is rejected with a message that names the surah and its
        // valid range.
        TestSupport.answerDialog("112", "5");
        assertEquals("Invalid Input: Enter Ayah Number between 1 and 4 for Surah No. 112 Al-Ikhlas", TestSupport.toast());
        TestSupport.answerDialog("112", "4");
        // A valid surah and ayah start AyahViewActivity, with the ayah number carried as the
        // String extra "4".
        Intent open = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(AyahViewActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("4", open.getStringExtra("ayahNumber"));
    }

    @Test
    public void introductionItemsOpenAboutWithTheirTitleAndText() {
        MainActivity main = TestSupport.main();
        int[] items = {R.id.action_app_introduction, R.id.action_author_introduction, R.id.action_tafseer_introduction};
        String[] titles = {"App Introduction", "Author Introduction", "Tafseer Introduction"};
        // items and titles are paired by index; the title is also used as the assertion message,
        // so a failure names the introduction item.
        for (int i = 0; i < items.length; i++) {
            TestSupport.clickMenu(main, items[i]);
            AboutActivity about = TestSupport.follow(main, AboutActivity.class);
            assertEquals(titles[i], about.getSupportActionBar().getTitle().toString());
            String text = about.<TextView>findViewById(R.id.about_text).getText().toString();
            // More than 40 characters shows that a body was loaded rather than an empty or
            // placeholder text.
            assertTrue(titles[i], text.length() > 40);
            // Index 1 is the author introduction, which must also contain the author name resource
            // and a fixed phrase.
            if (i == 1) {
                assertTrue(text.contains(context.getString(R.string.author_name_urdu)));
                assertTrue(text.contains("\u062a\u0641\u0633\u06cc\u0631 \u062d\u0642\u0627\u0646\u06cc"));
            }
        }
    }

    @Test
    public void websiteAndRateItemsViewTheirAddressesWithTheWebStorePageAsFallback() {
        MainActivity main = TestSupport.main();
        TestSupport.clickMenu(main, R.id.action_visit_website);
        Intent website = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, website.getAction());
        assertEquals("http://www.publisher.example", website.getDataString());

        TestSupport.clickMenu(main, R.id.action_rate_app);
        // With no handler registered, the rate item starts a market-scheme view intent for this
        // package.
        assertEquals("market://details?id=" + context.getPackageName(), Shadows.shadowOf(main).getNextStartedActivity().getDataString());

        String web = "https://play.google.com/store/apps/details?id=" + context.getPackageName();
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Only the web store address gets a handler. With checkActivities(true), Robolectric
        // throws ActivityNotFoundException for the market intent, so the screen must fall back to
        // the web page.
        Shadows.shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        TestSupport.clickMenu(main, R.id.action_rate_app);
        assertEquals(web, Shadows.shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void islamOneIntroShowsByItselfOnTheFirstStartOnlyAndFromTheMenu() {
        TestSupport.start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        assertTrue(TestSupport.dialogMessage().contains("IslamOne"));
        // Resetting clears the dialog recorded by the first start, so the null check below sees
        // only what the second start shows.
        ShadowDialog.reset();
        MainActivity second = TestSupport.start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        // On a later start the intro must not appear by itself, but the menu item still shows it.
        assertNull(ShadowDialog.getLatestDialog());
        TestSupport.clickMenu(second, R.id.action_islamone);
        assertTrue(TestSupport.dialogMessage().contains("IslamOne"));
    }

    @Test
    public void readingScreenHandsMainMenuItemsOn() {
        Activity reading = TestSupport.start(AyahViewActivity.class, TestSupport.surahIntent(AyahViewActivity.class, 1, 1));
        // The reading screen's menu handles main-menu items as well: settings starts
        // SettingsActivity.
        TestSupport.clickMenu(reading, R.id.action_settings);
        TestSupport.follow(reading, SettingsActivity.class);
        TestSupport.clickMenu(reading, R.id.action_tafseer_introduction);
        // The tafseer introduction item starts AboutActivity with type extra "tafseerIntro".
        assertEquals("tafseerIntro", TestSupport.follow(reading, AboutActivity.class).getIntent().getStringExtra("type"));
    }
}
