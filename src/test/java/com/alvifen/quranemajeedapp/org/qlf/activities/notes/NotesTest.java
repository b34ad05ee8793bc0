/*
 * Robolectric tests that drive the notes screen the way a user reaches it from an ayah's options,
 * then check both the toasts shown and what was stored, read back through a NotesTextService the
 * test builds itself. The helpers open the screen, fill and submit its form, and press buttons
 * found by their visible label, each ending with TestSupport.idle so queued work and toasts settle
 * before any assert. Fixture notes and categories are saved straight through the service, so a
 * test can start from existing data without the UI. The tests expect a default category to exist
 * from the start and expect deleting a category to move its notes back into it.
 */
package com.alvifen.quranemajeedapp.org.qlf.activities.notes;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvifen.quranemajeedapp.org.qlf.R;
import com.alvifen.quranemajeedapp.org.qlf.TestSupport;
import com.alvifen.quranemajeedapp.org.qlf.activities.main.MainActivity;
import com.alvifen.quranemajeedapp.org.qlf.activities.quran.AyahListActivity;
import com.alvifen.quranemajeedapp.org.qlf.activities.quran.AyahViewActivity;
import com.alvifen.quranemajeedapp.org.qlf.data.NotesTextService;
import com.alvifen.quranemajeedapp.org.qlf.models.Note;
import com.alvifen.quranemajeedapp.org.qlf.utils.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Notes on ayat, their categories and the lists of both.
 */
@RunWith(RobolectricTestRunner.class)
public class NotesTest {

    /**
     * Name of the default category: the spinner's first selection for a new note and the category
     * the deleted categories' notes end up in. It is written as escapes so comparisons are exact.
     */
    private static final String DEFAULT = "\u0642\u0631\u0622\u0646";
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Reading through its own service instance lets each test check what was persisted, not only
     * what a screen displays.
     */
    private final NotesTextService notes = new NotesTextService();

    /**
     * The ayah options' Create Note / Edit Note, as a user reaches the notes screen.
     */
    private static NotesActivity openNotes(int surah, int ayah, String option) {
        // Opens the reading screen at the ayah, picks the option by its text, then takes the
        // activity that screen started. If the option started a different screen, the type passed
        // to follow would not match.
        Activity reading = TestSupport.openAyahOptions(surah, ayah);
        TestSupport.chooseInDialog(option);
        return TestSupport.follow(reading, NotesActivity.class);
    }

    /**
     * One button both creates and updates, so this same helper serves new notes and edits. The
     * idle call lets the toast and any finish() happen before the caller asserts.
     */
    private static void write(NotesActivity activity, String heading, String text) {
        activity.<EditText>findViewById(R.id.note_heading).setText(heading);
        activity.<EditText>findViewById(R.id.notes).setText(text);
        activity.findViewById(R.id.create_update_button).performClick();
        TestSupport.idle();
    }

    private static void createCategory(NotesActivity activity, String name) {
        // The button is found by its label, and the dialog that opens is then answered with the
        // category name.
        clickButton(activity, "New Category");
        TestSupport.answerDialog(name);
    }

    private static void clickButton(Activity activity, String label) {
        View root = activity.findViewById(android.R.id.content);
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches any view whose text contains the label, ignoring case.
        root.findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        // The first match in tree order is clicked. No match throws IndexOutOfBoundsException.
        found.get(0).performClick();
        TestSupport.idle();
    }

    private void saveNote(int surah, int ayah, String heading, String category) {
        // The stored text is derived from the heading. For example, heading "Praise" stores "text
        // of Praise", which the reading-screen test looks for.
        notes.createNote(context, new Note(surah, ayah, "text of " + heading, heading, "name", category));
    }

    @Test
    public void headingAndNoteAreRequiredThenTheNoteIsCreatedInTheDefaultCategory() {
        NotesActivity activity = openNotes(2, 3, "Create Note");
        assertEquals("Create", activity.<Button>findViewById(R.id.create_update_button).getText().toString());
        assertEquals(DEFAULT, activity.<Spinner>findViewById(R.id.category_spinner).getSelectedItem());
        // An empty heading is refused first, even though a note text is given.
        write(activity, "", "text");
        assertEquals("Please enter note heading", TestSupport.toast());
        // A note of a single space is refused too, so blank text counts as missing.
        write(activity, "Heading", " ");
        assertEquals("Please enter the note", TestSupport.toast());
        write(activity, "Heading", "My note");
        assertEquals("Note created", TestSupport.toast());
        // A successful save closes the notes screen itself.
        assertTrue(activity.isFinishing());
        // The note is stored under the ayah the options were opened on, 2:3.
        Note note = notes.getNote(context, 2, 3);
        assertEquals("Heading", note.getHeading());
        assertEquals("My note", note.getNote());
        assertEquals(DEFAULT, note.getCategory());
    }

