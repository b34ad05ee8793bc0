/*
 * Lists the saved ayah bookmarks and lets the user open one, delete one, or delete all of them.
 * The public methods deleteBookmark and openBookmark take a View and read its tag: the whole tag
 * is the delete key, and the open path splits it into surah and ayah. Both delete paths ask for
 * confirmation in a dialog, write through AyahBookmarkUtil, and then call loadBookmarks to rebuild
 * the list. The theme read in onCreate is compared again in onRestart, and the activity relaunches
 * itself if the theme changed while it was in the background.
 */
package com.alvifen.quranemajeedapp.org.qlf.activities.quran;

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
import com.alvifen.quranemajeedapp.org.qlf.adapters.quran.AyahBookmarksRecyclerAdapter;
import com.alvifen.quranemajeedapp.org.qlf.data.Settings;
import com.alvifen.quranemajeedapp.org.qlf.models.AyahBookmark;
import com.alvifen.quranemajeedapp.org.qlf.utils.AyahBookmarkUtil;
import com.alvifen.quranemajeedapp.org.qlf.utils.AyahUtil;
import com.alvifen.quranemajeedapp.org.qlf.utils.PreferenceUtil;

import java.util.List;

public class AyahBookmarksActivity extends AppCompatActivity {

    private final Context context = this;
    /**
     * Theme value recorded at creation; onRestart compares the current preference against it to
     * decide whether to relaunch.
     */
    private String theme;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        theme = PreferenceUtil.getTheme(context);
        // Theme setup runs before setContentView, so the layout is inflated after the window has
        // been configured.
        AyahUtil.setupTheme(context, getWindow(), false);

        setContentView(R.layout.activity_ayah_bookmarks);

        loadToolbar();
        // Needs the layout already set, because it looks up the info text and recycler views.
        loadBookmarks();

    }

    private void loadToolbar() {
        Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("Quran Bookmarks");
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
    }

    /**
     * Takes a View so it can act as a click handler. The view's tag is captured as the key before
     * the dialog opens, because the lambda runs only after the user taps YES.
     */
    public void deleteBookmark(View view) {
        try {
            final String tag = view.getTag().toString();
            AlertDialog.Builder builder = AyahUtil.getAlertDialog(this);

            builder.setTitle("Delete Bookmark");
            builder.setMessage("Are you sure?");

            builder.setPositiveButton("YES", (dialog, which) -> {
                AyahBookmarkUtil.deleteBookmark(context, tag);
                dialog.dismiss();

                // Rebuilding after the delete keeps the list and the empty-state text in step with
                // the stored bookmarks.
                loadBookmarks();
            });

            builder.setNegativeButton("NO", (dialog, which) -> dialog.dismiss());

            AlertDialog alert = builder.create();
            alert.show();
        } catch (Exception ignored) {
        }
    }

    /**
     * The tag is expected as "surah:ayah", for example "2:255" gives info = {"2", "255"}. Both
     * parts are passed as string extras, and a tag without a colon ends in the catch, so nothing
     * opens. The slider layout setting picks between the paged view and the list view.
     */
    public void openBookmark(View view) {
        try {
            String[] info = view.getTag().toString().split(":");

            Intent intent = new Intent(this.context, Settings.Layout.isSliderLayout(context)
                    ? AyahViewActivity.class : AyahListActivity.class);
            intent.putExtra("surahNumber", info[0]);
            intent.putExtra("ayahNumber", info[1]);
            // Tells the opened activity that it was started from bookmarks.
            intent.putExtra("activity", "bookmarks");

            this.context.startActivity(intent);
        } catch (Exception ignored) {
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up arrow closes this screen, returning true to consume the event.
        if (android.R.id.home == id) {
            finish();
            return true;
        }

        if (R.id.action_delete_all == id) {
            deleteAllBookmark();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void deleteAllBookmark() {
        try {
            // When there is nothing to delete, only a toast is shown and no confirmation dialog is
            // built.
            if (AyahBookmarkUtil.isAyahBookmarksEmpty(context)) {
                Toast.makeText(context, "No bookmarks!", Toast.LENGTH_SHORT).show();
                return;
            }

            AlertDialog.Builder builder = AyahUtil.getAlertDialog(context);

            builder.setTitle("Delete All Bookmarks");
            builder.setMessage("Are you sure?");

            builder.setPositiveButton("YES", (dialog, which) -> {
                AyahBookmarkUtil.deleteAllBookmark(context);
                Toast.makeText(context, "All bookmarks deleted!", Toast.LENGTH_SHORT).show();
                dialog.dismiss();

                loadBookmarks();
            });

            builder.setNegativeButton("NO", (dialog, which) -> dialog.dismiss());

            AlertDialog alert = builder.create();
            alert.show();
        } catch (Exception ignored) {
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.bookmarks_menu, menu);
        return true;
    }

    @Override
    public void onRestart() {
        super.onRestart();

        // Runs when the user comes back to this screen. If the theme preference differs from the
        // one recorded in onCreate, the activity finishes and starts again with its own intent so
        // the new theme is applied.
        String currentTheme = PreferenceUtil.getTheme(context);
        if (!currentTheme.equals(theme)) {
            Intent intent = getIntent();
            finish();
            startActivity(intent);
        }
    }

    /**
     * Called from onCreate and after every delete. Each call attaches a fresh layout manager and
     * adapter built from a newly read list, and it shows the info text only when that list is
     * empty.
     */
    private void loadBookmarks() {
        List<AyahBookmark> bookmarkList = AyahBookmarkUtil.getBookmarkList(context);

        ((TextView) findViewById(R.id.info_text))
                .setTypeface(Settings.EnglishFont.ROBOTO.getFont(context));

        findViewById(R.id.info_text).setVisibility(bookmarkList.size() == 0 ? View.VISIBLE : View.GONE);

        RecyclerView recyclerView = findViewById(R.id.recycler_view_bookmark);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new AyahBookmarksRecyclerAdapter(context, bookmarkList));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
