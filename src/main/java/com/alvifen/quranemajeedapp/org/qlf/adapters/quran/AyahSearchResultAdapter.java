/*
 * Shows search hits in a RecyclerView, one row per ayah, with a surah/ayah label and the hit text
 * highlighted through TextUtil. The query's search source picks one of three layouts when a row is
 * bound: Quran text with a diacritized copy below, translation, or a clipped tafseer excerpt.
 * Fonts, sizes and the label colour are read once in the constructor and reused for every bind.
 * Tapping a row opens AyahViewActivity or AyahListActivity, depending on the slider-layout
 * setting, at that surah and ayah, and passes the query along.
 */
package com.alvifen.quranemajeedapp.org.qlf.adapters.quran;

import android.annotation.SuppressLint;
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
import com.alvifen.quranemajeedapp.org.qlf.activities.quran.AyahViewActivity;
import com.alvifen.quranemajeedapp.org.qlf.data.AyahQueryDTO;
import com.alvifen.quranemajeedapp.org.qlf.data.AyahSearchDTO;
import com.alvifen.quranemajeedapp.org.qlf.data.Settings;
import com.alvifen.quranemajeedapp.org.qlf.utils.AyahUtil;
import com.alvifen.quranemajeedapp.org.qlf.utils.PreferenceUtil;
import com.alvifen.quranemajeedapp.org.qlf.utils.TextUtil;

import java.util.List;

public class AyahSearchResultAdapter extends RecyclerView.Adapter<AyahSearchResultAdapter.ViewHolder> {

    private final Context context;
    private final List<AyahSearchDTO> results;
    private final AyahQueryDTO queryDTO;

    /**
     * These are read once in the constructor, so preference changes made while the adapter lives
     * do not reach its rows. The Arabic font is fixed to ALQALAM, while the translation font
     * follows the user's selection.
     */
    private final Typeface arabicFont;
    private final Typeface translationFont;
    private final int arabicFontSize;
    private final int translationFontSize;

    private final int numberColor;

    public AyahSearchResultAdapter(Context context, List<AyahSearchDTO> results, AyahQueryDTO queryDTO) {
        this.context = context;
        this.results = results;
        this.queryDTO = queryDTO;

        arabicFont = Settings.ArabicFont.ALQALAM.getFont(context);
        translationFont = Settings.UrduFont.getSelectedFont(context);
        arabicFontSize = PreferenceUtil.getArabicTextFontSize(context);
        translationFontSize = PreferenceUtil.getUrduTextFontSize(context);

        numberColor = AyahUtil.getSearchItemListHeadingColor(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ayah_search_result_row, parent, false);
        return new ViewHolder(itemView);
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final AyahSearchDTO result = results.get(position);
        final String text = result.getText();

        // The surah number and ayah number go into the %d slots, so surah 2, ayah 255 yields the
        // two fixed label words around "2 : " and "255", with double spaces between the parts.
        String surahAyahLabel = String.format("%s  %s  %d : %s  %d",
                "سورۃ", result.getSurahName(), result.getSurahNumber(), "آیت نمبر", result.getAyahNumber());
        TextUtil.setTextWithFormattedNumbers(holder.surahAyahNumber, surahAyahLabel);
        holder.surahAyahNumber.setTypeface(translationFont);
        holder.surahAyahNumber.setTextColor(numberColor);
        holder.surahAyahNumber.setTextSize(translationFontSize);
        // The tag takes the form "surah:ayah", for example "2:255".
        holder.text.setTag(result.getSurahNumber() + ":" + result.getAyahNumber());

        // The source is compared in lower case, so "Quran" and "QURAN" both match. For any other
        // value none of the three branches runs, and the row's text views keep what they last
        // held.
        switch (queryDTO.getSearchSource().toLowerCase()) {
            case "quran":
                showQuranSearchResults(holder, text, result.getTextWithAraab());
                break;
            case "translation":
                showTranslationSearchResults(holder, text);
                break;
            case "tafseer":
                showTafseerSearchResults(holder, text);
                break;
        }

    }


    private void showTranslationSearchResults(@NonNull ViewHolder holder, String text) {
        String searchQuery = queryDTO.getSearchQuery();
        String searchMatch = queryDTO.getSearchMatch();

        // A query that contains "&" or "+" goes to the AND/OR highlighter. Any other query is
        // highlighted as a single phrase.
        String highlightedText = !searchQuery.contains("&") && !searchQuery.contains("+") ?
                TextUtil.highlightSearchQuery(context, text, searchQuery, searchMatch) :
                TextUtil.highlightSearchQueryWithAndOrCondition(context, text, searchQuery, searchMatch);
        TextUtil.setHtmlText(holder.text, highlightedText);
        holder.text.setTypeface(translationFont);
        holder.text.setTextSize(translationFontSize);
        // These views are hidden on every bind because a recycled holder may have had its
        // separator made visible by a Quran bind.
        holder.textWithAraab.setVisibility(View.GONE);
        holder.separator.setVisibility(View.GONE);
    }

