/*
 * Static helpers that drive activities, lists and dialogs under Robolectric, step by step as a tap
 * would. start, clickItem, pressButton and clickMenu each end by idling the main looper, so posted
 * messages, fragment transactions, dialogs and toasts have run before the caller checks state. The
 * helpers built on them, such as follow, chooseInDialog, answerDialog, clickLink and
 * openAyahOptions, inherit that. All the dialog helpers go through dialog(), so they act on
 * whichever dialog opened most recently. Several helpers assert as they go, failing with a message
 * when an activity, row, dialog or dialog item is missing.
 */
package com.alvifen.quranemajeedapp.org.qlf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * What the tests do as a user would: start screens, tap rows and links, answer dialogs.
 */
public final class TestSupport {

    /**
     * The Bismillah as the list's start card writes it.
     */
    public static final String BISMILLAH = "\u0628\u0650\u0633\u0652\u0645\u0650 \u0627\u0644\u0644\u0651\u0670\u0647\u0650 \u0627\u0644\u0631\u0651\u064e\u062d\u0652\u0645\u0670\u0646\u0650 \u0627\u0644\u0631\u0651\u064e\u062d\u0650\u064a\u0652\u0645\u0650";

    private TestSupport() {
    }

    public static <T extends Activity> T start(Class<T> activity, Intent intent) {
        // setup() runs create, start, postCreate, resume and makes the window visible. The extra
        // idle then runs whatever those callbacks posted to the main looper.
        T started = Robolectric.buildActivity(activity, intent).setup().get();
        idle();
        return started;
    }

    /**
     * Starts the activity that the given one asked for last, as the system would.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        // getNextStartedActivity removes the intent it returns, so a second follow for the same
        // start fails with "no activity started".
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        // The intent holds only a ComponentName, so the class names are compared; the started
        // class name is the failure message.
        assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(expected.getName()));
        return start(expected, intent);
    }

    public static void idle() {
        // Runs every message already due on the main looper without moving the clock forward;
        // delayed messages stay queued.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Lays the list out on a phone-sized screen so that its rows exist.
     */
    public static RecyclerView layout(RecyclerView list) {
        // Exact specs force the list to 1080 by 1920 pixels whatever its parent is. Rows beyond
        // that height are not created by this layout.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    public static View row(RecyclerView list, int position) {
        layout(list);
        // The first layout gives the list its size and children. scrollToPosition only records the
        // target, which the second layout carries out, so the holder for position is bound before
        // it is looked up.
        list.scrollToPosition(position);
        layout(list);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    public static void clickItem(AdapterView<?> view, int position) {
        // A fresh view is built for the row, and position is passed as both the position and the
        // id. performItemClick hands these to the item click listener without the row being on
        // screen.
        view.performItemClick(view.getAdapter().getView(position, null, view), position, position);
        idle();
    }

    public static AlertDialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        // The cast throws ClassCastException if the latest dialog is not an androidx AlertDialog.
        return (AlertDialog) dialog;
    }

