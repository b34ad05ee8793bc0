/*
 * Binds a list of collection items into RecyclerView rows, each showing the item's display label
 * in the user's chosen Urdu font and size. The font and size are read once, when the adapter is
 * built, so a later settings change shows only in a new adapter. Each row's label and delete image
 * both carry the item's id as a string tag, which lets a click handler find the item again without
 * knowing the row's position. filterList swaps in another list and redraws every row.
 */
package com.alvifen.quranemajeedapp.org.qlf.activities.collections;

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
import com.alvifen.quranemajeedapp.org.qlf.models.CollectionItem;
import com.alvifen.quranemajeedapp.org.qlf.utils.PreferenceUtil;
import com.alvifen.quranemajeedapp.org.qlf.utils.TextUtil;

import java.util.List;

public class CollectionItemRecyclerAdapter extends RecyclerView.Adapter<CollectionItemRecyclerAdapter.ViewHolder> {
    /**
     * Not final because filterList replaces it; onBindViewHolder and getItemCount always read
     * whichever list was set last.
     */
    private List<CollectionItem> collectionItemList;
    private final Typeface urduFont;
    private final int urduFontSize;

    public CollectionItemRecyclerAdapter(Context context, List<CollectionItem> collectionItemList) {
        this.collectionItemList = collectionItemList;
        this.urduFont = Settings.UrduFont.getSelectedFont(context);
        this.urduFontSize = PreferenceUtil.getUrduTextFontSize(context);
    }

    /**
     * Takes the given list by reference rather than copying it. notifyDataSetChanged rebinds all
     * visible rows, since no finer change is known.
     */
    public void filterList(List<CollectionItem> collectionList) {
        this.collectionItemList = collectionList;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.collection_item_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        CollectionItem item = this.collectionItemList.get(position);
        // Unlike collection rows, the label goes through TextUtil's number formatting instead of a
        // plain setText.
        TextUtil.setTextWithFormattedNumbers(viewHolder.name, item.getDisplayLabel());
        viewHolder.name.setTypeface(this.urduFont);
        viewHolder.name.setTextSize(this.urduFontSize);
        // The id is stored as decimal text, e.g. id 42 becomes tag "42", which the activity turns
        // back into an int with Integer.parseInt.
        String id = String.valueOf(item.getId());
        viewHolder.name.setTag(id);
        viewHolder.image.setTag(id);
    }

    @Override
    public int getItemCount() {
        return this.collectionItemList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final ImageView image;

        ViewHolder(View itemView) {
            super(itemView);
            this.name = itemView.findViewById(R.id.collection_name);
            // The image field holds the delete_collection view, so the delete control carries the
            // same id tag as the label.
            this.image = itemView.findViewById(R.id.delete_collection);
        }
    }
}
