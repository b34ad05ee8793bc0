/*
 * Renders the ayahs of one surah as RecyclerView rows from ayah_list_row. Each row has Arabic text
 * and an ayah number, plus notes, translation or tafseer, ruku info and word-by-word text as the
 * AyahListSettingsBuilder and WordSettings from the DataAdapterDTO dictate. onBindViewHolder loads
 * the row's ayah and its note from NotesTextService into adapter fields, then calls the set*
 * helpers in a fixed order. Those helpers read the fields and set both the shown and the hidden
 * states, because recycled rows keep whatever the last bind left. Row 0 may be a start card, and
 * clicking a row stores its ayah number in the DTO and opens options through AyahUtil.
 */
package com.alvifen.quranemajeedapp.org.qlf.adapters.quran;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvifen.quranemajeedapp.org.qlf.R;
import com.alvifen.quranemajeedapp.org.qlf.activities.quran.AyahListActivity;
import com.alvifen.quranemajeedapp.org.qlf.data.AyahQueryDTO;
import com.alvifen.quranemajeedapp.org.qlf.data.DataAdapterDTO;
import com.alvifen.quranemajeedapp.org.qlf.data.NotesTextService;
import com.alvifen.quranemajeedapp.org.qlf.models.Ayah;
import com.alvifen.quranemajeedapp.org.qlf.models.Note;
import com.alvifen.quranemajeedapp.org.qlf.utils.AyahUtil;
import com.alvifen.quranemajeedapp.org.qlf.utils.TextUtil;

import java.util.List;

public class AyahListAdapter extends RecyclerView.Adapter<AyahListAdapter.ViewHolder> {

    private final NotesTextService notesTextService = new NotesTextService();
    private final DataAdapterDTO dto;
    private final Context context;
    private final List<Ayah> ayahList;
    private final Integer surahNumber;
    private final AyahQueryDTO queryDTO;
    private final AyahUtil.WordSettings wordSettings;
    private final AyahListActivity.AyahListSettingsBuilder settings;
    /**
     * ayah, ayahNumber and note hold the row currently being bound. onBindViewHolder overwrites
     * them before any helper reads them, and the click listener overwrites ayahNumber again, so
     * their values only hold during a single bind or click.
     */
    private Ayah ayah;
    private Integer ayahNumber;
    private Note note;

    public AyahListAdapter(DataAdapterDTO dto) {
        this.dto = dto;
        context = dto.getContext();
        ayahList = dto.getAyahList();
        surahNumber = dto.getSurahNumber();
        queryDTO = dto.getQueryDTO();
        wordSettings = dto.getWordSettings();
        settings = dto.getAyahListSettings();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ayah_list_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        ayah = ayahList.get(position);
        ayahNumber = ayah.getAyahNumber();
        // setNotes and getAyahWords both treat a null note as no note.
        note = notesTextService.getCompleteNote(context, surahNumber, ayahNumber);
        // Colors are set before the start-card check, so start-card rows also pick up the current
        // Arabic text color.
        setDefaultTextviewColors(holder);
        // Start-card rows return here and skip every later helper, so setStartCard has to hide
        // each part it doesn't use.
        if (showStartCard(holder, position))
            return;

        // Order matters. This step shows the ayah number and side separators,
        // setTranslationAndTafseer may hide them again, and setWordByWord shows them once more
        // when words are on. For example, Quran-only mode with ruku info shown and words on ends
        // with the number visible.
        setTextViewStyles(holder);
        setNotes(holder);
        setAyahText(holder);
        setAyahNumber(holder);
        setTranslationAndTafseer(holder);
        setRukuInfo(holder);
        setWordByWord(holder);
    }

    // Every surah except 1 and 9 starts with a Bismillah card at position 0
    private boolean showStartCard(ViewHolder holder, int position) {
        if (position == 0 && (surahNumber != 1 && surahNumber != 9)) {
            setStartCard(holder);
            return true;
        }
        return false;
    }

