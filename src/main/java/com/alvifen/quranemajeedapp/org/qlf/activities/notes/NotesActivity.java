/*
 * Lets the user create, edit or delete the note attached to one ayah, and manage the categories
 * notes are filed under. onCreate reads the surah and ayah numbers from the launching intent,
 * looks up any stored note for them and, if one exists, fills the heading and body fields and
 * switches the button, title and delete button into update mode. The category field is shared
 * state: it starts as the default literal or the stored note's category, is overwritten by spinner
 * selections, and is the value createOrUpdateNote saves. Creating or deleting a category rebuilds
 * the spinner through initializeCategorySpinner, so the list and its selection follow what storage
 * now holds.
 */
package com.alvifen.quranemajeedapp.org.qlf.activities.notes;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.alvifen.quranemajeedapp.org.qlf.R;
import com.alvifen.quranemajeedapp.org.qlf.data.AyahTextService;
import com.alvifen.quranemajeedapp.org.qlf.data.NotesTextService;
import com.alvifen.quranemajeedapp.org.qlf.data.Settings;
import com.alvifen.quranemajeedapp.org.qlf.models.Note;
import com.alvifen.quranemajeedapp.org.qlf.models.SurahInfo;
import com.alvifen.quranemajeedapp.org.qlf.utils.AyahUtil;
import com.alvifen.quranemajeedapp.org.qlf.utils.PreferenceUtil;
import com.alvifen.quranemajeedapp.org.qlf.utils.TextUtil;

import java.util.List;

/**
 * The activity is its own item-selection listener, so the category spinner reports choices
 * straight into the category field.
 */