    /**
     * Tafseer text can be long, so only a window of at most 200 characters is shown. The window
     * starts up to 100 characters before the first match and is framed with "...".
     */
    private void showTafseerSearchResults(@NonNull ViewHolder holder, String text) {
        try {
            String searchQuery = queryDTO.getSearchQuery();
            String searchMatch = queryDTO.getSearchMatch();

            if (searchQuery.contains("&")) {
                // For an "&" query, the window is anchored on the first term surrounded by spaces.
                // If the term is found at index 250, the window starts at 150. If it is not found,
                // indexOf returns -1 and max clamps the start to 0.
                String queryPart = searchQuery.split("&")[0].trim();
                int startIndex = text.indexOf(" " + queryPart + " ");
                startIndex = Math.max(0, startIndex - 100);

                text = text.substring(startIndex);
                // For example, a 500-character text cut from 150 leaves 350 characters, which is
                // capped at 200. The excerpt is then characters 150 to 349 of the original.
                int length = Math.min(text.length(), 200);
                text = text.substring(0, length);

                String highlightedText = TextUtil.highlightSearchQueryWithAndOrCondition(context, text,
                        searchQuery, searchMatch);
                TextUtil.setHtmlText(holder.text, "..." + highlightedText + "...");
            } else if (searchQuery.contains("+")) {
                String queryPart = "";
                // The window is anchored on the first "+" term that occurs in the text. If no term
                // occurs, queryPart stays "", indexOf("") returns 0, and the excerpt starts at the
                // beginning.
                for (String query : searchQuery.split("\\+")) {
                    if (text.contains(query.trim())) {
                        queryPart = query.trim();
                        break;
                    }
                }
                int startIndex = text.indexOf(queryPart);
                startIndex = Math.max(0, startIndex - 100);

                text = text.substring(startIndex);
                int length = Math.min(text.length(), 200);
                text = text.substring(0, length);

                String highlightedText = TextUtil.highlightSearchQueryWithAndOrCondition(context, text, searchQuery, searchMatch);
                TextUtil.setHtmlText(holder.text, "..." + highlightedText + "...");
            } else {
                int startIndex = text.indexOf(searchQuery);
                startIndex = Math.max(0, startIndex - 100);

                text = text.substring(startIndex);
                int length = Math.min(text.length(), 200);
                // In this branch the ellipses are added before highlighting, so they pass through
                // the highlighter. The two branches above wrap the already highlighted HTML
                // instead. The untrimmed query locates the window, but the trimmed query is the
                // one highlighted.
                text = "..." + text.substring(0, length) + "...";

                String highlightedText = TextUtil.highlightSearchQuery(context, text, searchQuery.trim(), searchMatch);
                TextUtil.setHtmlText(holder.text, highlightedText);
            }
        } catch (Exception ignored) {
            // Any exception, such as a null query or text, blanks the excerpt. The font and
            // visibility settings below still run.
            holder.text.setText("");
        }
        holder.text.setTypeface(translationFont);
        holder.text.setTextSize(translationFontSize);
        holder.textWithAraab.setVisibility(View.GONE);
        holder.separator.setVisibility(View.GONE);
    }

    /**
     * Highlights the match in the plain text. It then shows the diacritized ayah, formatted by
     * ALQALAM, below a separator that is made visible.
     */
    private void showQuranSearchResults(@NonNull ViewHolder holder, String text, String textWithAraab) {
        String searchQuery = queryDTO.getSearchQuery();
        String searchMatch = queryDTO.getSearchMatch();

        String highlightedText = !searchQuery.contains("&") && !searchQuery.contains("+") ?
                TextUtil.highlightSearchQuery(context, text, searchQuery, searchMatch) :
                TextUtil.highlightSearchQueryWithAndOrCondition(context, text, searchQuery, searchMatch);
        TextUtil.setHtmlText(holder.text, highlightedText);

        textWithAraab = Settings.ArabicFont.ALQALAM.formatAyah(textWithAraab, false, false);
        TextUtil.setHtmlText(holder.textWithAraab, textWithAraab);

        holder.text.setTypeface(arabicFont);
        // setTextSize(float) uses sp units, so a configured size of 24 gives 20 sp here and 22 sp
        // for the diacritized text. setLineSpacing adds 1.1 px to each line and multiplies its
        // height by 1.1.
        holder.text.setTextSize(arabicFontSize - 4);
        holder.text.setLineSpacing(1.1f, 1.1f);

        holder.textWithAraab.setTypeface(arabicFont);
        holder.textWithAraab.setTextSize(arabicFontSize - 2);
        holder.textWithAraab.setLineSpacing(1.1f, 1.1f);

        holder.separator.setVisibility(View.VISIBLE);
    }

    // getItemCount() invoked by the layout manager
    @Override
    public int getItemCount() {
        return results.size();
    }

    /**
     * This is an inner, non-static class, so the click listener can read the adapter's results and
     * queryDTO.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        final TextView text;
        final TextView textWithAraab;
        final TextView surahAyahNumber;
        final View separator;

        ViewHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.text);
            textWithAraab = itemView.findViewById(R.id.textWithAraab);
            surahAyahNumber = itemView.findViewById(R.id.surahAyahNumber);
            separator = itemView.findViewById(R.id.text_araab_separator);

            itemView.setOnClickListener(v -> {
                try {
                    final Context context = v.getContext();
                    // The position is read at click time. If the holder has no position,
                    // getAbsoluteAdapterPosition returns -1, results.get throws, and the catch
                    // below swallows it, so the tap does nothing.
                    final AyahSearchDTO selectedResult = results.get(getAbsoluteAdapterPosition());

                    final Intent intent = new Intent(context, Settings.Layout.isSliderLayout(context) ? AyahViewActivity.class : AyahListActivity.class);
                    // Surah and ayah numbers are passed as strings rather than ints.
                    intent.putExtra("surahNumber", selectedResult.getSurahNumber().toString());
                    intent.putExtra("ayahNumber", selectedResult.getAyahNumber().toString());
                    // The query goes along with the intent, so the opened screen receives the same
                    // search.
                    intent.putExtra("queryDTO", queryDTO);

                    context.startActivity(intent);
                } catch (Exception ignored) {
                }
            });

        }
    }
}
