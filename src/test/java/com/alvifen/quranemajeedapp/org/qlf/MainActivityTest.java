/*
 * Starts the launcher screen under Robolectric and checks its first state. That state is the
 * toolbar title, a list of 114 rows whose second row reads Al-Baqarah, and the label and icon of
 * the link grid's second entry. It then selects each bottom-navigation item in turn. After each
 * one it drains the main looper and checks the toolbar title and the class of the fragment now in
 * the frame container.
 */
package com.alvifen.quranemajeedapp.org.qlf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alvifen.quranemajeedapp.org.qlf.activities.main.MainActivity;
import com.alvifen.quranemajeedapp.org.qlf.fragments.BookmarksIndexFragment;
import com.alvifen.quranemajeedapp.org.qlf.fragments.CollectionsIndexFragment;
import com.alvifen.quranemajeedapp.org.qlf.fragments.ParahIndexFragment;
import com.alvifen.quranemajeedapp.org.qlf.fragments.SurahIndexFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherShowsSurahListAndEachTabItsFragmentAndTitle() {
        MainActivity activity = TestSupport.start(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        Toolbar toolbar = activity.findViewById(R.id.tool_bar);
        assertEquals("Quran e Majeed", toolbar.getTitle().toString());
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        assertEquals(114, list.getAdapter().getItemCount());
        // Position 1 is the second row. TestSupport.row lays the list out first because a
        // RecyclerView binds no view holders before layout.
        TextView name = TestSupport.row(list, 1).findViewById(R.id.name);
        assertEquals("Al-Baqarah", name.getText().toString());
        GridView links = activity.findViewById(R.id.links_gridview);
        // Asking for view 0 and passing it back as the convertView for position 1 checks that a
        // recycled view is rebound with the second link's text and icon, not left showing the
        // first.
        View recycled = links.getAdapter().getView(0, null, links);
        View search = links.getAdapter().getView(1, recycled, links);
        assertEquals("Search", search.<TextView>findViewById(R.id.gridview_link_text).getText().toString());
        // Drawables cannot be compared for equality, so the resource id they were inflated from is
        // compared instead.
        assertEquals(R.drawable.ic_search_link_icon, Shadows.shadowOf(
                search.<ImageView>findViewById(R.id.gridview_link_image).getDrawable()).getCreatedFromResId());

        BottomNavigationView navigation = activity.findViewById(R.id.navigation);
        // Each row holds a menu item id, the expected toolbar title and the expected fragment
        // class. The last row selects the Quran item after Bookmarks and expects a
        // SurahIndexFragment and the launch title again.
        Object[][] tabs = {
                {R.id.navigation_mushaf, "Mushaf", SurahIndexFragment.class},
                {R.id.navigation_collections, "Collections", CollectionsIndexFragment.class},
                {R.id.navigation_parah, "Parah", ParahIndexFragment.class},
                {R.id.navigation_bookmarks, "Bookmarks", BookmarksIndexFragment.class},
                {R.id.navigation_quran, "Quran e Majeed", SurahIndexFragment.class}};
        for (Object[] tab : tabs) {
            navigation.setSelectedItemId((Integer) tab[0]);
            // The fragment transaction started by the selection runs on the main looper. Without
            // idling, findFragmentById could still return the previous tab's fragment.
            TestSupport.idle();
            assertEquals(tab[1], toolbar.getTitle().toString());
            Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.frame_container);
            assertTrue(((Class<?>) tab[2]).isInstance(shown));
        }
    }
}
