/*
 * Lists surahs in a RecyclerView, showing each one's number, English name, type with verse count,
 * and Arabic name. filterList replaces the list and redraws all rows. A tap opens a screen for the
 * tapped surah. In mushaf mode that is AyahMushafActivity at its first ruku and ayah. Otherwise it
 * is AyahViewActivity or AyahListActivity at ayah 1, chosen by the slider-layout setting.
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
import com.alvifen.quranemajeedapp.org.qlf.activities.quran.AyahListActivity;
import com.alvifen.quranemajeedapp.org.qlf.activities.quran.AyahMushafActivity;
import com.alvifen.quranemajeedapp.org.qlf.activities.quran.AyahViewActivity;
import com.alvifen.quranemajeedapp.org.qlf.data.Settings;
import com.alvifen.quranemajeedapp.org.qlf.models.SurahInfo;

import java.util.List;

public class SurahInfoAdapter extends RecyclerView.Adapter<SurahInfoAdapter.ViewHolder> {

    private final Context context;
    /**
     * This field is not final because filterList swaps it out.
     */
    private List<SurahInfo> surahInfoList;

    private final Typeface englishFont;
    private final Typeface numberFont;
    private final Typeface arabicFont;
    private final Typeface chaptersCountFont;

    /**
     * Fixed at construction, this flag decides which screen a tap opens.
     */
    private final boolean mushafMode;

    public SurahInfoAdapter(Context context, List<SurahInfo> surahInfoList, boolean mushafMode) {
        this.context = context;
        this.surahInfoList = surahInfoList;

        englishFont = Settings.EnglishFont.OPENSANS.getFont(context);
        numberFont = Settings.EnglishFont.MONTSERRAT.getFont(context);
        arabicFont = Settings.ArabicFont.ALQALAM.getFont(context);
        chaptersCountFont = Settings.EnglishFont.ROBOTO.getFont(context);

        this.mushafMode = mushafMode;
    }

    /**
     * Keeps the caller's list without copying it and calls notifyDataSetChanged. Click positions
     * then index into this new list.
     */
    public void filterList(List<SurahInfo> surahInfoList) {
        this.surahInfoList = surahInfoList;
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
        final SurahInfo surahInfo = surahInfoList.get(position);

        holder.number.setText(surahInfo.getSurahNumber().toString());
        holder.number.setTypeface(numberFont);

        holder.name.setText(surahInfo.getNameEnglish());
        // The type and count are joined into one label, so type T with 7 ayahs shows "T - Verses:
        // 7".
        holder.chaptersCount.setText(surahInfo.getType() + " - Verses: " + surahInfo.getAyahCount());
        holder.nameArabic.setText(surahInfo.getNameArabic());

        holder.name.setTypeface(englishFont);
        holder.chaptersCount.setTypeface(chaptersCountFont);
        holder.nameArabic.setTypeface(arabicFont);
    }

    @Override
    public int getItemCount() {
        return surahInfoList.size();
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

                // Mushaf mode opens the surah at ruku 1, ayah 1. The mushaf type is passed as the
                // QURAN_SURAH constant's string form.
                if (mushafMode) {
                    final Intent intent = new Intent(context, AyahMushafActivity.class);
                    // The position is read at click time, so it indexes the list that is current
                    // at the moment of the tap.
                    final SurahInfo selectedItem = surahInfoList.get(getAbsoluteAdapterPosition());
                    intent.putExtra("surahNumber", selectedItem.getSurahNumber().toString());
                    intent.putExtra("rukuNumber", "1");
                    intent.putExtra("ayahNumber", "1");
                    intent.putExtra("type", Settings.Mushaf.QURAN_SURAH.toString());
                    v.getContext().startActivity(intent);
                } else {
                    // This branch sends only the surah number and ayah 1, with no ruku or type
                    // extras. The slider-layout setting decides the target activity at the moment
                    // of the tap.
                    final Intent intent = new Intent(v.getContext(), Settings.Layout.isSliderLayout(context) ? AyahViewActivity.class : AyahListActivity.class);
                    final SurahInfo selectedItem = surahInfoList.get(getAbsoluteAdapterPosition());
                    intent.putExtra("surahNumber", selectedItem.getSurahNumber().toString());
                    intent.putExtra("ayahNumber", "1");
                    v.getContext().startActivity(intent);
                }
            });
        }
    }
}
