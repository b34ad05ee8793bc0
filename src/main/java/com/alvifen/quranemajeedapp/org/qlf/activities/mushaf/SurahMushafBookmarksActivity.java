/*
 * Lists, opens and deletes surah bookmarks kept as one preference string of repeated
 * {surah:position}# entries, for example "{2:15}#{36:0}#". The static createBookmark appends to
 * that string for callers elsewhere. This screen parses the string into MushafBookmark objects
 * sorted by surah and shows them through a recycler adapter. Its click handlers take views whose
 * tags read surah:position. Each change writes the whole string back and then reloads the list.
 * The screen also recreates itself on restart if the theme preference changed while it was hidden.
 */
package com.alvifen.quranemajeedapp.org.qlf.activities.mushaf;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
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
import com.alvifen.quranemajeedapp.org.qlf.activities.quran.AyahMushafActivity;
import com.alvifen.quranemajeedapp.org.qlf.adapters.mushaf.MushafBookmarksRecyclerAdapter;
import com.alvifen.quranemajeedapp.org.qlf.data.MushafBookmark;
import com.alvifen.quranemajeedapp.org.qlf.data.Settings;
import com.alvifen.quranemajeedapp.org.qlf.utils.AyahUtil;
import com.alvifen.quranemajeedapp.org.qlf.utils.PreferenceUtil;
import com.alvifen.quranemajeedapp.org.qlf.utils.TextUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SurahMushafBookmarksActivity extends AppCompatActivity {
    /**
     * Theme preference captured in onCreate; onRestart compares the current preference against it
     * to decide whether to rebuild the screen.
     */
    private String theme;
    private final Context context = this;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        theme = PreferenceUtil.getTheme(context);
        AyahUtil.setupTheme(context, getWindow(), false);
        setContentView(R.layout.activity_bookmarks_dua);

        loadToolbar();
        loadBookmarks();
    }

    private void loadToolbar() {
        setSupportActionBar(findViewById(R.id.tool_bar));

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("Surah Bookmarks");
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
    }

    /**
     * Splitting on # gives one entry per row; braces are stripped and the rest is split on the
     * colon, so "{2:15}" becomes surah 2, position 15. Any exception makes the whole result an
     * empty list. That includes the one Integer.valueOf throws for the single empty row an empty
     * preference string produces.
     */
    private static List<MushafBookmark> getBookmarkList(Context context) {
        try {
            String bookmark = PreferenceUtil.getSurahMushafBookmarks(context);
            String[] dataRows = bookmark.split("#");

            List<MushafBookmark> bookmarks = new ArrayList<>();

            //noinspection ForLoopReplaceableByForEach
            for (int i = 0; i < dataRows.length; i++) {
                String[] data = dataRows[i].replace("{", "")
                        .replace("}", "").split(":");

                MushafBookmark mushafBookmark = new MushafBookmark(Integer.valueOf(data[0]),
                        Integer.valueOf(data[1]));
                bookmarks.add(mushafBookmark);
            }

            // Sorts by surah number only; Collections.sort is stable, so several bookmarks in one
            // surah keep the order they were stored in.
            Collections.sort(bookmarks, (lhs, rhs) ->
                    lhs.getSurahNumber() - rhs.getSurahNumber());
            return bookmarks;
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    /**
     * Builds the same {surah:position} form that getBookmarkList and deleteBookmark expect. A
     * duplicate leaves the string unchanged; otherwise the id plus a trailing # is appended, e.g.
     * "{2:15}#" becomes "{2:15}#{3:0}#".
     */
    public static void createBookmark(Context context, Integer surahNumber, Integer position) {
        String bookmarkId = "{" + surahNumber + ":" + position + "}";

        String bookmark = PreferenceUtil.getSurahMushafBookmarks(context);
        if (checkBookmarkExist(context, bookmarkId, bookmark)) {
            return;
        }

        PreferenceUtil.setSurahMushafBookmarks(context, (bookmark + bookmarkId + "#"));
        Toast.makeText(context, "Bookmark created", Toast.LENGTH_SHORT).show();
    }

    /**
     * Matches whole entries after splitting on #, so {2:1} does not match {2:15}. The toast on a
     * match means callers need not report duplicates themselves.
     */
    private static boolean checkBookmarkExist(Context context, String bookmarkId, String bookmark) {
        String[] bookmarks = bookmark.split("#");

        //noinspection ForLoopReplaceableByForEach
        for (int i = 0; i < bookmarks.length; i++) {
            if (bookmarks[i].equals(bookmarkId)) {
                Toast.makeText(context, "Bookmark already exist", Toast.LENGTH_SHORT).show();
                return true;
            }
        }

        return false;
    }

    /**
     * The tag's first part becomes the surah and the second the scroll position. The ayah is fixed
     * at "1", all extras are passed as strings, and type marks surah mode.
     */
    public void openBookmark(View view) {
        String bookmark = view.getTag().toString();
        String[] split = bookmark.split(":");

        Intent intent = new Intent(context, AyahMushafActivity.class);
        intent.putExtra("surahNumber", split[0]);
        intent.putExtra("ayahNumber", "1");
        intent.putExtra("type", Settings.Mushaf.QURAN_SURAH.toString());
        intent.putExtra("scrollPosition", split[1]);

        context.startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        if (android.R.id.home == itemId) {
            finish();
        } else if (R.id.action_delete_all == itemId) {
            deleteAllBookmark();
        }
        return super.onOptionsItemSelected(item);
    }

    private void deleteAllBookmark() {
        try {
            String bookmark = PreferenceUtil.getSurahMushafBookmarks(context);
            // An empty preference string means there is nothing to delete, so no dialog is shown.
            if (TextUtil.isEmpty(bookmark)) {
                Toast.makeText(context, "No bookmarks!", Toast.LENGTH_SHORT).show();
                return;
            }

            AlertDialog.Builder alertDialog = AyahUtil.getAlertDialog(context);
            alertDialog.setTitle("Delete All Bookmarks");
            alertDialog.setMessage("Are you sure?");
            alertDialog.setPositiveButton("YES", (dialog, which) -> {
                // Writing an empty string makes getBookmarkList return an empty list, so the
                // reload shows the info text instead of rows.
                PreferenceUtil.setSurahMushafBookmarks(context, "");
                Toast.makeText(context, "All bookmarks deleted!", Toast.LENGTH_SHORT).show();

                dialog.dismiss();
                loadBookmarks();
            });
            alertDialog.setNegativeButton("NO", (dialog, which) -> dialog.dismiss());

            alertDialog.create().show();
        } catch (Exception e){}
    }

    @Override
    public void onRestart() {
        super.onRestart();
        String newTheme = PreferenceUtil.getTheme(context);
        // The theme is applied only in onCreate, so a changed theme is picked up by finishing and
        // restarting with the same intent.
        if (!newTheme.equals(theme)) {
            Intent intent = getIntent();
            finish();
            startActivity(intent);
        }
    }

    /**
     * Rebuilds the list from the preference each time, with a new layout manager and adapter, so
     * it can be called again after any write.
     */
    private void loadBookmarks() {
        List<MushafBookmark> bookmarkList = getBookmarkList(context);

        TextView infoText = findViewById(R.id.info_text);
        // The info text is shown only for an empty list and gets the default English font before
        // it appears.
        if (bookmarkList.size() == 0) {
            infoText.setTypeface(Settings.EnglishFont.getDefaultFont().getFont(context));
            findViewById(R.id.info_text).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.info_text).setVisibility(View.GONE);
        }

        RecyclerView recyclerView = findViewById(R.id.recycler_view_bookmark);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        MushafBookmarksRecyclerAdapter adapter = new MushafBookmarksRecyclerAdapter(context, bookmarkList, false);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.bookmarks_menu, menu);
        return true;
    }

    /**
     * Shows a confirmation dialog. On YES, the static overload removes the entry named by the
     * surah:position tag, and the list is reloaded.
     */
    public void deleteBookmark(View view) {
        try {
            String tag = view.getTag().toString();
            String[] split = tag.split(":");

            AlertDialog.Builder alertDialog = AyahUtil.getAlertDialog(this);
            alertDialog.setTitle("Delete Bookmark");
            alertDialog.setMessage("Are you sure?");
            alertDialog.setPositiveButton("YES", (dialog, which) -> {
                deleteBookmark(context, Integer.parseInt(split[0]),
                        Integer.parseInt(split[1]));

                dialog.dismiss();
                loadBookmarks();
            });
            alertDialog.setNegativeButton("NO", (dialog, which) -> dialog.dismiss());

            alertDialog.create().show();
        } catch (Exception e){}
    }

    /**
     * Removes the entry by plain text replacement of "{surah:position}#", so "{2:15}#{3:0}#" with
     * 2 and 15 becomes "{3:0}#". An entry that is not present leaves the string unchanged.
     */
    private static void deleteBookmark(Context context, Integer surahNumber, Integer position) {
        try {
            String bookmark = PreferenceUtil.getSurahMushafBookmarks(context);
            String newBookmark = bookmark.replace("{" + surahNumber + ":" + position + "}#", "");
            PreferenceUtil.setSurahMushafBookmarks(context, newBookmark);

        } catch (Exception e) {}
    }
}