    /**
     * The click listener uses this rather than the ayahNumber field, which holds whichever row was
     * bound last. With a start card at position 0, position p is ayah p. Surahs 1 and 9 have no
     * start card, so position p is ayah p + 1 and position 0 is ayah 1.
     */
    private void initAyahNumber(ViewHolder holder) {
        if (surahNumber.equals(9) || surahNumber.equals(1))
            ayahNumber = holder.getAbsoluteAdapterPosition() + 1;
        else
            ayahNumber = holder.getAbsoluteAdapterPosition();
    }

    private void setNotes(ViewHolder holder) {
        // Notes are hidden when there is no note, when the note text is empty, or when notes are
        // turned off. Otherwise they are shown through the same formatter used for translations.
        if (note == null || TextUtil.isEmpty(note.getNote()) || settings.isHideNotes()) {
            holder.notesTextView.setVisibility(View.GONE);
            holder.notesSeparatorView.setVisibility(View.GONE);
        } else {
            TextUtil.setTranslation(context, queryDTO, note.getNoteForDisplay(), holder.notesTextView);
            holder.notesTextView.setVisibility(View.VISIBLE);
            holder.notesSeparatorView.setVisibility(View.VISIBLE);
        }
    }

    private void setTranslationAndTafseer(ViewHolder holder) {
        // The modes are checked in this order: Quran only, with tafseer, with translation; any
        // other mode hides both texts.
        if (settings.isViewModeWithQuran()) {
            hideTranslationAndTafseer(holder);
            // In Quran-only mode the number and side separators show only when ruku info is
            // hidden. With ruku info shown, the number is hidden and the separators stay gone, as
            // hideTranslationAndTafseer left them.
            if (settings.isHideRukuInfo()) {
                holder.ayahNumberTextView.setVisibility(View.VISIBLE);
                holder.leftSeparatorView.setVisibility(View.VISIBLE);
                holder.rightSeparatorView.setVisibility(View.VISIBLE);
            } else {
                holder.ayahNumberTextView.setVisibility(View.GONE);
            }
        } else if (settings.isViewModeWithTafseer()) {
            // Tafseer mode shows getTranslation, while translation mode below uses
            // getSimpleTranslation.
            TextUtil.setTranslation(context, queryDTO, ayah.getTranslation(), holder.translationTextView);
            holder.translationTextView.setVisibility(View.VISIBLE);
            String tafseer = ayah.getTafseer();
            // An empty tafseer hides the tafseer view and its separator, leaving only the
            // translation.
            if (!tafseer.equals("")) {
                TextUtil.setTafseer(context, queryDTO, tafseer, holder.tafseerTextView);
                holder.tafseerTextView.setVisibility(View.VISIBLE);
                holder.tafseerSeparatorView.setVisibility(View.VISIBLE);
            } else {
                holder.tafseerTextView.setVisibility(View.GONE);
                holder.tafseerSeparatorView.setVisibility(View.GONE);
            }
        } else if (settings.isViewModeWithTranslation()) {
            TextUtil.setTranslation(context, queryDTO, ayah.getSimpleTranslation(), holder.translationTextView);
            holder.translationTextView.setVisibility(View.VISIBLE);
            holder.tafseerTextView.setVisibility(View.GONE);
            holder.tafseerSeparatorView.setVisibility(View.GONE);
        } else {
            hideTranslationAndTafseer(holder);
        }
    }

    private void setWordByWord(ViewHolder holder) {
        if (!settings.isShowWords()) {
            holder.wordsTextView.setVisibility(View.GONE);
            holder.wordsSeparatorView.setVisibility(View.GONE);
        } else {
            // setVariables loads this row's view and words into the shared WordSettings. It must
            // run before showWordByWordTranslation, which receives only that object.
            wordSettings.setVariables(holder.wordsTextView, getAyahWords());
            AyahUtil.showWordByWordTranslation(wordSettings);
            holder.ayahNumberTextView.setVisibility(View.VISIBLE);
            holder.leftSeparatorView.setVisibility(View.VISIBLE);
            holder.rightSeparatorView.setVisibility(View.VISIBLE);
            holder.wordsSeparatorView.setVisibility(View.VISIBLE);
            // When neither translation nor tafseer mode is on, the words separator made visible
            // just above is hidden again.
            if (!settings.isViewModeWithTranslation() && !settings.isViewModeWithTafseer()) {
                holder.wordsSeparatorView.setVisibility(View.GONE);
            }
        }
    }

