/*
 * Feeds a grid of shortcut links from two parallel arrays, one label and one icon resource per
 * position. Theme and font are read once in the constructor, so a theme change shows only after a
 * new adapter is built. Items carry no model object: getItem returns null and getItemId returns 0,
 * so click handlers work from the position alone.
 */
package com.alvifen.quranemajeedapp.org.qlf.gridview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

import com.alvifen.quranemajeedapp.org.qlf.R;
import com.alvifen.quranemajeedapp.org.qlf.data.Settings;

public class LinksAdapter extends BaseAdapter
{
    private final String[] linkNames;
    /**
     * These are indexed by the same position as linkNames, so this array must be at least as long.
     */
    private final int[] linkImages;
    private final Context context;
    /**
     * Picks the icon tint in getView: separator colour when dark, fieldHint otherwise.
     */
    private final boolean darkTheme;
    private final Typeface englishFont;

    public LinksAdapter(Context context, String[] linkNames, int[] linkImages)
    {
        this.context = context;
        this.darkTheme = Settings.Theme.isDarkTheme(context);
        this.linkNames = linkNames;
        this.linkImages = linkImages;
        this.englishFont = Settings.EnglishFont.getDefaultFont().getFont(context);
    }

    /**
     * The count comes from the names alone.
     */
    @Override public int getCount() { return linkNames.length; }

    @Override public Object getItem(int i) { return null; }

    @Override public long getItemId(int i) { return 0; }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A recycled convertView is bound again, since it may have shown another position.
        if(convertView == null && layoutInflater != null)
        {
            convertView = layoutInflater.inflate(R.layout.gridview_layout, parent, false);
        }
        // If no view could be inflated, the method returns null without binding.
        if(convertView != null)
        {
            TextView textView = convertView.findViewById(R.id.gridview_link_text);
            ImageView imageView = convertView.findViewById(R.id.gridview_link_image);
            textView.setText(linkNames[position]);
            textView.setTypeface(englishFont);
            imageView.setImageResource(linkImages[position]);
            ImageViewCompat.setImageTintList(imageView, ColorStateList.valueOf(ContextCompat.getColor(context, darkTheme ? R.color.separator : R.color.fieldHint)));
        }
        return convertView;
    }
}
