/*
 * Shows one ayah at a time with its Arabic text, translation, optional tafseer, ruku info and
 * word-by-word meanings, and plays its recitation through a single MediaPlayer, optionally
 * followed by the spoken translation. Intent extras choose the starting surah and ayah, and
 * updateAyahText reloads every text view whenever surahNumber or ayahNumber changes. playAudio
 * picks a local file or a streaming URL and prepares it asynchronously. Its completion listener
 * then repeats the clip, plays the translation, plays an owed bismillah, or advances to the next
 * ayah or surah. The flags bismillahPlayed, translationPlayed, repeatPlayCount and preparingAudio
 * are shared by the button listeners and these callbacks, and onPause releases the player so a
 * later play tap rebuilds it.
 */
package com.alvifen.quranemajeedapp.org.qlf.activities.audio;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

import com.alvifen.quranemajeedapp.org.qlf.R;
import com.alvifen.quranemajeedapp.org.qlf.data.AyahTextService;
import com.alvifen.quranemajeedapp.org.qlf.data.Settings;
import com.alvifen.quranemajeedapp.org.qlf.models.Ayah;
import com.alvifen.quranemajeedapp.org.qlf.models.SurahInfo;
import com.alvifen.quranemajeedapp.org.qlf.utils.AyahUtil;
import com.alvifen.quranemajeedapp.org.qlf.utils.DownloadUtil;
import com.alvifen.quranemajeedapp.org.qlf.utils.PreferenceUtil;
import com.alvifen.quranemajeedapp.org.qlf.utils.TextUtil;

import java.io.IOException;

public class AudioActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener {
    /**
     * Lets lambdas and anonymous listeners pass the activity as a Context without qualifying this.
     */
    private final Context context = this;

    private SurahInfo selectedSurah;
    private Ayah ayah;
    private TextView ayahTextView;
    private TextView tafseerTextView;
    private TextView ayahWordsTextView;
    private TextView translationTextView;
    private TextView rukuInfoTextView;
    private View separatorView;

    private ImageButton buttonNext;
    private ImageButton buttonPrevious;
    private ImageButton buttonForward;
    private ImageButton buttonRewind;
    private ImageButton buttonPlay;
    private ImageButton buttonRepeat;
    private ImageButton buttonTranslation;
    private TextView repeatText;
    private SeekBar seekBar;
    private TextView currentTime;
    private TextView totalTime;
    /**
     * Taken from the intent; when false the translation toggle is hidden, no spoken translation
     * follows an ayah, and the seek step is 10 s instead of 5 s.
     */
    private boolean playRecitation;
    private TextView infoText;

    private MediaPlayer mediaPlayer;
    private final AyahTextService ayahTextService = new AyahTextService();
    private int ayahNumber;
    private CardView wordsCardView;
    private CardView startCardView;
    private CardView tafseerCardView;

    /**
     * Number of extra replays already done for the current clip; the completion listener compares
     * it with the stored repeat count, and it is cleared whenever the ayah changes.
     */
    private int repeatPlayCount = 0;
    private Typeface urduFont;
    private Typeface arabicFont;
    private Typeface alQalamFont;
    private Integer arabicTextColor;
    private Integer urduTextColor;
    private Integer arabicFontSize;
    private Integer urduFontSize;
    private boolean showRukuInfo;
    private boolean applyLineSpacing;
    private boolean showWords;
    private boolean muhammadiFontSelected;
    private boolean qalamFontSelected;
    private boolean viewModeTafseer;
    /**
     * Step in milliseconds for the forward and rewind buttons, fixed in setInputParams.
     */
    private int seekTime;
    /**
     * Gates pause, forward and rewind. It is set true by initAudioPlayerFields and false by
     * initStyles and stopAudio, so it does not by itself mean the player is running, which is why
     * those checks also call isPlaying.
     */
    private boolean playingAudio;
    /**
     * True from the start of playAudio until onPrepared; play taps and seek-bar drags are ignored
     * meanwhile.
     */
    private boolean preparingAudio = false;
    private Toolbar toolbar;
    private int surahNumber;
    /**
     * Marks that the spoken translation for the current ayah is already queued, so its own
     * completion advances instead of queuing it again.
     */
    private boolean translationPlayed = false;
    /**
     * When true the activity finishes after the first ayah's audio and its repeats, and the next
     * and previous buttons are hidden.
     */
    private boolean exitOnComplete;
    /**
     * False means a bismillah clip is still owed before the current ayah; isPlayBismillah reads it
     * and the completion listener sets it once the clip has played.
     */
    private boolean bismillahPlayed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AyahUtil.setupTheme(context, getWindow(), true);
        setContentView(R.layout.activity_audio);
        loadToolbar();