    private String getAyahWords() {
        // Words marked in the row's note take precedence over the ayah's own words; an empty
        // marked-words string falls back to the ayah.
        if (note != null && !TextUtil.isEmpty(note.getMarkedWords()))
            return note.getMarkedWords();
        return ayah.getWords();
    }

    /**
     * Leaves the ayah number's visibility alone; setStartCard and setTranslationAndTafseer each
     * set it themselves.
     */
    private void hideTranslationAndTafseer(ViewHolder holder) {
        holder.translationTextView.setVisibility(View.GONE);
        holder.tafseerTextView.setVisibility(View.GONE);
        holder.tafseerSeparatorView.setVisibility(View.GONE);
        holder.leftSeparatorView.setVisibility(View.GONE);
        holder.rightSeparatorView.setVisibility(View.GONE);
    }

    private void setTextViewStyles(ViewHolder holder) {
        Typeface typeface = wordSettings.getUrduFont();
        holder.translationTextView.setTypeface(typeface);
        holder.notesTextView.setTypeface(typeface);
        holder.tafseerTextView.setTypeface(typeface);

        int fontSize = wordSettings.getUrduFontSize();
        holder.translationTextView.setTextSize(fontSize);
        holder.notesTextView.setTextSize(fontSize);
        holder.tafseerTextView.setTextSize(fontSize);
        holder.ayahNumberTextView.setVisibility(View.VISIBLE);
        holder.leftSeparatorView.setVisibility(View.VISIBLE);
        holder.rightSeparatorView.setVisibility(View.VISIBLE);

        if (wordSettings.isApplyLineSpacing()) {
            // setLineSpacing(add, mult) adds 1.15 pixels and multiplies the line height by 1.15.
            holder.translationTextView.setLineSpacing(1.15f, 1.15f);
            holder.notesTextView.setLineSpacing(1.15f, 1.15f);
            holder.tafseerTextView.setLineSpacing(1.15f, 1.15f);
        }

        // Arabic line spacing depends on the chosen Arabic font; when neither flag is set, the
        // ayah text keeps its current spacing.
        if (settings.isMuhammadiFontSelected()) {
            holder.ayahTextView.setLineSpacing(1.3f, 1.3f);
        } else if (settings.isQalamFontSelected()) {
            holder.ayahTextView.setLineSpacing(1.09f, 1.09f);
        }
    }

    private void setAyahNumber(ViewHolder holder) {
        holder.ayahNumberTextView.setText(ayahNumber.toString());
        holder.ayahNumberTextView.setTypeface(settings.getMontserratFont());
    }

    private void setAyahText(ViewHolder holder) {
        holder.ayahTextView.setTypeface(settings.getArabicFont());
        holder.ayahTextView.setTextSize(wordSettings.getArabicFontSize());
        TextUtil.setArabicText(context, holder.ayahTextView, ayah.getAyahText(context));
    }

    private void setRukuInfo(ViewHolder holder) {
        if (settings.isHideRukuInfo()) {
            holder.rukuInfoTextView.setVisibility(View.GONE);
            holder.rukuInfoTextSeparatorView.setVisibility(View.GONE);
        } else {
            holder.rukuInfoTextView.setText(ayah.getAyahInfo());
            holder.rukuInfoTextView.setTypeface(wordSettings.getArabicFont());
            // Ruku info is sized 9 units below the Urdu size, so 22 becomes 13, and it uses the
            // Arabic font from WordSettings.
            holder.rukuInfoTextView.setTextSize(wordSettings.getUrduFontSize() - 9);
            holder.rukuInfoTextView.setVisibility(View.VISIBLE);
            holder.rukuInfoTextSeparatorView.setVisibility(View.VISIBLE);
        }
    }