    /**
     * Taps the first item of the latest dialog's list whose label contains the text.
     */
    public static void chooseInDialog(String text) {
        // Matching is by substring of each item's toString, and the first match wins. A shorter
        // text can therefore pick an earlier, longer label that contains it.
        ListView list = dialog().getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i).toString().contains(text)) {
                clickItem(list, i);
                return;
            }
        }
        throw new AssertionError("no dialog item " + text);
    }

    public static void pressButton(int which) {
        // which is one of the DialogInterface BUTTON_ constants. The idle afterwards lets any
        // dialog or toast the button's listener opens appear before the caller looks.
        dialog().getButton(which).performClick();
        idle();
    }

    /**
     * The launcher screen, with its first-start dialog closed.
     */
    public static com.alvifen.quranemajeedapp.org.qlf.activities.main.MainActivity main() {
        com.alvifen.quranemajeedapp.org.qlf.activities.main.MainActivity main =
                start(com.alvifen.quranemajeedapp.org.qlf.activities.main.MainActivity.class, new Intent(Intent.ACTION_MAIN));
        // Relies on MainActivity opening a dialog as it starts; if none was shown, getLatestDialog
        // returns null and dismiss throws.
        ShadowDialog.getLatestDialog().dismiss();
        return main;
    }

    /**
     * Taps the link of the current tab's link grid at the given position.
     */
    public static void clickLink(Activity activity, int position) {
        clickItem((android.widget.GridView) activity.findViewById(R.id.links_gridview), position);
    }

    /**
     * Types into the latest dialog's text fields, in their order, and presses its positive button.
     */
    public static void answerDialog(String... values) {
        java.util.List<android.widget.EditText> fields = new java.util.ArrayList<>();
        // Fields are gathered depth first from the decor view, so the order values are typed in
        // follows the view tree.
        collectEditTexts(dialog().getWindow().getDecorView(), fields);
        // Driven by the number of values: more values than fields throws
        // IndexOutOfBoundsException, and fewer leave the later fields as they were.
        for (int i = 0; i < values.length; i++) {
            fields.get(i).setText(values[i]);
        }
        pressButton(android.content.DialogInterface.BUTTON_POSITIVE);
    }

    /**
     * An EditText is added without looking inside it; any other ViewGroup is walked child by
     * child.
     */
    private static void collectEditTexts(View view, java.util.List<android.widget.EditText> fields) {
        if (view instanceof android.widget.EditText) {
            fields.add((android.widget.EditText) view);
        } else if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectEditTexts(group.getChildAt(i), fields);
            }
        }
    }

    public static String dialogMessage() {
        android.widget.TextView message = dialog().findViewById(android.R.id.message);
        // Returns null when the dialog has no message view, as with a list dialog.
        return message == null ? null : message.getText().toString();
    }

    public static Intent surahIntent(Class<?> screen, int surah, int ayah) {
        // Both numbers go in as String extras, so surah 2, ayah 255 gives "2" and "255"; an int
        // reader of these keys would get its default.
        return new Intent(org.robolectric.RuntimeEnvironment.getApplication(), screen)
                .putExtra("surahNumber", Integer.toString(surah)).putExtra("ayahNumber", Integer.toString(ayah));
    }

    /**
     * The page that the pager of the reading screen shows now.
     */
    public static View currentPage(Activity activity) {
        androidx.viewpager.widget.ViewPager pager = activity.findViewById(R.id.pager);
        // The cast assumes the reading screen's pager uses a FragmentStatePagerAdapter.
        androidx.fragment.app.FragmentStatePagerAdapter adapter = (androidx.fragment.app.FragmentStatePagerAdapter) pager.getAdapter();
        // For a position that already has a fragment, instantiateItem returns that fragment, so
        // getView gives the page on screen rather than a new one.
        return ((androidx.fragment.app.Fragment) adapter.instantiateItem(pager, pager.getCurrentItem())).getView();
    }

    /**
     * Opens the reading screen at the ayah and taps its Arabic text, which shows the ayah options.
     */
    public static Activity openAyahOptions(int surah, int ayah) {
        Activity activity = start(com.alvifen.quranemajeedapp.org.qlf.activities.quran.AyahViewActivity.class,
                surahIntent(com.alvifen.quranemajeedapp.org.qlf.activities.quran.AyahViewActivity.class, surah, ayah));
        // The click that opens the ayah options sits on the page fragment's view, so the text is
        // found through the current page and not the activity's own views.
        currentPage(activity).findViewById(R.id.ayah_text).performClick();
        idle();
        return activity;
    }

    public static String clipboard() {
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) org.robolectric.RuntimeEnvironment
                .getApplication().getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        // getPrimaryClip returns null when nothing has been copied, and then this line throws
        // NullPointerException.
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    public static void clickMenu(Activity activity, int id) {
        // Robolectric passes a menu item with this id to the activity as if it had been picked
        // from the options menu.
        Shadows.shadowOf(activity).clickMenuItem(id);
        idle();
    }

    public static String toast() {
        // Only the newest toast's text is returned, and null if none was shown.
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * How many connections to the app's database of this name are still open.
     */
    public static int openDatabases(String name) {
        int open = 0;
        // getActiveDatabases is a non-public static method of SQLiteDatabase, reached by
        // reflection; it lists the connections opened and not yet closed.
        for (Object database : (java.util.List<?>) org.robolectric.util.ReflectionHelpers.callStaticMethod(
                android.database.sqlite.SQLiteDatabase.class, "getActiveDatabases")) {
            // Matching the ending "/" + name counts a file named exactly "collections" but not one
            // such as "mycollections".
            if (((android.database.sqlite.SQLiteDatabase) database).getPath().endsWith("/" + name)) {
                open++;
            }
        }
        return open;
    }
}
