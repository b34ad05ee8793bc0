/*
 * Lists every parah in a RecyclerView, reusing the surah row layout: the number, English name,
 * verse count and Arabic name. filterList swaps in a new list and redraws. Tapping a row opens
 * ParahMushafActivity for that parah.
 */
package com.alvifen.quranemajeedapp.org.qlf.adapters.quran;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alvifen.quranemajeedapp.org.qlf.R;
import com.alvifen.quranemajeedapp.org.qlf.activities.mushaf.ParahMushafActivity;
import com.alvifen.quranemajeedapp.org.qlf.data.Settings;
import com.alvifen.quranemajeedapp.org.qlf.models.ParahInfo;

import java.util.List;

public class ParahInfoAdapter extends RecyclerView.Adapter<ParahInfoAdapter.ViewHolder> {

    private final Context context;
    /**
     * This field is not final because filterList replaces it.
     */
    private List<ParahInfo> parahInfoList;

    private final Typeface englishFont;
    private final Typeface numberFont;
    private final Typeface arabicFont;
    private final Typeface chaptersCountFont;

    public ParahInfoAdapter(Context context, List<ParahInfo> parahInfoList) {
        this.context = context;
        this.parahInfoList = parahInfoList;

        englishFont = Settings.EnglishFont.OPENSANS.getFont(context);
        numberFont = Settings.EnglishFont.MONTSERRAT.getFont(context);
        arabicFont = Settings.ArabicFont.ALQALAM.getFont(context);
        chaptersCountFont = Settings.EnglishFont.ROBOTO.getFont(context);
    }

    /**
     * Stores the caller's list itself, without copying it, and redraws every row. Later changes
     * the caller makes to that list appear on the next bind.
     */
    public void filterList(List<ParahInfo> parahInfoList) {
        this.parahInfoList = parahInfoList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.surah_info_row, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final ParahInfo parahInfo = parahInfoList.get(position);

        holder.number.setText(parahInfo.getParahNumber().toString());
        holder.number.setTypeface(numberFont);

        holder.name.setText(parahInfo.getNameEnglish());
        // For example, a parah with 148 ayahs shows "Verses: 148".
        holder.chaptersCount.setText("Verses: " + parahInfo.getAyahCount());
        holder.nameArabic.setText(parahInfo.getParahName());

        holder.name.setTypeface(englishFont);
        holder.chaptersCount.setTypeface(chaptersCountFont);
        holder.nameArabic.setTypeface(arabicFont);

        // The Arabic name is set to a fixed 24 sp here, whereas SurahInfoAdapter keeps the
        // layout's size.
        holder.nameArabic.setTextSize(24);
    }

    @Override
    public int getItemCount() {
        return parahInfoList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        final TextView number;
        final TextView name;
        final TextView chaptersCount;
        final TextView nameArabic;

        ViewHolder(View itemView) {
            super(itemView);
            number = itemView.findViewById(R.id.number);
            name = itemView.findViewById(R.id.name);
            chaptersCount = itemView.findViewById(R.id.chapters_count);
            nameArabic = itemView.findViewById(R.id.name_arabic);

            itemView.setOnClickListener(v -> {
                // The intent is built with the adapter's context but started from the clicked
                // view's context. The position is resolved at click time, so after filterList it
                // indexes the current filtered list.
                final Intent intent = new Intent(context, ParahMushafActivity.class);
                final ParahInfo selectedItem = parahInfoList.get(getAbsoluteAdapterPosition());
                intent.putExtra("parahNumber", selectedItem.getParahNumber().toString());
                v.getContext().startActivity(intent);
            });
        }
    }
}