public class NotesActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

    private final Context context = this;
    private EditText headingEditText;
    private EditText notesEditText;
    private Integer surahNumber;
    private Integer ayahNumber;
    /**
     * Default category, and the value restored when the selected category is deleted; onCreate
     * replaces it with a stored note's category.
     */
    private String category = "\u0642\u0631\u0622\u0646";
    /**
     * Set only in onCreate, when a note already exists for the ayah; it decides the button label,
     * the delete button's visibility and the toolbar title.
     */
    private boolean ayahHasNotes;
    /**
     * Static, so each service instance is shared by every instance of this activity.
     */
    private static final NotesTextService notesTextService = new NotesTextService();
    private static final AyahTextService ayahTextService = new AyahTextService();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        AyahUtil.setupTheme(context, getWindow(), false);
        setContentView(R.layout.activity_notes);

        Intent intent = getIntent();
        // Intent extras are read as strings and parsed, with "1" passed as the fallback value for
        // each number.
        surahNumber = Integer.parseInt(AyahUtil.getInputParam(intent, "surahNumber", "1"));
        ayahNumber = Integer.parseInt(AyahUtil.getInputParam(intent, "ayahNumber", "1"));

        // get notes to fill item details, if ayah already have notes
        Note note = notesTextService.getNote(context, surahNumber, ayahNumber);

        // A null note means create mode: ayahHasNotes stays false and category keeps its default.
        if(note != null) {
            ayahHasNotes = true;
            category = note.getCategory();
        }

        ((Button)findViewById(R.id.create_update_button)).setText(ayahHasNotes ? "Update" : "Create");
        findViewById(R.id.delete_note_button).setVisibility(ayahHasNotes ? View.VISIBLE : View.GONE);

        notesEditText = findViewById(R.id.notes);
        notesEditText.setHint(R.string.note_hint);
        headingEditText = findViewById(R.id.note_heading);
        headingEditText.setHint(R.string.heading_hint);

        // Fields start empty for a new note and prefilled with the stored text otherwise.
        AyahUtil.initialzeEditText(context, notesEditText,
                (note != null) ? note.getNote() : "");
        AyahUtil.initialzeEditText(context, headingEditText,
                (note != null) ? note.getHeading() : "");

        loadToolbar(ayahHasNotes);
        // The spinner is built last, after category may have been replaced by the stored note's
        // category, so it opens on that category.
        initializeCategorySpinner(category);
    }

    private void loadToolbar(boolean ayahHasNotes) {

        Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(ayahHasNotes ? "Update Note" : "Create Note");
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
    }

    /**
     * Reloads the categories from storage on each call and binds a fresh adapter, so it also
     * serves as the refresh after a category is added or deleted. The selection is the position of
     * initialCategory in that list, and the item layout depends on the Android version check.
     */
    private void initializeCategorySpinner(String initialCategory) {

        Spinner categorySpinner = findViewById(R.id.category_spinner);
        categorySpinner.setOnItemSelectedListener(this);
        List<String> categoryList = notesTextService.getCategoriesList(context);

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
            PreferenceUtil.isAndroidVersionGreaterThankitkat() ?
                    R.layout.spinner_item_white_bg : R.layout.spinner_item, categoryList);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        categorySpinner.setAdapter(adapter);
        categorySpinner.setSelection(categoryList.indexOf(initialCategory));
    }

    /**
     * Click handler for the create/update button. Both trimmed fields must be non-empty; the
     * heading is checked first, so with both blank only the heading message shows. On success the
     * note is saved and the activity closes.
     */
    public void createOrUpdateNote(View view) {

        String heading = headingEditText.getText().toString().trim();
        String note = notesEditText.getText().toString().trim();

        if (TextUtil.isEmpty(heading)) {
            Toast.makeText(context, "Please enter note heading", Toast.LENGTH_LONG).show();
        } else if (TextUtil.isEmpty(note)) {
            Toast.makeText(context, "Please enter the note", Toast.LENGTH_LONG).show();
        } else {
            createOrUpdateNote(heading, note);
            finish();
        }
    }

    /**
     * Looks the note up again instead of relying on ayahHasNotes: it inserts a new note when none
     * is stored and otherwise updates the stored object in place. Either way the surah's Arabic
     * name and the current category are written onto the note.
     */
    private void createOrUpdateNote(String heading, String note) {

        SurahInfo surah = ayahTextService.getSurahInfoBySurah(context, surahNumber);
        Note existingNote = notesTextService.getCompleteNote(context, surahNumber, ayahNumber);

        if (existingNote == null) {

            Note newNote = new Note(surahNumber, ayahNumber, note, heading, surah.getNameArabic(), category);
            notesTextService.createNote(context, newNote);
            Toast.makeText(context, "Note created", Toast.LENGTH_LONG).show();

        } else {

            existingNote.setNote(note);
            existingNote.setHeading(heading);
            existingNote.setCategory(category);
            existingNote.setSurahName(surah.getNameArabic());

            notesTextService.updateNote(context, existingNote);
            Toast.makeText(context, "Note updated", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Click handler that shows a dialog with a label and a text field built in code; both take a
     * text colour that follows the dark-theme setting.
     */
    public void createCategory(View view) {

        AlertDialog.Builder alert = AyahUtil.getAlertDialog(context);

        final LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        final EditText input = new EditText(context);

        int textColor = ContextCompat.getColor(context,
                (Settings.Theme.isDarkTheme(context)) ? R.color.white : R.color.colorPrimaryNight);

        // Stops the soft keyboard from offering an enter action on this single-line input.
        input.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
        input.setTextColor(textColor);

        TextView hint = new TextView(context);
        hint.setText("\nPlease enter new category name");
        hint.setPadding(40, 0, 40, 0);
        hint.setTextColor(textColor);

        linearLayout.addView(hint);
        linearLayout.addView(input);

        alert.setView(linearLayout);
        alert.setTitle("Create New Category");
        alert.setPositiveButton("Create", (dialog, whichButton) -> {

            try {

                // The name is trimmed before the duplicate check, so " Tafsir " matches an
                // existing "Tafsir"; the check is an exact, case-sensitive contains on a freshly
                // loaded list.
                String category = input.getText().toString().trim();
                boolean result;

                List<String> categoryList = notesTextService.getCategoriesList(context);
                if (categoryList.contains(category)) {

                    Toast.makeText(context, "Category already exist", Toast.LENGTH_SHORT).show();

                } else {

                    result = notesTextService.createCategory(context, category);
                    if (result) {
                        Toast.makeText(context, "New category created", Toast.LENGTH_SHORT).show();
                        // Rebuilds the spinner with the new category as its selection.
                        initializeCategorySpinner(category);
                    } else {
                        Toast.makeText(context, "Error occured while creating category", Toast.LENGTH_SHORT).show();
                    }
                }

            } catch (ActivityNotFoundException anfe) {
                Toast.makeText(context, "Error occured while creating category", Toast.LENGTH_SHORT).show();
            }
        });

        alert.setNegativeButton("Cancel",
            (dialog, whichButton) -> dialog.cancel());
        alert.show();
    }

    /**
     * Click handler: lists every category except the first, lets the user pick one, then asks for
     * confirmation before deleting it.
     */
    public void deleteCategory(View view) {

        List<String> categoryList = notesTextService.getCategoriesList(context);

        // remove Qur'an category so it will not get deleted
        categoryList.remove(0);

        // The array is built after the removal, so the dialog's item index maps directly onto the
        // remaining categories.
        CharSequence[] categories = categoryList.toArray(new CharSequence[categoryList.size()]);
        // After dropping the first entry, an empty list means only the default category exists, so
        // no dialog is shown.
        if (categoryList.isEmpty()) {
            Toast.makeText(context, "Only default category available", Toast.LENGTH_SHORT).show();

        } else {

            AlertDialog.Builder builder = AyahUtil.getAlertDialog(context);
            builder.setTitle("Select Category");
            builder.setItems(categories, (dialog, item) -> {

                final String categoryName = categories[item].toString().trim();

                AlertDialog.Builder confirmBuilder = AyahUtil.getAlertDialog(context);
                confirmBuilder.setTitle("Delete Category");
                confirmBuilder.setMessage("The notes added in this category will be moved to default category.\n\nAre you sure?");

                confirmBuilder.setPositiveButton("YES",
                    (dialog1, id) -> {
                        boolean deleted = notesTextService.deleteCategory(context, categoryName);
                        // When the current selection is deleted, the field falls back to the
                        // default literal. The spinner is then rebuilt without the deleted one.
                        if (category.equals(categoryName)) {
                            category = "\u0642\u0631\u0622\u0646";
                        }
                        // Runs whether or not the deletion succeeded, so the spinner always shows
                        // the list as storage now holds it.
                        initializeCategorySpinner(category);
                        Toast.makeText(context, (deleted) ? "Category deleted"
                                        : "Error deleting category", Toast.LENGTH_LONG).show();
                    });

                confirmBuilder.setNegativeButton("NO", (dialog12, which) -> dialog12.dismiss());

                AlertDialog alert = confirmBuilder.create();
                alert.show();
            });

            builder.show();
        }
    }

    /**
     * Closes the screen without saving any edits.
     */
    public void cancel(View view) {
        finish();
    }

    /**
     * Asks for confirmation, then deletes the note for the current surah and ayah and closes the
     * activity whether or not the deletion succeeded.
     */
    public void deleteNote(View view) {

        try {

            AlertDialog.Builder builder = AyahUtil.getAlertDialog(context);
            builder.setTitle("Delete Note");
            builder.setMessage("Are you sure?");
            builder.setPositiveButton("YES", (dialog, which) -> {
                boolean deleted = notesTextService.deleteNote(context, surahNumber, ayahNumber);
                String message = (deleted) ? "Note deleted" : "Error deleting note";

                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                finish();
            });

            builder.setNegativeButton("NO", (dialog, which) -> dialog.dismiss());
            AlertDialog alert = builder.create();
            alert.show();

        }catch (Exception e){
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // The toolbar's up arrow closes the screen without saving.
        if (id == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The id check limits updates of category to selections from the category spinner.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        String selectedItem = parent.getItemAtPosition(position).toString();
        Spinner spinner = ((Spinner)parent);

        if (spinner.getId() == R.id.category_spinner) {
            category = selectedItem;
        }
    }

    /**
     * An empty selection leaves category unchanged.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) { }
}
