/*
 * Lists note categories, passing an optional surah number to the category query, and lets the user
 * open or delete a category. surahNumber is set only when the launching intent carries a
 * surahNumber extra; otherwise it stays null. loadNotesCategories fills the list and the
 * empty-state label, and runs again after a deletion so the list refreshes. Opening a category
 * starts the headings screen with the category name and, when present, the surah number as string
 * extras.
 */
package com.alvifen.quranemajeedapp.org.qlf.activities.notes;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvifen.quranemajeedapp.org.qlf.R;
import com.alvifen.quranemajeedapp.org.qlf.adapters.notes.NoteCategoriesRecyclerAdapter;
import com.alvifen.quranemajeedapp.org.qlf.data.NotesTextService;
import com.alvifen.quranemajeedapp.org.qlf.data.Settings;
import com.alvifen.quranemajeedapp.org.qlf.utils.AyahUtil;

import java.util.List;

public class NotesViewActivity extends AppCompatActivity {

    private final Context context = this;
    private Integer surahNumber;
    private final NotesTextService notesTextService = new NotesTextService();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        AyahUtil.setupTheme(context, getWindow(), false);
        setContentView(R.layout.activity_notes_view);

        Intent intent = getIntent();

        // Read only when the extra is present, so without it surahNumber stays null rather than
        // taking the "1" passed as fallback.
        if(intent.hasExtra("surahNumber")) {
            surahNumber = Integer.parseInt(AyahUtil.getInputParam(intent, "surahNumber", "1"));
        }

        loadToolbar();
        loadNotesCategories();
    }

    private void loadToolbar() {

        Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("Note Categories");
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
    }

    private void loadNotesCategories() {

        // surahNumber is passed as is, null included.
        List<String> notesCategories = notesTextService.getCategoriesListBySurah(context, surahNumber);

        TextView noNotesTextView = findViewById(R.id.no_notes);
        noNotesTextView.setTypeface(Settings.EnglishFont.ROBOTO.getFont(context));
        // The empty-state label shows only when the query returns no categories.
        noNotesTextView.setVisibility(notesCategories.size() == 0 ? View.VISIBLE : View.GONE);

        RecyclerView notesListView = findViewById(R.id.recycler_view_notes);
        notesListView.setLayoutManager(new LinearLayoutManager(this));
        NoteCategoriesRecyclerAdapter notesRecyclerAdapter = new NoteCategoriesRecyclerAdapter(context, notesCategories);

        notesListView.setAdapter(notesRecyclerAdapter);
    }

    /**
     * Click handler on a category row; the row view's tag carries the category name.
     */
    public void openNotesCategory(View view) {

        try {
            String category = view.getTag().toString();

            Intent intent = new Intent(context, NoteHeadingsViewActivity.class);
            intent.putExtra("category", category);
            // The surah number is forwarded only when this screen was opened with one.
            if (surahNumber != null) {
                intent.putExtra("surahNumber", surahNumber.toString());
            }
            context.startActivity(intent);
        } catch (Exception ex) {
        }
    }

    /**
     * The first entry of the full category list counts as the default, so with nothing else
     * present deletion is refused. The category to delete comes from the clicked view's tag, and
     * after confirmation the list reloads whatever the result.
     */
    public void deleteCategory(View view) {

        List<String> categoryList = notesTextService.getCategoriesList(context);

        // remove Qur'an category so it will not get deleted
        categoryList.remove(0);

        if (categoryList.isEmpty()) {
            Toast.makeText(context, "Only default category available", Toast.LENGTH_SHORT).show();
        } else {

            final String categoryName = view.getTag().toString();

            AlertDialog.Builder confirmBuilder = AyahUtil.getAlertDialog(context);
            confirmBuilder.setTitle("Delete Category");
            confirmBuilder.setMessage("The notes added in this category will be moved to default category.\n\nAre you sure?");
            confirmBuilder.setPositiveButton("YES", (dialog, id) -> {
                boolean deleted = notesTextService.deleteCategory(context, categoryName);

                Toast.makeText(context, (deleted) ? "Category deleted" : "Error deleting category",
                        Toast.LENGTH_LONG).show();
                loadNotesCategories();
            });
            confirmBuilder.setNegativeButton("NO",
                    (dialog, which) -> dialog.dismiss());

            AlertDialog alert = confirmBuilder.create();
            alert.show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // The toolbar's up arrow closes the screen.
        if (id == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
