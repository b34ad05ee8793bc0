/*
 * Shows each note category in a row inflated from note_category_row, with the name drawn in the
 * selected Urdu font and size. Both of those are read once in the constructor and applied to every
 * row on bind.
 */
package com.alvifen.quranemajeedapp.org.qlf.adapters.notes;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvifen.quranemajeedapp.org.qlf.R;
import com.alvifen.quranemajeedapp.org.qlf.data.Settings;
import com.alvifen.quranemajeedapp.org.qlf.utils.PreferenceUtil;

import java.util.List;

/**
 * Lists note categories. The name and the delete icon both carry the category name as tag, for
 * NotesViewActivity's openNotesCategory and deleteCategory.
 */
public class NoteCategoriesRecyclerAdapter extends RecyclerView.Adapter<NoteCategoriesRecyclerAdapter.ViewHolder> {

    private final List<String> categories;
    private final Typeface urduFont;
    private final int urduFontSize;

    /**
     * The list is kept by reference, so the caller must call a notify method after changing it.
     * The font and size stay fixed for this adapter's lifetime.
     */
    public NoteCategoriesRecyclerAdapter(Context context, List<String> categories) {
        this.categories = categories;
        urduFont = Settings.UrduFont.getSelectedFont(context);
        urduFontSize = PreferenceUtil.getUrduTextFontSize(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.note_category_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        String category = categories.get(position);
        holder.name.setText(category);
        holder.name.setTypeface(urduFont);
        // setTextSize with no unit treats the stored size as scaled pixels.
        holder.name.setTextSize(urduFontSize);
        // Tags are reset on every bind because holders are recycled, and a stale tag would point a
        // tap at another category.
        holder.name.setTag(category);
        holder.image.setTag(category);
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        final TextView name;
        final ImageView image;

        ViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.category_name);
            image = view.findViewById(R.id.delete_category);
        }
    }
}