    private void setStartCard(ViewHolder holder) {
        // The start card puts a fixed Arabic string where an ayah would go and hides every other
        // part of the row except the ayah text view.
        holder.ayahTextView.setText("\u0628\u0650\u0633\u0652\u0645\u0650 \u0627\u0644\u0644\u0651\u0670\u0647\u0650 \u0627\u0644\u0631\u0651\u064e\u062d\u0652\u0645\u0670\u0646\u0650 \u0627\u0644\u0631\u0651\u064e\u062d\u0650\u064a\u0652\u0645\u0650");
        holder.ayahTextView.setTypeface(settings.getArabicFont());
        holder.ayahTextView.setTextSize(wordSettings.getArabicFontSize());
        holder.ayahNumberTextView.setVisibility(View.GONE);
        hideTranslationAndTafseer(holder);
        holder.notesTextView.setVisibility(View.GONE);
        holder.notesSeparatorView.setVisibility(View.GONE);
        holder.wordsTextView.setVisibility(View.GONE);
        holder.wordsSeparatorView.setVisibility(View.GONE);
        holder.rukuInfoTextView.setVisibility(View.GONE);
        holder.rukuInfoTextSeparatorView.setVisibility(View.GONE);
    }

    private void setDefaultTextviewColors(ViewHolder holder) {
        holder.ayahTextView.setTextColor(settings.getArabicTextColor());
        holder.translationTextView.setTextColor(settings.getTranslationTextColor());
        holder.tafseerTextView.setTextColor(settings.getTafseerTextColor());
    }

    @Override
    public int getItemCount() {
        return ayahList.size();
    }

    /**
     * Not static, so the click listener can call initAyahNumber and reach dto and surahNumber.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        final TextView ayahTextView;
        final TextView translationTextView;
        final TextView wordsTextView;
        final TextView tafseerTextView;
        final TextView notesTextView;
        final View tafseerSeparatorView;
        final View notesSeparatorView;
        final View wordsSeparatorView;
        final View leftSeparatorView;
        final View rightSeparatorView;
        final TextView ayahNumberTextView;
        final TextView rukuInfoTextView;
        final View rukuInfoTextSeparatorView;

        ViewHolder(View view) {
            super(view);
            ayahTextView = view.findViewById(R.id.ayah_text);
            translationTextView = view.findViewById(R.id.ayah_translation);
            wordsTextView = view.findViewById(R.id.ayah_words);
            tafseerTextView = view.findViewById(R.id.ayah_tafseer);
            notesTextView = view.findViewById(R.id.ayah_notes);
            tafseerSeparatorView = view.findViewById(R.id.tafseer_separator);
            notesSeparatorView = view.findViewById(R.id.notes_separator);
            wordsSeparatorView = view.findViewById(R.id.translation_separator);
            leftSeparatorView = view.findViewById(R.id.left_separator);
            rightSeparatorView = view.findViewById(R.id.right_separator);
            ayahNumberTextView = view.findViewById(R.id.ayah_number);
            rukuInfoTextView = view.findViewById(R.id.ruku_info_text);
            rukuInfoTextSeparatorView = view.findViewById(R.id.ruku_info_text_separator);

            view.setOnClickListener(v -> {
                initAyahNumber(this);
                // Position 0 opens options only in surahs 1 and 9, where it is a real ayah; in any
                // other surah it is the start card and the click does nothing.
                if (getAbsoluteAdapterPosition() != 0 || surahNumber.equals(9) || surahNumber.equals(1)) {
                    // showOptions receives only the DTO, so the clicked ayah number is stored
                    // there first.
                    dto.setAyahNumber(ayahNumber);
                    AyahUtil.showOptions(dto);
                }
            });
        }
    }
}
