/*
 * Runs the app's main screen, where a bottom navigation bar swaps index fragments into a single
 * frame container and the toolbar title follows the fragment being shown. The fields
 * selectedFragment and mushafFragment are shared state: callers set them before calling
 * loadFragment, which reads them through updateToolBarTitle. The methods that take a View read
 * that view's tag to open or delete a collection or bookmark, and each deletion loads a fresh
 * fragment instance so the list is rebuilt. The theme is captured at creation, and the activity
 * relaunches itself on restart if the stored theme has changed since then.
 */
package com.alvifen.quranemajeedapp.org.qlf.activities.main;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alvifen.quranemajeedapp.org.qlf.R;
import com.alvifen.quranemajeedapp.org.qlf.activities.collections.CollectionsItemViewActivity;
import com.alvifen.quranemajeedapp.org.qlf.activities.quran.AyahListActivity;
import com.alvifen.quranemajeedapp.org.qlf.activities.quran.AyahViewActivity;
import com.alvifen.quranemajeedapp.org.qlf.data.CollectionService;
import com.alvifen.quranemajeedapp.org.qlf.data.Settings;
import com.alvifen.quranemajeedapp.org.qlf.fragments.BookmarksIndexFragment;
import com.alvifen.quranemajeedapp.org.qlf.fragments.CollectionsIndexFragment;
import com.alvifen.quranemajeedapp.org.qlf.fragments.ParahIndexFragment;
import com.alvifen.quranemajeedapp.org.qlf.fragments.SurahIndexFragment;
import com.alvifen.quranemajeedapp.org.qlf.utils.AyahBookmarkUtil;
import com.alvifen.quranemajeedapp.org.qlf.utils.AyahUtil;
import com.alvifen.quranemajeedapp.org.qlf.utils.MenuUtil;
import com.alvifen.quranemajeedapp.org.qlf.utils.PreferenceUtil;
import com.google.android.material.bottomnavigation.BottomNavigationView;

public class MainActivity extends AppCompatActivity {
    /**
     * Alias for this activity, used wherever a Context is needed, including inside the dialog and
     * navigation lambdas where this would not be the activity.
     */
    private final Context context = this;
    private BottomNavigationView navigation;
    /**
     * Theme preference captured in onCreate, which onRestart compares against the stored value to
     * decide whether to recreate the screen.
     */
    private String theme;
    private Toolbar toolbar;

    /**
     * The surah, collections and bookmarks fragments are reassigned later when a fresh instance is
     * needed, so only the parah fragment can be final.
     */
    private final Fragment parahIndexFragment = new ParahIndexFragment();
    private Fragment bookmarksIndexFragment = new BookmarksIndexFragment();
    private Fragment surahIndexFragment = new SurahIndexFragment();
    private Fragment collectionsIndexFragment = new CollectionsIndexFragment();
    /**
     * Fragment currently in the container, and updateToolBarTitle picks the title from its runtime
     * type.
     */
    private Fragment selectedFragment = surahIndexFragment;
    /**
     * True while the surah index is shown in mushaf mode. It takes precedence in
     * updateToolBarTitle because that mode uses the same SurahIndexFragment class as the Quran
     * tab.
     */
    private boolean mushafFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before setupTheme so the value compared in onRestart is the theme this instance was
        // built with.
        theme = PreferenceUtil.getTheme(context);

        AyahUtil.setupTheme(context, getWindow(), false);

        setContentView(R.layout.activity_main);

        loadToolbar();

        handleBottomNavigation();