    @Test
    public void editNoteUpdatesDeleteRemovesAndCancelKeepsIt() {
        // Seeded in the default category so that "Edit Note" has a note to load into the form.
        saveNote(1, 4, "Old", DEFAULT);
        NotesActivity activity = openNotes(1, 4, "Edit Note");
        assertEquals("Old", activity.<EditText>findViewById(R.id.note_heading).getText().toString());
        write(activity, "New", "Changed");
        assertEquals("Note updated", TestSupport.toast());
        assertEquals("Changed", notes.getNote(context, 1, 4).getNote());

        // Cancel must leave the stored text as "Changed", discarding "Not saved" typed just
        // before.
        NotesActivity cancelled = openNotes(1, 4, "Edit Note");
        cancelled.<EditText>findViewById(R.id.notes).setText("Not saved");
        clickButton(cancelled, "Cancel");
        assertTrue(cancelled.isFinishing());
        assertEquals("Changed", notes.getNote(context, 1, 4).getNote());

        NotesActivity deleting = openNotes(1, 4, "Edit Note");
        deleting.findViewById(R.id.delete_note_button).performClick();
        // Deletion only happens after the confirmation dialog's positive button.
        TestSupport.pressButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Note deleted", TestSupport.toast());
        assertNull(notes.getNote(context, 1, 4));
        // Counts, through TestSupport, the "notes" databases still open once the flows finish, and
        // expects none.
        assertEquals(0, TestSupport.openDatabases("notes"));
    }

    @Test
    public void categoriesAreCreatedOnceAndDeletedIntoTheDefaultCategory() {
        // Started directly with an intent for 2:1, skipping the ayah options.
        NotesActivity activity = TestSupport.start(NotesActivity.class, TestSupport.surahIntent(NotesActivity.class, 2, 1));
        // With only the default category present, deleting is refused before any choice is
        // offered.
        clickButton(activity, "Delete Category");
        assertEquals("Only default category available", TestSupport.toast());
        createCategory(activity, "Duas");
        assertEquals("New category created", TestSupport.toast());
        // A newly created category becomes the spinner's selection, so the next save is filed
        // under it.
        assertEquals("Duas", activity.<Spinner>findViewById(R.id.category_spinner).getSelectedItem());
        // " Duas " with surrounding spaces is treated as the existing "Duas", so names are
        // compared after trimming.
        createCategory(activity, " Duas ");
        assertEquals("Category already exist", TestSupport.toast());
        write(activity, "In Duas", "note");
        assertEquals("Duas", notes.getNote(context, 2, 1).getCategory());

        // A second screen, for 2:2, deletes "Duas". The note saved at 2:1 must then report the
        // default category.
        NotesActivity other = TestSupport.start(NotesActivity.class, TestSupport.surahIntent(NotesActivity.class, 2, 2));
        clickButton(other, "Delete Category");
        TestSupport.chooseInDialog("Duas");
        TestSupport.pressButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Category deleted", TestSupport.toast());
        assertEquals(Arrays.asList(DEFAULT), notes.getCategoriesList(context));
        assertEquals(DEFAULT, notes.getNote(context, 2, 1).getCategory());
        assertEquals(0, TestSupport.openDatabases("notes"));
    }

    @Test
    public void noteShowsOnBothReadingScreensOnlyWhenNotesAreShown() {
        // Seeded for 1:2 with the text "text of Praise", which both screens must show.
        saveNote(1, 2, "Praise", DEFAULT);
        Activity pages = TestSupport.start(AyahViewActivity.class, TestSupport.surahIntent(AyahViewActivity.class, 1, 2));
        View page = TestSupport.currentPage(pages);
        assertEquals(View.VISIBLE, page.findViewById(R.id.notes_card_view).getVisibility());
        assertTrue(((TextView) page.findViewById(R.id.ayah_notes)).getText().toString().contains("text of Praise"));
        AyahListActivity list = TestSupport.start(AyahListActivity.class, TestSupport.surahIntent(AyahListActivity.class, 1, 2));
        // Surah 1 gets no bismillah row in the list, so row 1 is ayah 2, the ayah holding the
        // note.
        View row = TestSupport.row(list.findViewById(R.id.recycler_view), 1);
        assertEquals(View.VISIBLE, row.findViewById(R.id.ayah_notes).getVisibility());

        // Only screens started after the preference change are checked, and both must hide the
        // note.
        PreferenceUtil.setShowNotes(context, "Hide");
        Activity hiddenPages = TestSupport.start(AyahViewActivity.class, TestSupport.surahIntent(AyahViewActivity.class, 1, 2));
        assertEquals(View.GONE, TestSupport.currentPage(hiddenPages).findViewById(R.id.notes_card_view).getVisibility());
        AyahListActivity hiddenList = TestSupport.start(AyahListActivity.class, TestSupport.surahIntent(AyahListActivity.class, 1, 2));
        assertEquals(View.GONE, TestSupport.row(hiddenList.findViewById(R.id.recycler_view), 1).findViewById(R.id.ayah_notes).getVisibility());
    }

