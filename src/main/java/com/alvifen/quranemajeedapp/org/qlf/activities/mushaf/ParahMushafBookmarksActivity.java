/*
 * Lists, opens and deletes the parah bookmarks that ParahMushafActivity creates. All bookmarks
 * live in one preference string made of "{parah:position}#" entries in a row. createBookmark
 * appends an entry after an exact-match duplicate check, getBookmarkList parses the string for the
 * list, and deleteBookmark removes one exact entry text. List item views carry tags of the form
 * "parah:position", which openBookmark and deleteBookmark split on ':'. A theme change seen on
 * restart makes the screen relaunch itself.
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
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvifen.quranemajeedapp.org.qlf.R;
import com.alvifen.quranemajeedapp.org.qlf.adapters.mushaf.MushafBookmarksRecyclerAdapter;
import com.alvifen.quranemajeedapp.org.qlf.data.MushafBookmark;
import com.alvifen.quranemajeedapp.org.qlf.data.Settings;
import com.alvifen.quranemajeedapp.org.qlf.utils.AyahUtil;
import com.alvifen.quranemajeedapp.org.qlf.utils.PreferenceUtil;
import com.alvifen.quranemajeedapp.org.qlf.utils.TextUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ParahMushafBookmarksActivity extends AppCompatActivity {
    /**
     * Theme at creation, compared in onRestart to detect a change made in settings meanwhile.
     */
    private String theme;
    private final Context context = this;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.theme = PreferenceUtil.getTheme(context);
        AyahUtil.setupTheme(this.context, this.getWindow(), false);
        this.setContentView(R.layout.activity_bookmarks_dua);
        this.loadToolbar();
        this.loadBookmarks();
    }

    // Sets Toolbar view
    private void loadToolbar() {
        final Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("Parah Bookmarks");
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
    }

    /**
     * Delete a bookmark
     *
     * @param view current view
     */
    public void deleteBookmark(final View view) {
        try {
            // A missing tag throws here and is caught; the two numbers themselves are parsed only
            // when YES is pressed.
            final String tag = view.getTag().toString();
            final String[] splitValue = tag.split(":");
            AlertDialog.Builder alert = AyahUtil.getAlertDialog(this);
            alert.setTitle("Delete Bookmark");
            alert.setMessage("Are you sure?");
            alert.setPositiveButton("YES", (dialog, whichButton) -> {
                // After deleting, the list is rebuilt from the stored string so the UI matches
                // storage.
                deleteBookmark(context, Integer.parseInt(splitValue[0]), Integer.parseInt(splitValue[1]));
                dialog.dismiss();
                loadBookmarks();
            });

            alert.setNegativeButton("NO", (dialog, whichButton) -> dialog.dismiss());
            alert.create().show();
        } catch (final Exception e) {

        }
    }

    /**
     * Deletes bookmark
     *
     * @param context      context
     * @param parahNumber Parah number
     * @param lastPosition last position to delete
     */
    private static void deleteBookmark(final Context context, final Integer parahNumber, final Integer lastPosition) {
        try {
            final String marks = PreferenceUtil.getParahMushafBookmarks(context);
            // Removes every occurrence of the exact entry text. Example: parah 3 at 120 removes
            // "{3:120}#".
            PreferenceUtil.setParahMushafBookmarks(context, marks.replace("{" + parahNumber + ":" + lastPosition + "}#", ""));
        } catch (Exception e) {

        }
    }

    /**
     * Get all bookmarks as a list for displaying on the UI
     *
     * @param context context
     * @return list of bookmarks
     */
    private static List<MushafBookmark> getBookmarkList(final Context context) {
        final List<MushafBookmark> bookmarks = new ArrayList<>();
        try {
            final String bookmarksValue = PreferenceUtil.getParahMushafBookmarks(context);
            // split drops trailing empty strings, so the final '#' adds no empty piece; an empty
            // store gives [""], whose parse fails and is caught below.
            final String[] bookmarksArray = bookmarksValue.split("#");

            for (String bookmark : bookmarksArray) {
                bookmark = bookmark.replace("{", "").replace("}", "");

                final String[] split = bookmark.split(":");
                final MushafBookmark mushafBookmark = new MushafBookmark(Integer.parseInt(split[0]), Integer.parseInt(split[1]));
                bookmarks.add(mushafBookmark);
            }
            // Sorted ascending by getSurahNumber; Collections.sort is stable, so equal keys keep
            // their stored order.
            Collections.sort(bookmarks, (book1, book2) -> book1.getSurahNumber() - book2.getSurahNumber());

        } catch (Exception e) {
            // A single malformed entry discards the whole list rather than skipping that one
            // entry.
            return new ArrayList<>();
        }
        return bookmarks;
    }

    /**
     * Creates a bookmark
     *
     * @param context      context
     * @param parahNumber Parah Number
     * @param position     position
     */
    public static void createBookmark(final Context context, final Integer parahNumber, final Integer position) {
        // Example: parah 5 at offset 340 becomes "{5:340}", and it is stored with a trailing '#'.
        final String bookmark = "{" + parahNumber + ":" + position + "}";
        final String bookmarks = PreferenceUtil.getParahMushafBookmarks(context);

        if (checkBookmarkExist(context, bookmark, bookmarks)) {
            return;
        }

        PreferenceUtil.setParahMushafBookmarks(context, bookmarks + bookmark + "#");
        Toast.makeText(context, "Bookmark created", Toast.LENGTH_SHORT).show();
    }

    /**
     * Check if the  bookmark already exists
     *
     * @param context   context
     * @param bookmark  bookmark to check
     * @param bookmarks bookmarks
     * @return boolean status
     */
    private static boolean checkBookmarkExist(final Context context, final String bookmark, final String bookmarks) {
        // Exact string comparison, so the same parah at a different offset counts as a separate
        // bookmark.
        final String[] bookmarksArray = bookmarks.split("#");
        for (String stval : bookmarksArray) {
            if (stval.equals(bookmark)) {
                Toast.makeText(context, "Bookmark already exist", Toast.LENGTH_SHORT).show();
                return true;
            }
        }
        return false;
    }

    /**
     * Handles click action on the bookmark
     *
     * @param view view clicked
     */
    public void openBookmark(final View view) {
        final String tag = view.getTag().toString();
        final String[] splitValues = tag.split(":");
        final Intent intent = new Intent(this.context, ParahMushafActivity.class);
        // Both values are passed as strings; ParahMushafActivity parses them back into integers.
        intent.putExtra("parahNumber", splitValues[0]);
        intent.putExtra("scrollPosition", splitValues[1]);
        context.startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int id = item.getItemId();
        if (android.R.id.home == id) {
            finish();
        } else if (R.id.action_delete_all == id) {
            this.deleteAllBookmark();
        }
        // The superclass is still called after handling home or delete-all.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Confirm and delete all bookmarks
     */
    private void deleteAllBookmark() {
        try {
            final String bookmarks = PreferenceUtil.getParahMushafBookmarks(this.context);
            if (TextUtil.isEmpty(bookmarks)) {
                Toast.makeText(this.context, "No bookmarks!", Toast.LENGTH_SHORT).show();
                return;
            }
            AlertDialog.Builder alert = AyahUtil.getAlertDialog(this.context);
            alert.setTitle("Delete All Bookmarks");
            alert.setMessage("Are you sure?");
            alert.setPositiveButton("YES", (dialog, whichButton) -> {
                // Storing "" makes getBookmarkList take its empty-input path and return an empty
                // list.
                PreferenceUtil.setParahMushafBookmarks(context, "");
                Toast.makeText(this.context, "All bookmarks deleted!", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
                loadBookmarks();
            });
            alert.setNegativeButton("NO", (dialog, whichButton) -> dialog.dismiss());
            alert.create().show();
        } catch (final Exception e) {

        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Relaunching with the same intent applies the new theme in a fresh instance.
        if (!PreferenceUtil.getTheme(this.context).equals(this.theme)) {
            final Intent intent = this.getIntent();
            this.finish();
            this.startActivity(intent);
        }
    }

    private void loadBookmarks() {
        final List<MushafBookmark> bookmarks = getBookmarkList(this.context);
        final TextView infoText = findViewById(R.id.info_text);
        // Shows the "no bookmarks" info text only when the parsed list is empty.
        if (bookmarks != null && bookmarks.size() != 0) {
            findViewById(R.id.info_text).setVisibility(View.GONE);

        } else {
            infoText.setTypeface(Settings.EnglishFont.getDefaultFont().getFont(this.context));
            findViewById(R.id.info_text).setVisibility(View.VISIBLE);
        }

        RecyclerView recyclerView = findViewById(R.id.recycler_view_bookmark);
        // The layout manager and adapter are rebuilt on every load, so each delete is reflected
        // straight away.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        MushafBookmarksRecyclerAdapter adapter = new MushafBookmarksRecyclerAdapter(this.context, bookmarks, true);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        this.getMenuInflater().inflate(R.menu.bookmarks_menu, menu);
        return true;
    }
}