        MenuUtil.showIslamOneIntro(context, false);
    }

    private void loadToolbar() {
        toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        updateToolBarTitle();
    }

    private void updateToolBarTitle() {
        // Checked first because a mushaf-mode SurahIndexFragment would otherwise match the
        // SurahIndexFragment branch and get the app name as its title.
        if (mushafFragment) {
            toolbar.setTitle("Mushaf");
            return;
        }
        if (selectedFragment instanceof SurahIndexFragment) {
            toolbar.setTitle(getResources().getString(R.string.app_name));
        } else if (selectedFragment instanceof CollectionsIndexFragment) {
            toolbar.setTitle("Collections");
        } else if (selectedFragment instanceof ParahIndexFragment) {
            toolbar.setTitle("Parah");
        } else if (selectedFragment instanceof BookmarksIndexFragment) {
            toolbar.setTitle("Bookmarks");
        }
    }

    private void handleBottomNavigation() {
        navigation = findViewById(R.id.navigation);
        // The listener is attached before the initial selection, so the navigation code below goes
        // through the same handler as user taps.
        navigation.setOnNavigationItemSelectedListener(navigationItemSelectedListener);

        // Selecting the Quran item and then loading the surah index explicitly puts both the home
        // tab and its fragment in place at start-up.
        navigation.setSelectedItemId(R.id.navigation_quran);
        loadFragment(surahIndexFragment);
        adjustNavigationBackground();
    }

    private void adjustNavigationBackground() {
        // When this version check passes, one shadow drawable is used for every theme. Otherwise
        // the drawable is chosen by testing dark blue, dark and sepia in that order, with light as
        // the fallback.
        if (PreferenceUtil.isAndroidVersionGreaterThankitkat()) {
            navigation.setBackgroundResource(R.drawable.shadow);
            return;
        }
        if (Settings.Theme.isDarkBlueTheme(context)) {
            navigation.setBackgroundResource(R.drawable.shadow_dark_blue);
            return;
        }
        if (Settings.Theme.isDarkTheme(context)) {
            navigation.setBackgroundResource(R.drawable.shadow_dark);
            return;
        }
        if (Settings.Theme.isSepiaTheme(context)) {
            navigation.setBackgroundResource(R.drawable.shadow_sepia);
            return;
        }
        navigation.setBackgroundResource(R.drawable.shadow_light);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Every menu item is handed to MenuUtil and reported as handled.
        MenuUtil.handleMainMenuClick(context, id);
        return true;
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // If the theme was changed elsewhere, the activity is relaunched with the same intent so
        // onCreate applies the new theme. It is finished first so that the old instance leaves the
        // back stack.
        if (!PreferenceUtil.getTheme(context).equals(theme)) {
            Intent intent = getIntent();
            finish();
            startActivity(intent);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.ayah_menu_main, menu);
        return true;
    }

    /**
     * Routes each tab to its fragment, setting selectedFragment and mushafFragment before
     * loadFragment so the title matches. An unknown id returns false, so the tap is not treated as
     * a selection.
     */
    private final BottomNavigationView.OnNavigationItemSelectedListener navigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            int itemId = item.getItemId();
            // Cleared on every tap so that only the mushaf branch leaves it true.
            mushafFragment = false;
            if (R.id.navigation_quran == itemId) {
                // The Quran and Mushaf tabs each build a new SurahIndexFragment with their own
                // flag, because both tabs share one field. The other tabs reuse their existing
                // instances.
                surahIndexFragment = new SurahIndexFragment(false);
                selectedFragment = surahIndexFragment;
                loadFragment(surahIndexFragment);
                return true;
            }
            if (R.id.navigation_mushaf == itemId) {
                mushafFragment = true;
                surahIndexFragment = new SurahIndexFragment(true);
                selectedFragment = surahIndexFragment;
                loadFragment(surahIndexFragment);
                return true;
            }
            if (R.id.navigation_collections == itemId) {
                selectedFragment = collectionsIndexFragment;
                loadFragment(collectionsIndexFragment);
                return true;
            }
            if (R.id.navigation_parah == itemId) {
                selectedFragment = parahIndexFragment;
                loadFragment(parahIndexFragment);
                return true;
            }
            if (R.id.navigation_bookmarks == itemId) {
                selectedFragment = bookmarksIndexFragment;
                loadFragment(bookmarksIndexFragment);
                return true;
            }
            return false;
        }
    };

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Replaces whatever occupies frame_container, commits, and then refreshes the title from the
     * current selectedFragment.
     */
    private void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.frame_container, fragment);
        transaction.commit();
        updateToolBarTitle();
    }

    @Override
    public void onBackPressed() {
        // On the Quran tab, back leaves the activity. On any other tab it returns to the Quran tab
        // instead.
        if (R.id.navigation_quran == navigation.getSelectedItemId()) {
            super.onBackPressed();
            finish();
            return;
        }
        loadHomeFragment();
    }

    private void loadHomeFragment() {
        navigation.setSelectedItemId(R.id.navigation_quran);
        loadFragment(surahIndexFragment);
    }

    public void openCollection(View view) {
        try {
            // The tag carries the collection name, which is passed on as the "name" extra. Any
            // exception is swallowed, so a failed tap does nothing.
            String collection = view.getTag().toString();
            Intent intent = new Intent(context, CollectionsItemViewActivity.class);
            intent.putExtra("name", collection);
            context.startActivity(intent);
        } catch (Exception e) {
            //ignore
        }
    }

    public void deleteCollection(View view) {
        String collection = view.getTag().toString();
        AlertDialog.Builder alertDialog = AyahUtil.getAlertDialog(context);
        alertDialog.setTitle("Delete Collection");
        alertDialog.setMessage("The items added in this collection will also be deleted.\n\nAre you sure?");
        alertDialog.setPositiveButton("YES", (dialog, which) -> {
            CollectionService service = new CollectionService();
            // The toast reports success or failure from the boolean result. In both cases the list
            // is then rebuilt with a new fragment instance.
            boolean deleted = service.deleteCollection(context, collection);
            Toast.makeText(context, deleted ? "Collection deleted" : "Error deleting collection", Toast.LENGTH_LONG).show();
            collectionsIndexFragment = new CollectionsIndexFragment();
            selectedFragment = collectionsIndexFragment;
            loadFragment(collectionsIndexFragment);
        });

        alertDialog.setNegativeButton("NO", (dialog, which) -> dialog.dismiss());
        AlertDialog alert = alertDialog.create();
        alert.show();
    }

    public void openBookmark(View view) {
        try {
            // The tag is expected as "surah:ayah", so "2:255" gives surahNumber "2" and ayahNumber
            // "255", both passed as strings. A tag without a colon throws on tag[1], and the catch
            // block ignores it.
            String[] tag = view.getTag().toString().split(":");

            // The slider-layout setting decides whether the bookmark opens in the paged view or
            // the list view.
            Intent intent = new Intent(context, Settings.Layout.isSliderLayout(context)
                    ? AyahViewActivity.class
                    : AyahListActivity.class);

            intent.putExtra("surahNumber", tag[0]);
            intent.putExtra("ayahNumber", tag[1]);
            intent.putExtra("activity", "bookmarks");
            context.startActivity(intent);
        } catch (Exception e) {
            //ignore
        }
    }

    public void deleteBookmark(View view) {
        try {
            String tag = view.getTag().toString();

            AlertDialog.Builder alertDialog = AyahUtil.getAlertDialog(this);
            alertDialog.setTitle("Delete Bookmark");
            alertDialog.setMessage("Are you sure?");

            alertDialog.setPositiveButton("YES", (dialog, which) -> {
                // The whole tag string is handed to AyahBookmarkUtil as the bookmark key.
                AyahBookmarkUtil.deleteBookmark(context, tag);
                dialog.dismiss();
                // A new instance is loaded so the bookmarks list is rebuilt without the deleted
                // entry.
                bookmarksIndexFragment = new BookmarksIndexFragment();
                selectedFragment = bookmarksIndexFragment;
                loadFragment(bookmarksIndexFragment);
            });

            alertDialog.setNegativeButton("NO", (dialog, which) -> dialog.dismiss());
            AlertDialog alert = alertDialog.create();
            alert.show();
        } catch (Exception e) {
            //ignore
        }
    }
}
