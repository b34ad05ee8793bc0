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

    private TestSupport() {
    }

    public static <T extends Activity> T start(Class<T> activity, Intent intent) {
        T started = Robolectric.buildActivity(activity, intent).setup().get();
        idle();
        return started;
    }

    /**
     * Starts the activity that the given one asked for last, as the system would.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(expected.getName()));
        return start(expected, intent);
    }

    public static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /**
     * Lays the list out on a phone-sized screen so that its rows exist.
     */
    public static RecyclerView layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    public static View row(RecyclerView list, int position) {
        layout(list);
        list.scrollToPosition(position);
        layout(list);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    public static void clickItem(AdapterView<?> view, int position) {
        view.performItemClick(view.getAdapter().getView(position, null, view), position, position);
        idle();
    }

    public static AlertDialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        return (AlertDialog) dialog;
    }

    /**
     * Taps the first item of the latest dialog's list whose label contains the text.
     */
    public static void chooseInDialog(String text) {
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
        dialog().getButton(which).performClick();
        idle();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
