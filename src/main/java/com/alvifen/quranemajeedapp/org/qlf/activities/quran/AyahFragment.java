/*
 * Renders a single ayah as one page: Arabic text, an optional opening card, translation or
 * tafseer, the user's note, ruku info and word-by-word meanings. newInstance packs the query DTO,
 * the ayah and the view settings into the fragment arguments, and onCreateView unpacks them and
 * runs a fixed sequence of setup steps. initializeObjects must come first because the later steps
 * read settings, and setTextViewStyles must come next because it looks up every view the remaining
 * steps change. The view-mode flags taken from the settings decide which cards stay visible.
 */
package com.alvifen.quranemajeedapp.org.qlf.activities.quran;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alvifen.quranemajeedapp.org.qlf.R;
import com.alvifen.quranemajeedapp.org.qlf.data.AyahQueryDTO;
import com.alvifen.quranemajeedapp.org.qlf.data.DataAdapterDTO;
import com.alvifen.quranemajeedapp.org.qlf.data.NotesTextService;
import com.alvifen.quranemajeedapp.org.qlf.data.Settings;
import com.alvifen.quranemajeedapp.org.qlf.models.Ayah;
import com.alvifen.quranemajeedapp.org.qlf.models.Note;
import com.alvifen.quranemajeedapp.org.qlf.utils.AyahUtil;
import com.alvifen.quranemajeedapp.org.qlf.utils.TextUtil;

public class AyahFragment extends Fragment {

    private Context context;
    private Ayah ayah;
    private CardView notesCardView;
    private CardView tafseerCardView;
    private CardView translationCardView;
    private CardView startCardView;
    private CardView wordsCardView;
    private View separatorView;
    private boolean showQuranOnly;
    private boolean showTranslation;
    private boolean showTafseer;
    private TextView ayahTextView;
    private TextView ayahWordsTextView;
    private TextView translationTextView;
    private TextView notesTextView;
    private TextView tafseerTextView;
    private TextView rukuInfoTextView;
    /**
     * Passed to every TextUtil formatting call for translation, tafseer and notes.
     */
    private AyahQueryDTO queryDTO;
    private AyahViewActivity.AyahViewSettingsBuilder settings;
    private AyahUtil.WordSettings wordSettings;
    /**
     * The user's note for this ayah, loaded once in initializeObjects. It is null when no
     * arguments or no ayah were supplied, and the notes and word-by-word steps both check for
     * that.
     */
    private Note note;

    private final NotesTextService notesTextService = new NotesTextService();

    /**
     * Stores everything in the arguments Bundle rather than in fields, so the values come back if
     * the framework recreates the fragment. That is why all three values must be Serializable.
     */
    public static AyahFragment newInstance(Ayah ayah, DataAdapterDTO adapterDTO) {
        AyahFragment fragment = new AyahFragment();

        Bundle args = new Bundle();
        args.putSerializable("queryDTO", adapterDTO.getQueryDTO());
        args.putSerializable("ayah", ayah);
        args.putSerializable("settings", adapterDTO.getAyahViewSettings());
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ayah_slide, container, false);

        FragmentActivity activity = getActivity();
        // Assigned before initializeObjects, which needs a context to load the note.
        context = activity;
        // Supplies the font sizes, the Urdu typeface and the line-spacing flag used by the styling
        // steps below.
        wordSettings = new AyahUtil.WordSettings(activity);

        initializeObjects();
        setTextViewStyles(view);
        setStartCard();
        setAyahText();
        setTranslationAndTafseer();
        setNotes();
        setRukuInfo();
        setWordByWord();
        setTextLineSpacing();

