/*
 * Binds collections into RecyclerView rows, each showing the collection's name in the user's
 * chosen Urdu font and size, both read once when the adapter is built. The name itself is the tag
 * on both the name text and the delete image, so click handlers identify a collection by its name
 * rather than by row position. filterList swaps in another list and redraws all rows.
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
import com.alvifen.quranemajeedapp.org.qlf.models.Collection;
import com.alvifen.quranemajeedapp.org.qlf.utils.PreferenceUtil;

import java.util.List;

public class CollectionsRecyclerAdapter extends RecyclerView.Adapter<CollectionsRecyclerAdapter.ViewHolder> {
    /**
     * Not final because filterList replaces it; binding and counting always use the current list.
     */
    private List<Collection> collections;
    private final Typeface urduFont;
    private final int urduFontSize;

    public CollectionsRecyclerAdapter(Context context, List<Collection> collections) {
        this.collections = collections;
        this.urduFont = Settings.UrduFont.getSelectedFont(context);
        this.urduFontSize = PreferenceUtil.getUrduTextFontSize(context);
    }

    public void filterList(List<Collection> collectionList) {
        this.collections = collectionList;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.collection_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        String name = this.collections.get(position).getCollectionName();
        // Plain setText, with none of the number formatting used for item labels.
        viewHolder.name.setText(name);
        viewHolder.name.setTypeface(this.urduFont);
        viewHolder.name.setTextSize(this.urduFontSize);
        // The name serves as the key. The create dialog in CollectionsViewActivity only creates a
        // name for which getCollectionByName returns null.
        viewHolder.name.setTag(name);
        viewHolder.image.setTag(name);
    }

    @Override
    public int getItemCount() {
        return this.collections.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final ImageView image;

        ViewHolder(View itemView) {
            super(itemView);
            this.name = itemView.findViewById(R.id.collection_name);
            // The delete image gets the same name tag, so deleting acts on this row's collection.
            this.image = itemView.findViewById(R.id.delete_collection);
        }
    }
}
