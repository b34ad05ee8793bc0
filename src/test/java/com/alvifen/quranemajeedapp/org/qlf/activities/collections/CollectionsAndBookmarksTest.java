/*
 * Exercises collections of saved positions and ayah bookmarks through the screens that list,
 * filter, create, open and delete them. A CollectionService and AyahBookmarkUtil seed and read the
 * stored data directly, beside the UI. Tab screens come from tab(), which starts a new
 * MainActivity, closes its start dialog and selects a bottom-navigation item. To see data added
 * after a screen was built, a test calls tab() again. Typing goes through
 * TestSupport.answerDialog, deletions are confirmed with the positive button, and some tests end
 * by checking that no connection to the "collections" database is still open.
 */
package com.alvifen.quranemajeedapp.org.qlf.activities.collections;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvifen.quranemajeedapp.org.qlf.R;
import com.alvifen.quranemajeedapp.org.qlf.TestSupport;
import com.alvifen.quranemajeedapp.org.qlf.activities.main.MainActivity;
import com.alvifen.quranemajeedapp.org.qlf.activities.mushaf.ParahMushafActivity;
import com.alvifen.quranemajeedapp.org.qlf.activities.quran.AyahBookmarksActivity;
import com.alvifen.quranemajeedapp.org.qlf.activities.quran.AyahMushafActivity;
import com.alvifen.quranemajeedapp.org.qlf.activities.quran.AyahViewActivity;
import com.alvifen.quranemajeedapp.org.qlf.data.CollectionService;
import com.alvifen.quranemajeedapp.org.qlf.models.CollectionItem;
import com.alvifen.quranemajeedapp.org.qlf.utils.AyahBookmarkUtil;
import com.alvifen.quranemajeedapp.org.qlf.utils.AyahUtil;
import com.alvifen.quranemajeedapp.org.qlf.utils.CollectionUtil;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Collections of ayat and mushaf positions, and ayah bookmarks.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectionsAndBookmarksTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Reads and writes the same stored collections the screens show, for seeding and for checks.
     */
    private final CollectionService collections = new CollectionService();

    /**
     * Each call starts a new MainActivity, so it reflects data stored since any earlier call.
     */
    private static MainActivity tab(int id) {
        MainActivity main = TestSupport.main();
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(id);
        TestSupport.idle();
        return main;
    }

    /**
     * One location value is written as both the Surah and the parah location, so it serves
     * whichever type the item has. The label is always "label".
     */
    private void addItem(String collection, int type, int surah, int ayah, int parah, int location) {
        CollectionItem item = new CollectionItem();
        item.setCollectionName(collection);
        item.setType(type);
        item.setSurahNumber(surah);
        item.setAyahNumber(ayah);
        item.setParahNumber(parah);
        item.setSurahLocation(location);
        item.setParahLocation(location);
        item.setLabel("label");
        collections.createCollectionItem(context, item);
    }

    @Test
    public void addToCollectionCreatesOrPicksACollectionAndStoresTheComment() {
        TestSupport.openAyahOptions(2, 255);
        TestSupport.chooseInDialog("Add to Collection");
        // A single space is rejected. answerDialog then still finds a name dialog for the next
        // attempt.
        TestSupport.answerDialog(" ");
        assertEquals("Invalid Input. Please Try again", TestSupport.toast());
        TestSupport.answerDialog("'''");
        assertEquals("Invalid Input. Please Try again", TestSupport.toast());
        // With no collections yet, the first answer names a new collection and the second is the
        // item's comment.
        TestSupport.answerDialog("Ayat ul Kursi");
        TestSupport.answerDialog("Throne verse");
        assertEquals("Added to collection successfully", TestSupport.toast());

        TestSupport.openAyahOptions(2, 256);
        TestSupport.chooseInDialog("Add to Collection");
        // Once a collection exists, a choice list offers creating one or adding to an existing
        // one.
        TestSupport.chooseInDialog("Create new collection");
        TestSupport.answerDialog("Ayat ul Kursi");
        assertEquals("Collection with this name already exists", TestSupport.toast());
        // The name dialog stays open after the duplicate-name toast, so it is closed here.
        TestSupport.dialog().dismiss();

        TestSupport.openAyahOptions(2, 256);
        TestSupport.chooseInDialog("Add to Collection");
        TestSupport.chooseInDialog("Add to existing collection");
        TestSupport.chooseInDialog("Ayat ul Kursi");
        StringBuilder longComment = new StringBuilder();
        // Builds a 320-character comment; the stored comment is expected to be 300 characters.
        for (int i = 0; i < 320; i++) {
            longComment.append('x');
        }
        TestSupport.answerDialog(longComment.toString());

        // Items come back in insertion order: 2:255 first, then 2:256.
        List<CollectionItem> items = collections.getCollectionItems(context, "Ayat ul Kursi");
        assertEquals(2, items.size());
        assertEquals(CollectionUtil.CollectionItemType.AYAH.getTypeNumber(), items.get(0).getType());
        assertEquals("Throne verse", items.get(0).getComments());
        assertEquals(256, items.get(1).getAyahNumber());
        assertEquals(300, items.get(1).getComments().length());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void collectionsTabListsFiltersCreatesOpensAndDeletes() {
        MainActivity empty = tab(R.id.navigation_collections);
        assertEquals("Your collections will appear here...", empty.<TextView>findViewById(R.id.info_text).getText().toString());
        // Link 0 of the collections tab's grid opens the new-collection dialog.
        TestSupport.clickLink(empty, 0);
        TestSupport.answerDialog("Duas");
        // With one collection stored, the info card is hidden and the filter field is shown.
        assertEquals(View.GONE, empty.findViewById(R.id.info_card).getVisibility());
        assertEquals(View.VISIBLE, empty.findViewById(R.id.search_field_card).getVisibility());
        TestSupport.clickLink(empty, 0);
        TestSupport.answerDialog("Duas");
        assertEquals("Collection with this name already exists", TestSupport.toast());
        TestSupport.answerDialog("Stories");
        assertEquals(2, empty.<RecyclerView>findViewById(R.id.recycler_view).getAdapter().getItemCount());
        // Thirteen more make 15 collections, enough that scrolling by 500 pixels moves the offset.
        for (int i = 3; i <= 15; i++) {
            TestSupport.clickLink(empty, 0);
            TestSupport.answerDialog("Collection " + i);
        }
        RecyclerView created = TestSupport.layout(empty.findViewById(R.id.recycler_view));
        assertEquals(15, created.getAdapter().getItemCount());
        empty.<EditText>findViewById(R.id.editTextSearch).setText("sto");
        // "sto" keeps only "Stories" although its first letter is a capital, so the filter ignores
        // case.
        assertEquals(1, created.getAdapter().getItemCount());
        empty.<EditText>findViewById(R.id.editTextSearch).setText("");
        created.scrollBy(0, 500);
        assertTrue(created.computeVerticalScrollOffset() > 0);
        // Gives Duas one item, so the delete below can be checked to remove the collection's items
        // as well.
        addItem("Duas", 1, 2, 201, 0, 0);

        MainActivity main = tab(R.id.navigation_collections);
        RecyclerView list = main.findViewById(R.id.recycler_view);
        EditText filter = main.findViewById(R.id.editTextSearch);
        filter.setText("sto");
        assertEquals(1, list.getAdapter().getItemCount());
        filter.setText("");
        // The subtitle check below shows that row 0 is Duas.
        TestSupport.row(list, 0).findViewById(R.id.collection_name).performClick();
        CollectionsItemViewActivity items = TestSupport.follow(main, CollectionsItemViewActivity.class);
        assertEquals("Duas", items.getSupportActionBar().getSubtitle().toString());

        TestSupport.row(list, 0).findViewById(R.id.delete_collection).performClick();
        TestSupport.pressButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Collection deleted", TestSupport.toast());
        assertEquals(0, collections.getCollectionItems(context, "Duas").size());
        // Looked up again after the delete: 15 less one is 14.
        RecyclerView reloaded = main.findViewById(R.id.recycler_view);
        assertEquals(14, reloaded.getAdapter().getItemCount());
        assertEquals(0, TestSupport.openDatabases("collections"));
    }

    @Test
    public void collectionFiltersGetTheirOwnHintBackWhenTheyLoseFocus() {
        collections.createCollection(context, "Duas");
        // One collection and one bookmark exist, so each tab shows its filter field.
        AyahBookmarkUtil.createBookmark(context, 1, 1);
        for (int id : new int[]{R.id.navigation_collections, R.id.navigation_bookmarks}) {
            MainActivity main = tab(id);
            EditText filter = main.findViewById(R.id.editTextSearch);
            // Focus is gained and then lost. Each tab's filter should then show
            // AyahUtil.GENERAL_URDU_SEARCH_HINT.
            filter.getOnFocusChangeListener().onFocusChange(filter, true);
            filter.getOnFocusChangeListener().onFocusChange(filter, false);
            assertEquals(AyahUtil.GENERAL_URDU_SEARCH_HINT, filter.getHint().toString());
        }
    }

    @Test
    public void collectionItemsShowTheirLabelsAndOpenWhereTheyWereSaved() {
        collections.createCollection(context, "Mixed");
        // One item of each type: the ayah item uses Surah 18 ayah 10, the parah item parah 15 at
        // location 420, and the Surah item Surah 36 at location 77.
        addItem("Mixed", CollectionUtil.CollectionItemType.AYAH.getTypeNumber(), 18, 10, 0, 0);
        addItem("Mixed", CollectionUtil.CollectionItemType.PARAH.getTypeNumber(), 0, 0, 15, 420);
        addItem("Mixed", CollectionUtil.CollectionItemType.SURAH.getTypeNumber(), 36, 0, 0, 77);
        CollectionsItemViewActivity activity = TestSupport.start(CollectionsItemViewActivity.class,
                new Intent(context, CollectionsItemViewActivity.class).putExtra("name", "Mixed"));
        RecyclerView list = activity.findViewById(R.id.recycler_view_collections);
        assertEquals(3, list.getAdapter().getItemCount());
        assertTrue(((TextView) TestSupport.row(list, 0).findViewById(R.id.collection_name)).getText().toString().contains("label"));

        TestSupport.row(list, 0).findViewById(R.id.collection_name).performClick();
        // Each row opens a screen by its type, passing numbers as strings: "10" as ayahNumber,
        // "420" as scrollPosition, "36" as surahNumber.
        Intent ayah = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(AyahViewActivity.class.getName(), ayah.getComponent().getClassName());
        assertEquals("10", ayah.getStringExtra("ayahNumber"));
        TestSupport.row(list, 1).findViewById(R.id.collection_name).performClick();
        Intent parah = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(ParahMushafActivity.class.getName(), parah.getComponent().getClassName());
        assertEquals("420", parah.getStringExtra("scrollPosition"));
        TestSupport.row(list, 2).findViewById(R.id.collection_name).performClick();
        Intent surah = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(AyahMushafActivity.class.getName(), surah.getComponent().getClassName());
        assertEquals("36", surah.getStringExtra("surahNumber"));

        // Deleting the parah row leaves two items.
        TestSupport.row(list, 1).findViewById(R.id.delete_collection).performClick();
        TestSupport.pressButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Item deleted", TestSupport.toast());
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(0, TestSupport.openDatabases("collections"));
    }

    @Test
    public void collectionsViewActivityAddsOpensAndDeletes() {
        CollectionsViewActivity activity = TestSupport.start(CollectionsViewActivity.class, new Intent(context, CollectionsViewActivity.class));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_collections).getVisibility());
        TestSupport.clickMenu(activity, R.id.action_add);
        TestSupport.answerDialog("Favourites");
        RecyclerView list = activity.findViewById(R.id.recycler_view_collections);
        assertEquals(1, list.getAdapter().getItemCount());
        TestSupport.row(list, 0).findViewById(R.id.collection_name).performClick();
        // The item screen receives the collection name in the "name" extra.
        assertEquals("Favourites", TestSupport.follow(activity, CollectionsItemViewActivity.class).getIntent().getStringExtra("name"));
        TestSupport.row(list, 0).findViewById(R.id.delete_collection).performClick();
        TestSupport.pressButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void bookmarksTabListsFiltersOpensAndDeletes() {
        MainActivity empty = tab(R.id.navigation_bookmarks);
        assertEquals("Your bookmarks will appear here...", empty.<TextView>findViewById(R.id.info_text).getText().toString());
        AyahBookmarkUtil.createBookmark(context, 36, 1);
        // Added after the first tab() so that screen showed the empty text; the next tab() builds
        // a screen that lists both.
        AyahBookmarkUtil.createBookmark(context, 2, 255);

        MainActivity main = tab(R.id.navigation_bookmarks);
        RecyclerView list = main.findViewById(R.id.recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());
        EditText filter = main.findViewById(R.id.editTextSearch);
        // "36" matches only the bookmark in Surah 36.
        filter.setText("36");
        assertEquals(1, list.getAdapter().getItemCount());
        filter.setText("");
        // Row 0 is 2:255 though 36:1 was added first.
        TestSupport.row(list, 0).findViewById(R.id.bookmark_name).performClick();
        Intent open = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals("2", open.getStringExtra("surahNumber"));
        assertEquals("255", open.getStringExtra("ayahNumber"));

        // Deleting row 0 removes 2:255 and leaves 36:1.
        TestSupport.row(list, 0).findViewById(R.id.delete_bookmark).performClick();
        TestSupport.pressButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, AyahBookmarkUtil.getBookmarkList(context).size());
        assertEquals(36, AyahBookmarkUtil.getBookmarkList(context).get(0).getSurahNumber().intValue());
        assertEquals(1, main.<RecyclerView>findViewById(R.id.recycler_view).getAdapter().getItemCount());
    }

    @Test
    public void ayahBookmarksActivityOpensDeletesAndDeletesAll() {
        AyahBookmarkUtil.createBookmark(context, 2, 255);
        AyahBookmarkUtil.createBookmark(context, 3, 1);
        Activity activity = TestSupport.start(AyahBookmarksActivity.class, new Intent(context, AyahBookmarksActivity.class));
        RecyclerView list = activity.findViewById(R.id.recycler_view_bookmark);
        assertEquals(2, list.getAdapter().getItemCount());
        // Row 1 here is the Surah 3 bookmark, after 2:255.
        TestSupport.row(list, 1).findViewById(R.id.bookmark_name).performClick();
        assertEquals("3", Shadows.shadowOf(activity).getNextStartedActivity().getStringExtra("surahNumber"));
        TestSupport.row(list, 1).findViewById(R.id.delete_bookmark).performClick();
        TestSupport.pressButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, AyahBookmarkUtil.getBookmarkList(context).size());
        assertEquals(2, AyahBookmarkUtil.getBookmarkList(context).get(0).getSurahNumber().intValue());

        // Delete-all also waits for confirmation, after which the empty text shows again.
        TestSupport.clickMenu(activity, R.id.action_delete_all);
        TestSupport.pressButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(AyahBookmarkUtil.isAyahBookmarksEmpty(context));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.info_text).getVisibility());
        assertEquals("Your bookmarks will appear here...", activity.<TextView>findViewById(R.id.info_text).getText().toString());
    }
}