        return view;
    }

    /**
     * When arguments are missing, queryDTO, ayah, settings and note stay null and all three mode
     * flags become false. The flags are computed null-safely, but later steps call settings and
     * ayah directly.
     */
    private void initializeObjects() {
        Bundle arguments = getArguments();

        if (arguments != null) {
            queryDTO = (AyahQueryDTO) arguments.getSerializable("queryDTO");
            ayah = (Ayah) arguments.getSerializable("ayah");
            settings = (AyahViewActivity.AyahViewSettingsBuilder) arguments.getSerializable("settings");

            if (ayah != null) {
                note = notesTextService.getCompleteNote(context,
                        ayah.getSurahNumber(), ayah.getAyahNumber());
            }
        }

        showTafseer = settings != null && settings.isViewModeWithTafseer();
        showTranslation = settings != null && settings.isViewModeWithTranslation();
        showQuranOnly = settings != null && settings.isViewModeWithQuran();
    }

    /**
     * The checks run in priority order: Quran-only, then tafseer, then translation, then neither.
     * Quran-only also hides the notes and words cards. In tafseer mode the full translation is
     * shown and the tafseer card appears only if its text is non-empty, while translation mode
     * uses the simpler translation.
     */
    private void setTranslationAndTafseer() {
        if (showQuranOnly) {
            wordsCardView.setVisibility(View.GONE);
            translationCardView.setVisibility(View.GONE);
            tafseerCardView.setVisibility(View.GONE);
            notesCardView.setVisibility(View.GONE);
        } else if (showTafseer) {
            TextUtil.setTranslation(context, queryDTO, ayah.getTranslation(), translationTextView);

            String tafseer = ayah.getTafseer();
            if (TextUtil.isEmpty(tafseer)) {
                tafseerCardView.setVisibility(View.GONE);
            } else {
                tafseerCardView.setVisibility(View.VISIBLE);
                TextUtil.setTafseer(context, queryDTO, tafseer, tafseerTextView);
            }
        } else if (showTranslation) {
            tafseerCardView.setVisibility(View.GONE);
            translationCardView.setVisibility(View.VISIBLE);
            TextUtil.setTranslation(context, queryDTO, ayah.getSimpleTranslation(), translationTextView);
        } else {
            tafseerCardView.setVisibility(View.GONE);
            translationCardView.setVisibility(View.GONE);
        }
    }

    private void setNotes() {
        // The notes card is hidden when there is no note, its text is empty, or the settings hide
        // notes. Otherwise the display form of the note goes through the same formatter as
        // translations.
        if (note == null || TextUtil.isEmpty(note.getNote()) || settings.isHideNotes()) {
            notesCardView.setVisibility(View.GONE);
        } else {
            TextUtil.setTranslation(context, queryDTO, note.getNoteForDisplay(), notesTextView);
        }
    }

    private void setAyahText() {
        TextUtil.setArabicText(context, ayahTextView, ayah.getAyahText(context));
    }

    /**
     * setLineSpacing(add, mult) makes the line height base × mult + add. For a 40px line this
     * gives 40 × 1.15 + 1.15 = 47.15px.
     */
    private void setTextLineSpacing() {
        if (wordSettings.isApplyLineSpacing()) {
            translationTextView.setLineSpacing(1.15f, 1.15f);
            tafseerTextView.setLineSpacing(1.15f, 1.15f);
            notesTextView.setLineSpacing(1.15f, 1.15f);
        }

        // Only the Muhammadi and Qalam Arabic fonts get extra spacing. Any other font keeps the
        // layout default.
        if (settings.isMuhammadiFontSelected()) {
            ayahTextView.setLineSpacing(1.3f, 1.3f);
        } else if (settings.isQalamFontSelected()) {
            ayahTextView.setLineSpacing(1.1f, 1.1f);
        }
    }

    private void setStartCard() {
        // The opening card is only shown on the first ayah of surahs other than 1 and 9
        if (ayah.getSurahNumber() == 1 || ayah.getSurahNumber() == 9 || ayah.getAyahNumber() != 1) {
            startCardView.setVisibility(View.GONE);
        }
    }

    /**
     * When words are off, both the card and its text view are hidden and the function returns
     * before wordSettings is filled. When words are on, the chosen text is handed to wordSettings
     * before AyahUtil renders it.
     */
    private void setWordByWord() {
        if (!settings.isShowWords()) {
            wordsCardView.setVisibility(View.GONE);
            ayahWordsTextView.setVisibility(View.GONE);
            return;
        }

        wordsCardView.setVisibility(View.VISIBLE);

        wordSettings.setVariables(ayahWordsTextView, getAyahWords());
        AyahUtil.showWordByWordTranslation(wordSettings);
    }

    /**
     * Words the user marked in their note take precedence over the ayah's own word list, but only
     * when non-empty.
     */
    private String getAyahWords() {
        if (note != null && !TextUtil.isEmpty(note.getMarkedWords())) {
            return note.getMarkedWords();
        }

        return ayah.getWords();
    }

    /**
     * Hiding the ruku info also hides its separator line. When the info is shown, its size follows
     * the Urdu size minus 9, so an Urdu size of 24 gives 15.
     */
    private void setRukuInfo() {
        if (settings.isHideRukuInfo()) {
            rukuInfoTextView.setVisibility(View.GONE);
            separatorView.setVisibility(View.GONE);
        } else {
            rukuInfoTextView.setText(ayah.getAyahInfo());
            rukuInfoTextView.setTypeface(Settings.ArabicFont.ALQALAM.getFont(context));
            rukuInfoTextView.setTextSize(wordSettings.getUrduFontSize() - 9);
        }
    }

    /**
     * Looks up the views and applies fonts, sizes and colours. The Arabic text and the opening
     * card share the selected Arabic font, size and colour. Translation and notes share the
     * translation colour, tafseer has its own colour, and all three use the Urdu font and size.
     */
    private void setTextViewStyles(View view) {
        int arabicTextSize = wordSettings.getArabicFontSize();
        int urduTextSize = wordSettings.getUrduFontSize();

        Typeface urduTypeface = wordSettings.getUrduFont();
        Typeface ayahTypeface = Settings.ArabicFont.getSelectedFont(context);

        int arabicTextColor = settings.getArabicTextColor();
        int urduTextColor = settings.getTranslationTextColor();
        int tafseerTextColor = settings.getTafseerTextColor();

        ayahTextView = view.findViewById(R.id.ayah_text);
        ayahTextView.setTypeface(ayahTypeface);
        ayahTextView.setTextSize(arabicTextSize);
        ayahTextView.setTextColor(arabicTextColor);

        ayahWordsTextView = view.findViewById(R.id.ayah_words);

        startCardView = view.findViewById(R.id.start_card);
        tafseerCardView = view.findViewById(R.id.tafseer_card_view);
        translationCardView = view.findViewById(R.id.translation_card_view);
        notesCardView = view.findViewById(R.id.notes_card_view);
        wordsCardView = view.findViewById(R.id.words_card_view);
        rukuInfoTextView = view.findViewById(R.id.ruku_info_text);
        separatorView = view.findViewById(R.id.ruku_info_text_separator);

        TextView startTextView = view.findViewById(R.id.start_text);
        startTextView.setTypeface(ayahTypeface);
        startTextView.setTextSize(arabicTextSize);
        startTextView.setTextColor(arabicTextColor);

        translationTextView = view.findViewById(R.id.ayah_translation);
        translationTextView.setTextColor(urduTextColor);
        translationTextView.setTypeface(urduTypeface);
        translationTextView.setTextSize(urduTextSize);

        notesTextView = view.findViewById(R.id.ayah_notes);
        notesTextView.setTextColor(urduTextColor);
        notesTextView.setTypeface(urduTypeface);
        notesTextView.setTextSize(urduTextSize);

        tafseerTextView = view.findViewById(R.id.ayah_tafseer);
        tafseerTextView.setTextColor(tafseerTextColor);
        tafseerTextView.setTypeface(urduTypeface);
        tafseerTextView.setTextSize(urduTextSize);
    }
}
