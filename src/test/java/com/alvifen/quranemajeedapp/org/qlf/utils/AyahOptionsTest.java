/*
 * Checks each entry of the ayah options dialog. A test opens the dialog with
 * TestSupport.openAyahOptions(surah, ayah), picks an entry by its label, and checks what follows:
 * a toast, a started intent, clipboard or shared text, a dialog's content, or the notes,
 * collections and preferences that were stored. Helpers list the open dialog's items, unwrap a
 * share chooser to its sent text, and collect span colours. The final tests check the tajweed
 * spans from TajweedUtil on the reading screen, on bundled ayahs called directly, and on the rules
 * screen.
 */
package com.alvifen.quranemajeedapp.org.qlf.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvifen.quranemajeedapp.org.qlf.R;
import com.alvifen.quranemajeedapp.org.qlf.TestSupport;
import com.alvifen.quranemajeedapp.org.qlf.activities.main.MainActivity;
import com.alvifen.quranemajeedapp.org.qlf.activities.mushaf.RulesActivity;
import com.alvifen.quranemajeedapp.org.qlf.activities.notes.NotesActivity;
import com.alvifen.quranemajeedapp.org.qlf.activities.quran.AyahMushafActivity;
import com.alvifen.quranemajeedapp.org.qlf.activities.quran.AyahViewActivity;
import com.alvifen.quranemajeedapp.org.qlf.data.AyahTextService;
import com.alvifen.quranemajeedapp.org.qlf.data.NotesTextService;
import com.alvifen.quranemajeedapp.org.qlf.data.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * What a tap on an ayah offers: AyahUtil.showOptions and the jobs behind each option.
 */
@RunWith(RobolectricTestRunner.class)
public class AyahOptionsTest {

