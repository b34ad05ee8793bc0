package com.alvifen.quranemajeedapp.org.qlf.data;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Calls onHide once the list scrolls down and onShow once it scrolls up again, so a screen can
 * hide its links while reading down a list.
 */
public abstract class HidingScrollListener extends RecyclerView.OnScrollListener {

    private boolean visible = true;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (dy > 0 && visible) {
            visible = false;
            onHide();
        } else if (dy < 0 && !visible) {
            visible = true;
            onShow();
        }
    }

    public abstract void onHide();

    public abstract void onShow();
}
