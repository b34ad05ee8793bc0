/*
 * Binds ayah bookmarks to bookmark_row RecyclerView rows. Each row shows the surah's Arabic name
 * and number and the ayah number in the ALQALAM font. filterList swaps the backing list for
 * another one and redraws every row; that list is the only state that changes after construction.
 * Each bind fetches the SurahInfo for the bookmark's surah through AyahTextService to get the
 * Arabic name.
 */
package com.alvifen.quranemajeedapp.org.qlf.adapters.quran;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvifen.quranemajeedapp.org.qlf.R;
import com.alvifen.quranemajeedapp.org.qlf.data.AyahTextService;
import com.alvifen.quranemajeedapp.org.qlf.data.Settings;
import com.alvifen.quranemajeedapp.org.qlf.models.AyahBookmark;
import com.alvifen.quranemajeedapp.org.qlf.models.SurahInfo;
import com.alvifen.quranemajeedapp.org.qlf.utils.PreferenceUtil;

import java.util.List;

public class AyahBookmarksRecyclerAdapter extends RecyclerView.Adapter<AyahBookmarksRecyclerAdapter.ViewHolder> {

    /**
     * Kept for the per-row SurahInfo lookup in onBindViewHolder.
     */
    private final Context context;
    private final Typeface arabicFont;
    private final int arabicFontSize;
    /**
     * Not final because filterList replaces it; the list passed in is used as is, with no copy.
     */
    private List<AyahBookmark> bookmarks;

    public AyahBookmarksRecyclerAdapter(Context context, List<AyahBookmark> items) {
        this.context = context;
        this.bookmarks = items;
        arabicFont = Settings.ArabicFont.ALQALAM.getFont(context);
        arabicFontSize = PreferenceUtil.getArabicTextFontSize(context);
    }

    public void filterList(List<AyahBookmark> filteredList) {
        this.bookmarks = filteredList;
        // Rebinds all visible rows, because the new list may differ from the old one in length and
        // in order.
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bookmark_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        AyahTextService textService = new AyahTextService();
        AyahBookmark bookmark = bookmarks.get(position);
        Integer ayahNumber = bookmark.getAyahNumber();
        Integer surahNumber = bookmark.getSurahNumber();
        // A fresh lookup runs on every bind, so scrolling repeats it for each row that comes into
        // view.
        SurahInfo surahInfo = textService.getSurahInfoBySurah(context, surahNumber);
        holder.name.setText("\u0633\u0648\u0631\u06c3    " + surahInfo.getNameArabic() + "  " + surahNumber + "    \u0627\u0653\u06cc\u062a   \u0646\u0645\u0628\u0631  " + ayahNumber);
        holder.name.setTypeface(arabicFont);
        // Drawn 8 units below the stored Arabic size, so 30 becomes 22.
        holder.name.setTextSize(arabicFontSize - 8);
        // Both views share the "surah:ayah" key, for example "3:7".
        holder.image.setTag(surahNumber + ":" + ayahNumber);
        holder.name.setTag(surahNumber + ":" + ayahNumber);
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
