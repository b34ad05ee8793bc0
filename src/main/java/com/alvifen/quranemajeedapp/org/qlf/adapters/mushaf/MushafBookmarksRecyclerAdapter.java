/*
 * Binds a list of mushaf bookmarks to RecyclerView rows inflated from bookmark_row, one row per
 * list entry. The constructor reads the ALQALAM Arabic font and the stored Arabic text size once.
 * onBindViewHolder applies them to each row, together with a label built from the row's position
 * and the bookmark's surah number. Each row's text view and delete image get the same "surah:ruku"
 * key as their tag.
 */
package com.alvifen.quranemajeedapp.org.qlf.adapters.mushaf;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvifen.quranemajeedapp.org.qlf.R;
import com.alvifen.quranemajeedapp.org.qlf.data.MushafBookmark;
import com.alvifen.quranemajeedapp.org.qlf.data.Settings;
import com.alvifen.quranemajeedapp.org.qlf.utils.PreferenceUtil;

import java.util.List;

public class MushafBookmarksRecyclerAdapter extends RecyclerView.Adapter<MushafBookmarksRecyclerAdapter.ViewHolder> {

    /**
     * Held by reference rather than copied, and read directly by getItemCount and
     * onBindViewHolder. Changes to the caller's list therefore appear only once the adapter is
     * notified.
     */
    private final List<MushafBookmark> bookmarks;
    private final Typeface font;
    private final int arabicFontSize;
    /**
     * Picks which of two fixed label strings comes before the surah number in each row.
     */
    private final boolean parahMushaf;

    public MushafBookmarksRecyclerAdapter(Context context, List<MushafBookmark> items, boolean parahMushaf) {
        bookmarks = items;
        font = Settings.ArabicFont.ALQALAM.getFont(context);
        arabicFontSize = PreferenceUtil.getArabicTextFontSize(context);
        this.parahMushaf = parahMushaf;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bookmark_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        MushafBookmark bookmark = bookmarks.get(position);
        // The row text is a fixed label, then the 1-based row position as the bookmark's ordinal,
        // then one of two labels picked by parahMushaf, then the surah number. For example,
        // position 0 with surah 18 shows ordinal 1 followed later by 18.
        holder.name.setText("\u0628\u06a9  \u0645\u0627\u0631\u06a9  \u0646\u0645\u0628\u0631  " + (position + 1) + (parahMushaf ? "     \u067e\u0627\u0631\u06c1  \u0646\u0645\u0628\u0631  " : "     \u0633\u0648\u0631\u06c3  \u0646\u0645\u0628\u0631  ") + bookmark.getSurahNumber());
        holder.name.setTypeface(font);
        // Text is drawn 8 units smaller than the stored Arabic size, so a preference of 30 gives
        // 22; setTextSize takes scaled pixels.
        holder.name.setTextSize((arabicFontSize - 8));
        // Both views get the same key, so surah 2, ruku 5 becomes "2:5" on each.
        holder.image.setTag(bookmark.getSurahNumber() + ":" + bookmark.getRukuNumber());
        holder.name.setTag(bookmark.getSurahNumber() + ":" + bookmark.getRukuNumber());
    }

    @Override
    public int getItemCount() {
        return bookmarks.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        final TextView name;
        final ImageView image;

        ViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.bookmark_name);
            image = view.findViewById(R.id.delete_bookmark);
        }
    }
}