    @Test
    public void aNoteInAChosenCategoryIsFoundUnderItFromTheNotesLink() {
        NotesActivity activity = openNotes(3, 5, "Create Note");
        // The category is created from the same screen before writing, so the note is saved under
        // "Stories".
        createCategory(activity, "Stories");
        write(activity, "Story", "About it");

        MainActivity main = TestSupport.main();
        // Main-screen link 5 opens the categories list.
        TestSupport.clickLink(main, 5);
        NotesViewActivity categories = TestSupport.follow(main, NotesViewActivity.class);
        RecyclerView list = categories.findViewById(R.id.recycler_view_notes);
        // Two rows: the default category at row 0 and "Stories" at row 1.
        assertEquals(2, list.getAdapter().getItemCount());
        TextView stories = TestSupport.row(list, 1).findViewById(R.id.category_name);
        assertEquals("Stories", stories.getText().toString());
        stories.performClick();
        NoteHeadingsViewActivity headings = TestSupport.follow(categories, NoteHeadingsViewActivity.class);
        RecyclerView headingList = headings.findViewById(R.id.recycler_view_notes);
        assertEquals(1, headingList.getAdapter().getItemCount());
        TextView heading = TestSupport.row(headingList, 0).findViewById(R.id.name);
        // Only the end of the row text is checked, so the row may show more before the heading.
        assertTrue(heading.getText().toString().endsWith("Story"));

        heading.performClick();
        // Tapping a heading starts the paged reading screen. Its surah and ayah extras are
        // strings, "3" and "5".
        Intent reading = Shadows.shadowOf(headings).getNextStartedActivity();
        assertEquals(AyahViewActivity.class.getName(), reading.getComponent().getClassName());
        assertEquals("3", reading.getStringExtra("surahNumber"));
        assertEquals("5", reading.getStringExtra("ayahNumber"));
    }

    @Test
    public void categoryIsDeletedFromTheCategoriesList() {
        // Category and note are seeded through the service, so the list shows "Laws" after the
        // default row.
        notes.createCategory(context, "Laws");
        saveNote(4, 11, "Inheritance", "Laws");
        MainActivity main = TestSupport.main();
        TestSupport.clickLink(main, 5);
        NotesViewActivity categories = TestSupport.follow(main, NotesViewActivity.class);
        RecyclerView list = categories.findViewById(R.id.recycler_view_notes);
        // Row 1 is "Laws". Its delete control asks for confirmation before removing it.
        TestSupport.row(list, 1).findViewById(R.id.delete_category).performClick();
        TestSupport.pressButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Category deleted", TestSupport.toast());
        // The list shrinks in place to the default row alone, and the note at 4:11 moves to the
        // default category.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(DEFAULT, notes.getNote(context, 4, 11).getCategory());
    }

    @Test
    public void surahNotesMenuListsThatSurahsNotesAndDeletesOne() {
        // Two notes in surah 2 and one in surah 3. The menu opened from surah 2 must list only the
        // first two.
        saveNote(2, 7, "Seventh", DEFAULT);
        saveNote(2, 9, "Ninth", DEFAULT);
        saveNote(3, 1, "Elsewhere", DEFAULT);
        Activity reading = TestSupport.start(AyahViewActivity.class, TestSupport.surahIntent(AyahViewActivity.class, 2, 1));
        TestSupport.clickMenu(reading, R.id.notes_manager);
        NoteHeadingsViewActivity headings = TestSupport.follow(reading, NoteHeadingsViewActivity.class);
        RecyclerView list = headings.findViewById(R.id.recycler_view_notes);
        assertEquals(2, list.getAdapter().getItemCount());
        // Row 0 holds the 2:7 note, which is the one asserted gone below.
        TestSupport.row(list, 0).findViewById(R.id.delete_note).performClick();
        TestSupport.pressButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Note deleted", TestSupport.toast());
        assertNull(notes.getNote(context, 2, 7));
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