    /**
     * The Robolectric application, used for services, preferences and string resources.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The labels of the open dialog's list, in adapter order, each taken with toString().
     */
    private static List<String> dialogItems() {
        ListView list = TestSupport.dialog().getListView();
        List<String> items = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            items.add(list.getAdapter().getItem(i).toString());
        }
        return items;
    }

    private static String sharedText(Activity activity) {
        // Takes the next intent the activity started. It must be a chooser that wraps an
        // ACTION_SEND, and the sent EXTRA_TEXT is returned.
        Intent chooser = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    /**
     * The colour of each ForegroundColorSpan over the whole text. The text must be Spanned or the
     * cast fails.
     */
    private static List<Integer> colorsOf(CharSequence text) {
        List<Integer> colors = new ArrayList<>();
        for (ForegroundColorSpan span : ((Spanned) text).getSpans(0, text.length(), ForegroundColorSpan.class)) {
            colors.add(span.getForegroundColor());
        }
        return colors;
    }

    /**
     * Sets the manual last read at 2:5. Main-screen link index 4 must then start an intent
     * carrying those numbers as string extras.
     */
    @Test
    public void manualLastReadIsWhatResumeManualOpens() {
        TestSupport.openAyahOptions(2, 5);
        TestSupport.chooseInDialog("Set Manual Last Read");
        assertEquals("Manual Last Read Updated", TestSupport.toast());
        MainActivity main = TestSupport.main();
        TestSupport.clickLink(main, 4);
        Intent resume = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals("2", resume.getStringExtra("surahNumber"));
        assertEquals("5", resume.getStringExtra("ayahNumber"));
    }

    /**
     * After saving 18:10, the bookmarks tab lists one row, and that row's name view is tagged
     * "surah:ayah".
     */
    @Test
    public void savedBookmarkIsListedOnTheBookmarksTab() {
        TestSupport.openAyahOptions(18, 10);
        TestSupport.chooseInDialog("Save as Bookmark");
        assertEquals("Bookmark created", TestSupport.toast());
        MainActivity main = TestSupport.main();
        ((com.google.android.material.bottomnavigation.BottomNavigationView) main.findViewById(R.id.navigation))
                .setSelectedItemId(R.id.navigation_bookmarks);
        TestSupport.idle();
        RecyclerView list = main.findViewById(R.id.recycler_view);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("18:10", TestSupport.row(list, 0).findViewById(R.id.bookmark_name).getTag());
    }

    @Test
    public void collectionAndNoteOptionsReachTheirScreensWithThisAyah() {
        // With no collection yet, choosing the entry shows a create dialog. Answering "Favourites"
        // creates that collection holding this ayah.
        Activity activity = TestSupport.openAyahOptions(3, 7);
        TestSupport.chooseInDialog("Add to Collection");
        // no collection yet: straight to the create dialog
        assertTrue(TestSupport.dialog().isShowing());
        TestSupport.answerDialog("Favourites");
        assertEquals(1, new com.alvifen.quranemajeedapp.org.qlf.data.CollectionService().getCollectionItems(context, "Favourites").size());

        // Tapping the ayah text reopens the options dialog, because each choice closes it.
        TestSupport.currentPage(activity).findViewById(R.id.ayah_text).performClick();
        TestSupport.chooseInDialog("Create Note");
        Intent notes = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(NotesActivity.class.getName(), notes.getComponent().getClassName());
        assertEquals("3", notes.getStringExtra("surahNumber"));
        assertEquals("7", notes.getStringExtra("ayahNumber"));
    }

    @Test
    public void shareOptionsOfAnAyahWithTafseerEachSendTheirText() {
        // These are the share options for an ayah that has tafseer; 1:2 has tafseer, so its dialog
        // lists 6 entries. The options are reopened on each pass, because a choice consumes the
        // dialog.
        String[] options = Settings.AyahCopyShare.getShareOptions(true);
        for (String option : options) {
            Activity activity = TestSupport.openAyahOptions(1, 2);
            TestSupport.chooseInDialog("Share Ayah");
            assertEquals(6, dialogItems().size());
            TestSupport.chooseInDialog(option);
            String text = sharedText(activity);
            boolean tafseer = option.contains("Tafseer");
            // Options whose label contains "Tafseer" add a tafseer section and begin with the
            // app's Urdu name.
            assertEquals(option, tafseer, text.contains("\u062a\u0641\u0633\u06cc\u0631:\n\u0646\u0645\u0648\u0646\u06c1 \u062a\u0641\u0633\u06cc\u0631"));
            assertEquals(option, tafseer, text.startsWith(context.getString(R.string.app_name_urdu)));
            // The Arabic string must appear exactly when the label contains neither "Only" nor
            // "Translation and".
            assertEquals(option, !option.contains("Only") && !option.contains("Translation and"), text.contains("\u0671\u0644\u06e1\u062d\u064e\u0645\u06e1\u062f\u064f"));
        }
    }

    @Test
    public void copyOptionsOfAnAyahWithoutTafseerPutTheirTextOnTheClipboard() {
        // 2:255 has no tafseer (see the Show Tafseer test), so its copy dialog offers 4 entries
        // and none of them copies a tafseer header.
        Activity activity = TestSupport.openAyahOptions(2, 255);
        TestSupport.chooseInDialog("Copy Ayah");
        List<String> items = dialogItems();
        assertEquals(4, items.size());
        for (String option : items) {
            TestSupport.currentPage(activity).findViewById(R.id.ayah_text).performClick();
            TestSupport.chooseInDialog("Copy Ayah");
            TestSupport.chooseInDialog(option);
            assertEquals("Ayah copied", TestSupport.toast());
            String text = TestSupport.clipboard();
            assertTrue(option, text.startsWith(context.getString(R.string.al_quran)));
            assertFalse(option, text.contains("\u062a\u0641\u0633\u06cc\u0631:"));
        }
        // After the loop the clipboard holds the last option's text, which must include the given
        // phrase.
        assertTrue(TestSupport.clipboard().contains("\u0644\u0641\u0638\u06cc \u062a\u0631\u062c\u0645\u06c1"));
    }

    /**
     * Surah 112 has 4 ayahs, so an end of 5 is refused with the 1-to-4 range in the toast, and a
     * start of 3 with an end of 2 is refused too. Each multiple-ayah option then handles the range
     * 2-3.
     */
    @Test
    public void shareMultipleAyatRefusesARangeOutsideTheSurahAndSharesOrCopiesTheRange() {
        Activity activity = TestSupport.start(AyahViewActivity.class, TestSupport.surahIntent(AyahViewActivity.class, 112, 1));
        TestSupport.clickMenu(activity, R.id.action_share_multiple);
        TestSupport.answerDialog("1", "5");
        assertEquals("Invalid Input: Enter Ending Ayah Number between 1 and 4", TestSupport.toast());
        TestSupport.answerDialog("3", "2");
        assertEquals("Invalid Input: Starting Ayah Number must be smaller than Ending Ayah Number", TestSupport.toast());
        for (Settings.CopyShareMultiple option : Settings.CopyShareMultiple.values()) {
            TestSupport.clickMenu(activity, R.id.action_share_multiple);
            TestSupport.answerDialog("2", "3");
            TestSupport.chooseInDialog(option.toString());
            // Options whose label starts with "Share" go through the chooser, and the rest go to
            // the clipboard.
            String text = option.toString().startsWith("Share") ? sharedText(activity) : TestSupport.clipboard();
            assertTrue(text, text.contains("2-3"));
            assertTrue(option.toString(), text.contains("\u0628\u06d2 \u0646\u06cc\u0627\u0632"));
            // The Arabic text of the range appears exactly when the option's label contains
            // "Arabic".
            assertEquals(option.toString(), option.toString().contains("Arabic"), text.contains("\u0671\u0644\u0635\u0651\u064e\u0645\u064e\u062f\u064f"));
        }
    }

    /**
     * Main-screen link index 2 shares the app text, which names the author and ends with a store
     * link for this package.
     */
    @Test
    public void shareAppLinkSendsTheAppText() {
        MainActivity main = TestSupport.main();
        TestSupport.clickLink(main, 2);
        String text = sharedText(main);
        assertTrue(text.contains(context.getString(R.string.author_name_urdu)));
        assertTrue(text.endsWith("details?id=" + context.getPackageName()));
    }

    @Test
    public void wordByWordDialogColoursArabicAndUrduHalves() {
        // Word meanings are hidden on the page, but the Word by Word dialog still lists them, with
        // the Arabic and Urdu halves in their own colours.
        PreferenceUtil.setShowWords(context, "Hide");
        TestSupport.openAyahOptions(1, 2);
        TestSupport.chooseInDialog("Word by Word");
        TextView message = TestSupport.dialog().findViewById(android.R.id.message);
        String text = message.getText().toString();
        assertTrue(text.contains("\u062a\u0645\u0627\u0645 \u062a\u0639\u0631\u06cc\u0641\u06cc\u06ba"));
        List<Integer> colors = colorsOf(message.getText());
        assertTrue(colors.contains(Settings.TextColor.getAyahWordArabicColor(context)));
        assertTrue(colors.contains(Settings.TextColor.getAyahWordUrduColor(context)));
    }

    @Test
    public void markedDifficultWordsAreSavedShownInsteadOfAllWordsAndCleared() {
        // Ticks list item 3 and saves with the positive button. The note for 1:2 then stores that
        // word as "arabic:urdu".
        TestSupport.openAyahOptions(1, 2);
        TestSupport.chooseInDialog("Mark Difficult Words");
        ListView words = TestSupport.dialog().getListView();
        TestSupport.clickItem(words, 3);
        TestSupport.pressButton(DialogInterface.BUTTON_POSITIVE);
        String marked = new NotesTextService().getCompleteNote(context, 1, 2).getMarkedWords();
        assertEquals("\u0671\u0644\u06e1\u0639\u064e\u0670\u0644\u064e\u0645\u0650\u064a\u0646\u064e:\u062a\u0645\u0627\u0645 \u062c\u06c1\u0627\u0646", marked);

        // On a reopened reading screen only the marked word's meaning is shown, in place of all
        // the word meanings.
        Activity reopened = TestSupport.start(AyahViewActivity.class, TestSupport.surahIntent(AyahViewActivity.class, 1, 2));
        String shownWords = ((TextView) TestSupport.currentPage(reopened).findViewById(R.id.ayah_words)).getText().toString();
        assertFalse(shownWords.contains("\u062a\u0645\u0627\u0645 \u062a\u0639\u0631\u06cc\u0641\u06cc\u06ba"));
        assertTrue(shownWords.contains("\u062a\u0645\u0627\u0645 \u062c\u06c1\u0627\u0646"));

        TestSupport.currentPage(reopened).findViewById(R.id.ayah_text).performClick();
        TestSupport.chooseInDialog("Mark Difficult Words");
        // The neutral button clears the marks, which leaves markedWords null.
        TestSupport.pressButton(DialogInterface.BUTTON_NEUTRAL);
        assertNull(new NotesTextService().getCompleteNote(context, 1, 2).getMarkedWords());
    }

    @Test
    public void showTafseerOpensTheTafseerOrSaysThereIsNone() {
        // For 112:1 the tafseer opens in a dialog, but 2:255 has none, so only a toast appears.
        PreferenceUtil.setViewMode(context, Settings.ViewMode.QURAN_AND_TRANSLATION.toString());
        TestSupport.openAyahOptions(112, 1);
        TestSupport.chooseInDialog("Show Tafseer");
        assertTrue(TestSupport.dialogMessage().contains("\u0646\u0645\u0648\u0646\u06c1 \u062a\u0641\u0633\u06cc\u0631"));

        TestSupport.openAyahOptions(2, 255);
        TestSupport.chooseInDialog("Show Tafseer");
        assertEquals("Tafseer not available for this ayah", TestSupport.toast());
    }

    @Test
    public void mushafModeAndWebsiteOptionsOpenThisAyah() {
        // Mushaf Mode starts AyahMushafActivity with ayahNumber "255". The website option starts
        // an ACTION_VIEW of AyahUtil.getWebLink(context, 2, 255), whose path ends "/2/255".
        Activity activity = TestSupport.openAyahOptions(2, 255);
        TestSupport.chooseInDialog("Mushaf Mode");
        Intent mushaf = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(AyahMushafActivity.class.getName(), mushaf.getComponent().getClassName());
        assertEquals("255", mushaf.getStringExtra("ayahNumber"));

        TestSupport.currentPage(activity).findViewById(R.id.ayah_text).performClick();
        TestSupport.chooseInDialog("Open Ayah in Website");
        Intent web = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(AyahUtil.getWebLink(context, 2, 255), web.getDataString());
        assertTrue(web.getDataString().endsWith("/2/255"));
    }

    /**
     * The coloured letters that overlap from..to, each with its colour, in reading order.
     */
    private static List<String> tajweedOf(CharSequence text, int from, int to) {
        Spanned spanned = (Spanned) text;
        // getSpans returns every span that overlaps the range, and each span's whole text is kept,
        // even where it runs past from or to.
        ForegroundColorSpan[] spans = spanned.getSpans(from, to, ForegroundColorSpan.class);
        // Sorting by start position gives reading order, whatever order getSpans returned.
        Arrays.sort(spans, Comparator.comparingInt(spanned::getSpanStart));
        List<String> found = new ArrayList<>();
        for (ForegroundColorSpan span : spans) {
            found.add(colored(text.subSequence(spanned.getSpanStart(span), spanned.getSpanEnd(span)), span.getForegroundColor()));
        }
        return found;
    }

    private static String colored(CharSequence letters, int color) {
        // For example, letters "ab" with colour 0xFF00FF00 give "ab=ff00ff00". Integer.toHexString
        // writes all 8 hex digits for an opaque colour.
        return letters + "=" + Integer.toHexString(color);
    }

    @Test
    public void tajweedColoursTheRulesLettersOnTheReadingScreen() {
        // Tajweed display is switched on before 2:10 is opened, and the whole ayah must carry
        // exactly these four spans, in this order.
        PreferenceUtil.setShowTajweed(context, "Show");
        Activity activity = TestSupport.start(AyahViewActivity.class, TestSupport.surahIntent(AyahViewActivity.class, 2, 10));
        CharSequence text = ((TextView) TestSupport.currentPage(activity).findViewById(R.id.ayah_text)).getText();
        // its shadda meem (ghunna), and three tanweens in the text's own marks: before fa (ikhfa), waw (idgham) and ba (iqlab)
        assertEquals(Arrays.asList(colored("مَّ", TajweedUtil.GHUNNA), colored("ضٞ", TajweedUtil.IKHFA),
                colored("ضٗ", TajweedUtil.IDGHAM), colored("مُۢ", TajweedUtil.IQLAB)), tajweedOf(text, 0, text.length()));
    }

    @Test
    public void tajweedFindsEachRuleInTheBundledTextAndNoIdghamInsideAWord() {
        // surah, ayah, a word of it, the letters of the word that are coloured (none where null), their colour
        Object[][] cases = {
                {112, 3, "يَلِدۡ", "دۡ", TajweedUtil.QALQALA},
                {2, 85, "أَنفُسَكُمۡ", "ن", TajweedUtil.IKHFA},
                {36, 12, "إِمَامٖ", "مٖ", TajweedUtil.IDGHAM},
                {2, 255, "سِنَةٞ", "ةٞ", TajweedUtil.IDGHAM},
                {2, 255, "نَوۡمٞۚ", "مٞۚ", TajweedUtil.IDGHAM_WITHOUT_GHUNNA},
                {80, 16, "كِرَامِۭ", "مِۭ", TajweedUtil.IQLAB},
                {92, 8, "مَنۢ", "نۢ", TajweedUtil.IQLAB},
                {2, 85, "ٱلدُّنۡيَا", null, 0},
        };
        // Each case finds the first occurrence of its word in the bundled ayah text and keeps only
        // the spans that overlap that word.
        for (Object[] example : cases) {
            String ayah = new AyahTextService().getAyah(context, (Integer) example[0], (Integer) example[1]).getAyahText(context);
            String word = (String) example[2];
            int at = ayah.indexOf(word);
            assertTrue(word, at >= 0);
            // A null in the letters column means the word must have no coloured letters at all.
            List<String> expected = example[3] == null ? Collections.emptyList()
                    : Collections.singletonList(colored((String) example[3], (Integer) example[4]));
            // getTajweed is called directly on the plain ayah text, with no screen in between.
            assertEquals(word, expected, tajweedOf(TajweedUtil.getTajweed(ayah, context), at, at + word.length()));
        }
    }

    @Test
    public void rulesScreenShowsTheSixRulesWithTheirColours() {
        // Opens the tajweed rules from the main menu. Each of the six texts must have its HTML
        // rendered, so no '<' remains, and must carry its rule's colour.
        MainActivity main = TestSupport.main();
        TestSupport.clickMenu(main, R.id.action_tajweed_rules);
        RulesActivity rules = TestSupport.follow(main, RulesActivity.class);
        int[] ids = {R.id.ghunna_text, R.id.ikhfaa_text, R.id.idhgam_text, R.id.idhgam_wo_text, R.id.iqlab_text, R.id.qalqala_text};
        int[] colors = {TajweedUtil.GHUNNA, TajweedUtil.IKHFA, TajweedUtil.IDGHAM, TajweedUtil.IDGHAM_WITHOUT_GHUNNA, TajweedUtil.IQLAB, TajweedUtil.QALQALA};
        for (int i = 0; i < ids.length; i++) {
            TextView rule = rules.findViewById(ids[i]);
            assertFalse(rule.getText().toString().contains("<"));
            assertTrue(colorsOf(rule.getText()).contains(colors[i]));
        }
        // The qalqala text must also be visible on screen.
        assertEquals(View.VISIBLE, rules.findViewById(R.id.qalqala_text).getVisibility());
    }
}