        // Order matters: setInputParams fills surahNumber, ayahNumber and selectedSurah before the
        // views and updateAyahText read them, and initAudioPlayerFields runs after initStyles
        // because initStyles clears playingAudio.
        setInputParams();
        initViewComponents();

        updateAyahText();

        initAudioPlayerFields();

        // Playback starts at once; the recitation path is used here whether or not playRecitation
        // is set.
        playAudio(infoText, playRecitation, false);
    }

    private void loadToolbar() {
        toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
    }

    private void initAudioPlayerFields() {
        // Set here rather than in initStyles, which clears it; the play button's rebuild path
        // calls this again after stopAudio. exitOnComplete also counts the bismillah as played, so
        // a single-ayah session plays only the ayah itself.
        playingAudio = true;
        // Surah 1 and 9 get no separate bismillah before the first ayah, and no surah gets one
        // before a later ayah
        bismillahPlayed = surahNumber == 1 || surahNumber == 9 || ayahNumber != 1 || exitOnComplete;
    }

    private void updateAyahText() {

        // Any exception from the steps below shows a toast and finishes the activity.
        try {
            // Clamping comes first so getAyah and the views receive numbers that exist in the
            // surah.
            adjustSurahAndAyahNumber();

            ayah = ayahTextService.getAyah(context, surahNumber, ayahNumber);

            setAyahText();

            setTranslationAndTafseer();

            setRukuInfo();

            setStartCard();

            setWordByWord();

            setTextLineSpacing();

            // Saved on every ayah change, so the automatic last-read position follows playback as
            // it advances.
            saveLastRead();

        } catch (Exception e) {
            Toast.makeText(context, "Some unknown error occured", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    private void adjustSurahAndAyahNumber() {
        // Out-of-range input falls back to surah 1 and reloads selectedSurah to match; an ayah
        // outside 1..ayahCount falls back to 1, e.g. ayah 10 in a 7-ayah surah becomes ayah 1.
        if (surahNumber < 1 || surahNumber > 114) {
            surahNumber = 1;
            selectedSurah = ayahTextService.getSurahInfoBySurah(context, 1);
        }
        if (ayahNumber < 1 || ayahNumber > selectedSurah.getAyahCount()) {
            ayahNumber = 1;
        }
    }


    private void saveLastRead() {
        PreferenceUtil.setLastReadAuto(context, surahNumber, ayahNumber);
    }

    private void setInputParams() {
        Intent intent = getIntent();
        // Missing extras default to surah 1, ayah 1, recitation on and exitOnComplete off.
        surahNumber = intent.getIntExtra("surahNumber", 1);
        ayahNumber = intent.getIntExtra("ayahNumber", 1);
        playRecitation = intent.getBooleanExtra("playRecitation", true);
        exitOnComplete = intent.getBooleanExtra("exitOnComplete", false);
        selectedSurah = ayahTextService.getSurahInfoBySurah(context, surahNumber);

        // Milliseconds: recitation mode jumps 5 s per tap, otherwise 10 s.
        seekTime = playRecitation ? 5000 : 10000;
    }

    private void initStyles() {

        // Caches display preferences into fields that initTextComponents and the updateAyahText
        // steps read, so it must run before both.
        arabicTextColor = Settings.TextColor.getSelectedArabicTextColor(context);
        urduTextColor = Settings.TextColor.getSelectedUrduTextColor(context);
        arabicFont = Settings.ArabicFont.getSelectedFont(context);
        urduFont = Settings.UrduFont.getSelectedFont(context);
        arabicFontSize = PreferenceUtil.getArabicTextFontSize(context);
        urduFontSize = PreferenceUtil.getUrduTextFontSize(context);

        alQalamFont = Settings.ArabicFont.ALQALAM.getFont(context);

        showRukuInfo = Settings.AyahShowHide.showRukuInfo(context);
        showWords = Settings.AyahShowHide.showWords(context);
        applyLineSpacing = Settings.UrduFont.applyLineSpacing(context);
        muhammadiFontSelected = Settings.ArabicFont.isMuhammadiFontSelected(context);
        qalamFontSelected = Settings.ArabicFont.isQalamFontSelected(context);
        viewModeTafseer = Settings.ViewMode.isViewModeWithTafseer(context);

        // Cleared here and set again by initAudioPlayerFields after the views are built.
        playingAudio = false;
    }


    private void initViewComponents() {

        initStyles();

        initTextComponents();

        initAudioControls();

        addNextAyahChangeListener();
        addPreviousAyahChangeListener();
        addForwardButtonListerner();
        addRewindButtonListerner();
        addRepeatButtonListener();
        addTranslationButtonListener();
        addPlayButtonListerner();

        hideButtonsForExitOnComplete();
    }

    private void hideButtonsForExitOnComplete() {
        // In exitOnComplete mode the session covers a single ayah, so ayah navigation is removed.
        if (exitOnComplete) {
            buttonNext.setVisibility(View.GONE);
            buttonPrevious.setVisibility(View.GONE);
        }
    }

    private void addPlayButtonListerner() {
        buttonPlay.setOnClickListener(view -> {

            // The player is not started while a prepare is pending, so taps are refused with a
            // toast instead of calling start on an unprepared player.
            if (preparingAudio) {
                Toast.makeText(context, "Buffering Audio...", Toast.LENGTH_SHORT).show();
                return;
            }

            if (playingAudio && mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                buttonPlay.setImageResource(R.drawable.ic_play);
            } else if (mediaPlayer != null) {
                mediaPlayer.start();
                updateSeekBar();
                buttonPlay.setImageResource(R.drawable.ic_pause);
            } else {
                initAudioPlayerFields();
                playAudio(infoText, playRecitation, false);
            }
        });
    }

    private void addRepeatButtonListener() {
        buttonRepeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Unparseable text, such as the empty label shown when repeat is off, counts as 0.
                // Taps cycle 0, 1, 3, 5, then off; a value outside these four matches no case and
                // changes nothing.
                int repeatCount = 0;
                try {
                    repeatCount = Integer.parseInt(repeatText.getText().toString());
                } catch (Exception ex) {
                }
                switch (repeatCount) {
                    case 0: {
                        setRepeatValue(1);
                        break;
                    }
                    case 1: {
                        setRepeatValue(3);
                        break;
                    }
                    case 3: {
                        setRepeatValue(5);
                        break;
                    }
                    case 5: {
                        // Turning repeat off clears the label, greys the icon and stores 0, so the
                        // completion listener stops repeating.
                        repeatText.setText("");
                        setBackgroundImageAndValue(R.color.separator);
                        PreferenceUtil.setRepeatCount(context, 0);
                        break;
                    }
                }
            }

            // Shows the count, tints the icon with the theme's icon_color and stores the value
            // that the completion listener reads when the current clip ends.
            private void setRepeatValue(Integer repeatCount) {
                repeatText.setText("" + repeatCount);
                TypedValue typedValue = new TypedValue();
                getTheme().resolveAttribute(R.attr.icon_color, typedValue, true);
                setBackgroundImageAndValue(typedValue.resourceId);
                PreferenceUtil.setRepeatCount(context, repeatCount);
            }

            private void setBackgroundImageAndValue(int colorId) {
                ImageViewCompat.setImageTintList(
                        buttonRepeat,
                        ColorStateList.valueOf(ContextCompat.getColor(context, colorId))
                );
            }
        });
    }

    private void addTranslationButtonListener() {
        buttonTranslation.setOnClickListener(view -> {
            // The preference is read by the completion listener, so the toggle takes effect when
            // the current recitation finishes.
            if (PreferenceUtil.isPlayTranslation(context)) {
                PreferenceUtil.setPlayTranslation(context, false);
                Toast.makeText(context, "Play Translation: OFF", Toast.LENGTH_SHORT).show();
            } else {
                PreferenceUtil.setPlayTranslation(context, true);
                initTextComponents();
                updateAyahText();
                Toast.makeText(context, "Play Translation: ON", Toast.LENGTH_SHORT).show();
            }
            initTranslationButton();
        });
    }

    private void initTextComponents() {
        // Looks up the text views and applies the cached fonts, sizes and colors filled by
        // initStyles.
        ayahTextView = findViewById(R.id.ayah_text);

        ayahTextView.setTypeface(arabicFont);
        ayahTextView.setTextSize(arabicFontSize);
        ayahTextView.setTextColor(arabicTextColor);

        ayahWordsTextView = findViewById(R.id.ayah_words);
        wordsCardView = findViewById(R.id.words_card_view);
        startCardView = findViewById(R.id.start_card);
        tafseerCardView = findViewById(R.id.tafseer_card_view);
        rukuInfoTextView = findViewById(R.id.ruku_info_text);
        separatorView = findViewById(R.id.ruku_info_text_separator);

        translationTextView = findViewById(R.id.ayah_translation);
        translationTextView.setTextColor(urduTextColor);
        translationTextView.setTypeface(urduFont);
        translationTextView.setTextSize(urduFontSize);

        tafseerTextView = findViewById(R.id.ayah_tafseer);
        tafseerTextView.setTextColor(urduTextColor);
        tafseerTextView.setTypeface(urduFont);
        tafseerTextView.setTextSize(urduFontSize);

        TextView startTextView = findViewById(R.id.start_text);
        startTextView.setTypeface(arabicFont);
        startTextView.setTextSize(arabicFontSize);
        startTextView.setTextColor(arabicTextColor);

        translationTextView.setGravity(Gravity.CENTER_HORIZONTAL);
    }

    private void initAudioControls() {
        buttonNext = findViewById(R.id.buttonNext);
        buttonPrevious = findViewById(R.id.buttonPrevious);
        buttonForward = findViewById(R.id.buttonFastNext);
        buttonRewind = findViewById(R.id.buttonFastPrevious);
        buttonRepeat = findViewById(R.id.buttonRepeat);
        buttonTranslation = findViewById(R.id.buttonUrduTranslation);
        buttonPlay = findViewById(R.id.buttonPlay);
        seekBar = findViewById(R.id.playerSeekBar);
        currentTime = findViewById(R.id.textCurrentTime);
        totalTime = findViewById(R.id.textTotalTime);
        infoText = findViewById(R.id.textInfo);

        initRepeatButton();
        initTranslationButton();

        // The activity itself handles drags; see onProgressChanged.
        seekBar.setOnSeekBarChangeListener(this);
    }

    private void initTranslationButton() {
        // Hidden without recitation mode, matching the completion listener, which only queues a
        // translation when playRecitation is true.
        if (!playRecitation) {
            buttonTranslation.setVisibility(View.GONE);
            return;
        }
        buttonTranslation.setVisibility(View.VISIBLE);

        boolean playTranslation = PreferenceUtil.isPlayTranslation(context);

        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.icon_color, typedValue, true);

        if (playTranslation) {
            ImageViewCompat.setImageTintList(
                    buttonTranslation,
                    ColorStateList.valueOf(ContextCompat.getColor(context, typedValue.resourceId))
            );
        } else {
            ImageViewCompat.setImageTintList(
                    buttonTranslation,
                    ColorStateList.valueOf(ContextCompat.getColor(context, R.color.separator))
            );
        }
    }

    private void initRepeatButton() {
        repeatText = findViewById(R.id.textRepeat);
        // The replay counter restarts from 0 each time the controls are set up, while the stored
        // repeat count is kept.
        repeatPlayCount = 0;

        int repeatCount = PreferenceUtil.getRepeatCount(context);

        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.icon_color, typedValue, true);
        if (repeatCount > 0) {
            repeatText.setText(String.valueOf(repeatCount));
            ImageViewCompat.setImageTintList(
                    buttonRepeat,
                    ColorStateList.valueOf(ContextCompat.getColor(context, typedValue.resourceId))
            );
        } else {
            repeatText.setText("");
            ImageViewCompat.setImageTintList(
                    buttonRepeat,
                    ColorStateList.valueOf(ContextCompat.getColor(context, R.color.separator))
            );
        }
    }

    private void addRewindButtonListerner() {
        buttonRewind.setOnClickListener(view -> {
            // Acts only while audio is actually playing; the target is clamped at 0, e.g. at 3,000
            // ms with a 5,000 ms step the player seeks to 0.
            if (playingAudio && mediaPlayer != null && mediaPlayer.isPlaying()) {
                int currentPosition = mediaPlayer.getCurrentPosition();
                mediaPlayer.seekTo(Math.max(currentPosition - seekTime, 0));
            }
        });
    }

    private void addForwardButtonListerner() {
        buttonForward.setOnClickListener(view -> {
            // Clamped to the clip length, e.g. 58,000 ms plus 5,000 ms in a 60,000 ms clip seeks
            // to 60,000 ms.
            if (playingAudio && mediaPlayer != null && mediaPlayer.isPlaying()) {
                int currentPosition = mediaPlayer.getCurrentPosition();
                mediaPlayer.seekTo(Math.min(currentPosition + seekTime, mediaPlayer.getDuration()));
            }
        });
    }

    private void addPreviousAyahChangeListener() {
        buttonPrevious.setOnClickListener(view -> {
            // Stops at ayah 1; it never steps back into the previous surah.
            if (ayahNumber == 1) {
                Toast.makeText(context, "Viewing first ayah of Surah", Toast.LENGTH_LONG).show();
                return;
            }
            // A new ayah clears the replay and translation progress, then the text is reloaded and
            // audio restarts; playAudio reuses the existing player through reset.
            ayahNumber = ayahNumber - 1;
            repeatPlayCount = 0;
            translationPlayed = false;

            resetTimeAndPlayButton(true);
            updateAyahText();
            playAudio(infoText, playRecitation, false);
        });
    }

    private void resetTimeAndPlayButton(boolean resetTotalTime) {
        currentTime.setText(R.string.zero_time);
        // Passing false keeps the total label when the same clip is replayed, because its duration
        // is unchanged.
        if (resetTotalTime) {
            totalTime.setText(R.string.zero_time);
        }
        buttonPlay.setImageResource(R.drawable.ic_play);
    }

    private void addNextAyahChangeListener() {
        buttonNext.setOnClickListener(view -> {
            // At a surah's last ayah the button moves to ayah 1 of the next surah; at surah 114 it
            // only shows a toast.
            if (ayahNumber == selectedSurah.getAyahCount()) {
                if (surahNumber == 114) {
                    Toast.makeText(context, "Viewing last Surah", Toast.LENGTH_LONG).show();
                    return;
                }
                ayahNumber = 1;
                surahNumber = surahNumber + 1;
                selectedSurah = ayahTextService.getSurahInfoBySurah(context, surahNumber);

                // The next surah owes a bismillah unless it is surah 9.
                bismillahPlayed = surahNumber == 9;
            } else {
                ayahNumber = ayahNumber + 1;
                // Within a surah, stepping forward drops any bismillah still owed.
                if (!bismillahPlayed) {
                    bismillahPlayed = true;
                }
            }
            repeatPlayCount = 0;
            translationPlayed = false;
            resetTimeAndPlayButton(true);
            updateAyahText();
            playAudio(infoText, playRecitation, false);
        });
    }

    private void setTranslationAndTafseer() {
        // Tafseer mode shows the full translation plus a tafseer card only when tafseer text
        // exists; otherwise the simple translation is shown and the card stays hidden.
        if (viewModeTafseer) {
            TextUtil.setTranslation(context, null, ayah.getTranslation(), translationTextView);
            String tafseer = ayah.getTafseer();
            if (TextUtil.isEmpty(tafseer)) {
                tafseerCardView.setVisibility(View.GONE);
            } else {
                tafseerCardView.setVisibility(View.VISIBLE);
                TextUtil.setTafseer(context, null, tafseer, tafseerTextView);
            }
        } else {
            TextUtil.setTranslation(context, null, ayah.getSimpleTranslation(), translationTextView);
            tafseerCardView.setVisibility(View.GONE);
        }
    }

    private void setAyahText() {
        TextUtil.setArabicText(context, ayahTextView, ayah.getAyahText(context));
    }

    private void setTextLineSpacing() {
        // setLineSpacing takes an extra amount and a multiplier, and both receive the same value
        // here. The Muhammadi setting wins over Qalam when both are true.
        if (applyLineSpacing) {
            translationTextView.setLineSpacing(1.15f, 1.15f);
            tafseerTextView.setLineSpacing(1.15f, 1.15f);
        }
        if (muhammadiFontSelected) {
            ayahTextView.setLineSpacing(1.3f, 1.3f);
        } else if (qalamFontSelected) {
            ayahTextView.setLineSpacing(1.1f, 1.1f);
        }
    }

    private void setStartCard() {
        // Same rule as the bismillah: the start card appears only on ayah 1 of surahs other than 1
        // and 9.
        if (surahNumber == 1 || surahNumber == 9
                || ayahNumber != 1) {
            startCardView.setVisibility(View.GONE);
        } else {
            startCardView.setVisibility(View.VISIBLE);
        }
    }

    private void setWordByWord() {
        // Both the card and its text view are hidden when word-by-word display is off.
        if (!showWords) {
            wordsCardView.setVisibility(View.GONE);
            ayahWordsTextView.setVisibility(View.GONE);
            return;
        }
        AyahUtil.WordSettings wordSettings = new AyahUtil.WordSettings(context);
        wordSettings.setVariables(ayahWordsTextView, ayah.getWords());
        AyahUtil.showWordByWordTranslation(wordSettings);
    }

    private void setRukuInfo() {

        if (showRukuInfo) {
            rukuInfoTextView.setText(ayah.getAyahInfo());
            rukuInfoTextView.setTypeface(alQalamFont);
            // Shown smaller than the translation, e.g. an Urdu font size of 24 gives 15.
            rukuInfoTextView.setTextSize(urduFontSize - 9);
        } else {
            rukuInfoTextView.setVisibility(View.GONE);
            separatorView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Playback is paused while an item is handled and resumed only for items not matched
        // below. Home, download and delete return first, so audio stays paused after a download or
        // delete.
        boolean restoreAudio = false;
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            restoreAudio = true;
            mediaPlayer.pause();
        }
        int id = item.getItemId();

        if (android.R.id.home == id) {
            finish();
            return true;
        } else if (R.id.action_download_recitation == id) {
            DownloadUtil.downloadSurahAudioRecitation(context, surahNumber);
            return true;
        } else if (R.id.action_delete_recitation == id) {
            DownloadUtil.deleteSurahAudioRecitation(context, surahNumber);
            return true;
        }
        if (restoreAudio) {
            mediaPlayer.start();
        }

        return true;
    }

    /**
     * Releases the player and sets it to null. The next play tap then takes the rebuild path and
     * recomputes the bismillah state. Exceptions from stop() are ignored.
     */
    private void stopAudio() {
        playingAudio = false;
        bismillahPlayed = false;
        preparingAudio = false;

        buttonPlay.setImageResource(R.drawable.ic_play);

        // The play button is disabled too; onResume or the next successful prepare re-enables it,
        // while next and previous stay usable.
        changeButtonsEnabledState(false);

        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (Exception ex) {
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Local path for the current ayah's recitation or translation; an empty result makes playAudio
     * give up with a toast.
     */
    private String getAudioFilePath(boolean playTranslation) {
        if (playTranslation) {
            return DownloadUtil.getTranslationFilePath(context, surahNumber, ayahNumber);
        } else {
            return DownloadUtil.getRecitationFilePath(context, surahNumber, ayahNumber);
        }
    }

    private void initMediaPlayer() {
        try {
            // One player is kept for the activity; reset returns a used player to the idle state
            // so setDataSource can be called again.
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            } else {
                mediaPlayer.reset();
            }
        } catch (Exception ex) {
            Toast.makeText(
                    context,
                    "Some unknown error occured",
                    Toast.LENGTH_LONG).show();
            finish();
        }
    }

    private boolean isPlayBismillah() {
        // True only for surahs other than 1 and 9 whose bismillah is still owed.
        return !(surahNumber == 1 || surahNumber == 9 || bismillahPlayed);
    }

    private void setMediaPlayerDataSource(boolean playTranslation, String audioFilePath, boolean fileDownloaded) throws IOException {
        // A downloaded file wins; otherwise the reciter settings supply a streaming URL for the
        // same surah and ayah.
        if (fileDownloaded) {
            mediaPlayer.setDataSource(audioFilePath);
        } else if (playTranslation) {
            mediaPlayer.setDataSource(Settings.Reciter.getTranslationUrl(context, surahNumber, ayahNumber));
        } else {
            mediaPlayer.setDataSource(Settings.Reciter.getRecitationUrl(context, surahNumber, ayahNumber));
        }
    }

    private void playAudio(TextView infoText, boolean playRecitation, boolean playTranslation) {
        try {

            // Set first so play taps and seek-bar drags are ignored until onPrepared clears it;
            // the early return for a missing path clears it again.
            preparingAudio = true;
            String audioFilePath = getAudioFilePath(playTranslation);
            if (TextUtil.isEmpty(audioFilePath)) {
                Toast.makeText(context, "Audio is not available", Toast.LENGTH_LONG).show();
                preparingAudio = false;
                return;
            }
            boolean fileDownloaded = DownloadUtil.isFileDownloaded(audioFilePath);
            // Streaming needs a network; without one the player is released and the playback flags
            // are reset.
            if (!fileDownloaded && !DownloadUtil.isNetworkAvailable(context)) {
                Toast.makeText(
                        context,
                        "You are not connected to Internet. Please connect to Internet to listen to Audio recitation",
                        Toast.LENGTH_LONG).show();
                stopAudio();
                return;
            }
            initMediaPlayer();
            // Controls stay disabled until onPrepared, so forward, rewind and the seek bar cannot
            // act on an unprepared player.
            changeButtonsEnabledState(false);

            boolean playBismillah = isPlayBismillah();

            // The bismillah is never placed before a translation clip.
            if (playBismillah && !playTranslation) {
                // Bismillah is played from the first ayah of surah 1
                String recitationFilePath = DownloadUtil.getRecitationFilePath(context, 1, 1);
                // fileDownloaded now describes the bismillah clip, so the buffering message below
                // matches what is actually loading.
                fileDownloaded = DownloadUtil.isFileDownloaded(recitationFilePath);
                mediaPlayer.setDataSource(
                        fileDownloaded ? recitationFilePath :
                                Settings.Reciter.getRecitationUrl(context, 1, 1));
            } else {
                setMediaPlayerDataSource(playTranslation, audioFilePath, fileDownloaded);
            }

            mediaPlayer.prepareAsync();

            if (!fileDownloaded) {
                infoText.setText("Buffering Audio...");
            }

            mediaPlayer.setOnPreparedListener(
                    mediaPlayer -> {
                        try {
                            preparingAudio = false;
                            infoText.setText(R.string.playing_now);
                            mediaPlayer.start();
                            changeButtonsEnabledState(true);
                            buttonPlay.setImageResource(R.drawable.ic_pause);
                            // Seek bar units are milliseconds, matching getCurrentPosition and the
                            // seekTo call in onProgressChanged.
                            seekBar.setMax(mediaPlayer.getDuration());
                            totalTime.setText(createTimerLabel(mediaPlayer.getDuration()));
                            updateSeekBar();
                        } catch (Exception playError) {
                            stopAudio();
                            Toast.makeText(context, "Some error occured while playing audio", Toast.LENGTH_LONG).show();
                        }
                    });

            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {

                    // The stored count is the number of extra plays: with 3, completions at
                    // repeatPlayCount 0, 1 and 2 restart the clip, so it is heard 4 times. A
                    // bismillah clip is never repeated, and when a count is set a translation clip
                    // is not repeated either, because repeatPlayCount already equals the count.
                    final int repeatCount = PreferenceUtil.getRepeatCount(context);
                    boolean repeatCurrent = false;
                    if (repeatCount > 0 && repeatPlayCount < repeatCount && !playBismillah) {
                        repeatCurrent = true;
                    }
                    resetTimeAndPlayButton(!repeatCurrent);
                    if (repeatCurrent) {
                        mediaPlayer.seekTo(0);
                        seekBar.setProgress(0);
                        mediaPlayer.start();
                        buttonPlay.setImageResource(R.drawable.ic_pause);
                        repeatPlayCount++;
                        return;
                    } else if (exitOnComplete) {
                        finish();
                        return;
                    } else if (playRecitation && !playBismillah && PreferenceUtil.isPlayTranslation(context)
                            && !translationPlayed) {
                        playAudio(infoText, true, true);
                        translationPlayed = true;
                        return;
                    }

                    // The current ayah is finished from here, so its per-ayah progress is cleared.
                    repeatPlayCount = 0;
                    translationPlayed = false;

                    // After a bismillah clip ayahNumber is unchanged, so the same ayah's
                    // recitation plays next.
                    if (!bismillahPlayed) {
                        bismillahPlayed = true;
                        playAudio(infoText, playRecitation, false);
                        return;
                    }
                    ayahNumber++;
                    // Past the surah's last ayah, playback continues into the next surah; after
                    // surah 114 it returns to ayah 1, owes the bismillah again and stops.
                    if (ayahNumber <= selectedSurah.getAyahCount()) {
                        updateAyahText();
                        playAudio(infoText, playRecitation, false);
                    } else if (surahNumber != 114) {
                        startNextSurahAudio();
                    } else {
                        ayahNumber = 1;
                        bismillahPlayed = false;
                        updateAyahText();
                        stopAudio();
                    }
                }

                // Surah 9 starts straight with its first ayah; any other surah first gets the
                // bismillah clip.
                private void startNextSurahAudio() {
                    surahNumber++;
                    ayahNumber = 1;
                    selectedSurah = ayahTextService.getSurahInfoBySurah(context, surahNumber);
                    bismillahPlayed = surahNumber == 9;
                    updateAyahText();

                    playAudio(infoText, playRecitation, false);
                }
            });

            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener, which would try to advance.
            mediaPlayer.setOnErrorListener((mediaPlayer, what, extra) -> {
                stopAudio();
                Toast.makeText(context, "Some error occured while playing audio", Toast.LENGTH_LONG).show();
                return true;
            });
        } catch (Exception e) {
            stopAudio();
            Toast.makeText(context, "Some error occured while playing audio", Toast.LENGTH_LONG).show();
        }
    }


    private void changeButtonsEnabledState(boolean enabled) {
        buttonPlay.setEnabled(enabled);
        buttonForward.setEnabled(enabled);
        buttonRewind.setEnabled(enabled);
        seekBar.setEnabled(enabled);
    }

    private String createTimerLabel(int time) {
        // Milliseconds are cut to whole seconds and formatted as minutes and seconds, e.g. 65,900
        // ms gives 65 s and "01:05".
        return DateUtils.formatElapsedTime(time / 1000);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        try {
            // fromUser filters out the updates made by updateSeekBar, so only drags seek; drags
            // while paused or preparing are ignored.
            if (fromUser && !preparingAudio && mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.seekTo(progress);
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Reschedules itself every second while the player is playing and stops once it is paused,
     * completed or released; onPrepared and the play button restart it.
     */
    private void updateSeekBar() {
        if (mediaPlayer != null) {
            seekBar.setProgress(mediaPlayer.getCurrentPosition());
            if (mediaPlayer.isPlaying()) {

                Runnable runnable = () -> {
                    updateSeekBar();
                    // stopAudio can release the player and set it to null before this delayed
                    // runnable runs.
                    if (mediaPlayer != null) {
                        currentTime.setText(createTimerLabel(mediaPlayer.getCurrentPosition()));
                    }
                };
                seekBarHandler.postDelayed(runnable, 1000);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen releases the player; on return, onResume re-enables the controls and
        // a play tap rebuilds the player.
        stopAudio();
    }

    /**
     * Created while the activity is constructed on the main thread, so posted runnables run there
     * and may update views.
     */
    private final Handler seekBarHandler = new Handler();

    public void toggleFullScreen(View v) {
        // Toolbar visibility doubles as the fullscreen state.
        if (toolbar.getVisibility() == View.VISIBLE) {
            toolbar.setVisibility(View.GONE);
            setFullscreen(true);
        } else {
            toolbar.setVisibility(View.VISIBLE);
            setFullscreen(false);
        }
    }

    private void setFullscreen(boolean enable) {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        if (enable) {
            // Sets or clears only the fullscreen bit and leaves the other window flags as they
            // are.
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        } else {
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        }
        getWindow().setAttributes(attrs);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables the controls that stopAudio disabled in onPause, even when no player exists
        // yet; a play tap then takes the rebuild path.
        changeButtonsEnabledState(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The inflated menu supplies the download and delete recitation items handled in
        // onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.audio_menu, menu);
        return true;
    }
}
