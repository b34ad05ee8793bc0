/*
 * Lists note headings filtered by a category or a surah number taken from the launching intent.
 * Each heading can open its ayah or delete its note. Both filters go to NotesTextService together,
 * and the list is rebuilt from the service after each deletion. Click handlers read view tags of
 * the form surah:ayah.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvifen.quranemajeedapp.org.qlf.R;
import com.alvifen.quranemajeedapp.org.qlf.activities.quran.AyahListActivity;
import com.alvifen.quranemajeedapp.org.qlf.activities.quran.AyahViewActivity;
import com.alvifen.quranemajeedapp.org.qlf.adapters.notes.NoteHeadingsRecyclerAdapter;
import com.alvifen.quranemajeedapp.org.qlf.data.NotesTextService;
import com.alvifen.quranemajeedapp.org.qlf.data.Settings;
import com.alvifen.quranemajeedapp.org.qlf.models.Note;
import com.alvifen.quranemajeedapp.org.qlf.utils.AyahUtil;

import java.util.List;

public class NoteHeadingsViewActivity extends AppCompatActivity {
    private final Context context = this;

    private final NotesTextService notesTextService = new NotesTextService();

    /**
     * Both filters stay null when their extra is absent, and the service is called with whatever
     * nulls remain.
     */
    private String category;
    private Integer surahNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AyahUtil.setupTheme(context, getWindow(), false);

        setContentView(R.layout.activity_headings_view);

        Intent intent = getIntent();
        if (intent.hasExtra("category")) {
            category = intent.getStringExtra("category");
        }
        if (intent.hasExtra("surahNumber")) {
            surahNumber = Integer.parseInt(AyahUtil.getInputParam(intent, "surahNumber", "1"));
        }

        loadToolbar();
        loadNoteHeadings();
    }

    private void loadToolbar() {
        setSupportActionBar(findViewById(R.id.tool_bar));

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("Notes");
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
    }

    private void loadNoteHeadings() {
        List<Note> notes = notesTextService.getNotesByCategoryOrSurahNumber(context, category, surahNumber);

        TextView noNotesText = findViewById(R.id.no_notes);
        noNotesText.setTypeface(Settings.EnglishFont.ROBOTO.getFont(context));
        // The empty message is toggled on each reload, so it reappears after the last note is
        // deleted.
        noNotesText.setVisibility(notes.size() == 0 ? View.VISIBLE : View.GONE);

        RecyclerView recyclerView = findViewById(R.id.recycler_view_notes);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The adapter's flag is true exactly when a surah number extra was supplied.
        NoteHeadingsRecyclerAdapter adapter = new NoteHeadingsRecyclerAdapter(context, notes, surahNumber != null);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Opens the note's ayah in the slider view or the list view, depending on the layout setting.
     * Surah and ayah are passed as strings, and any failure while reading the tag leaves the
     * screen as it is.
     */
    public void openNote(View view) {
        try {
            String tag = view.getTag().toString();
            String[] split = tag.split(":");
            Intent intent = new Intent(context, Settings.Layout.isSliderLayout(context) ? AyahViewActivity.class : AyahListActivity.class);
            intent.putExtra("surahNumber", split[0]);
            intent.putExtra("ayahNumber", split[1]);
            context.startActivity(intent);
        } catch (Exception e) {}
    }

    public void deleteNote(View view) {
        try {
            String tag = view.getTag().toString();
            String[] split = tag.split(":");
            // Parsed before the dialog so the YES handler works with plain values; these locals
            // hide the surahNumber field used as a filter.
            Integer surahNumber = Integer.parseInt(split[0]);
            Integer ayahNumber = Integer.parseInt(split[1]);

            AlertDialog.Builder alertDialog = AyahUtil.getAlertDialog(context);
            alertDialog.setTitle("Delete Note");
            alertDialog.setMessage("Are you sure?");
            alertDialog.setPositiveButton("YES", (dialog, which) -> {
                // The result picks the toast text, and the list reloads either way so it matches
                // what the service now holds.
                boolean isDeleted = notesTextService.deleteNote(context, surahNumber, ayahNumber);
                Toast.makeText(context, (isDeleted ? "Note deleted" : "Error deleting note"), Toast.LENGTH_LONG).show();
                loadNoteHeadings();
            });
            alertDialog.setNegativeButton("NO", (dialog, which) -> dialog.dismiss());

            alertDialog.create().show();
        } catch (Exception e) {}
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up closes this screen; the event still goes to the superclass.
        if (android.R.id.home == item.getItemId()) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
