/*
 * Shows one surah as a swipeable pager with one page per ayah, and can play its recitation ayah by
 * ayah. onCreate reads the surah and ayah from the intent, looks up the surah's info and builds
 * the pager through AyahPagerAdapter from a DataAdapterDTO. The fields surahNumber, ayahNumber and
 * ayahCount are the shared position state; the page listener, the dialogs, the menu handlers and
 * the audio callbacks all read and change them. Display toggles rebuild the pager in place, while
 * theme, layout and next-surah changes finish and relaunch the activity. Local playback chains
 * MediaPlayer completions to step through the ayat and on into following surahs, unless
 * PreferenceUtil.isAndroidVersionGreaterThankitkat() routes playback to AudioActivity.
 */
package com.alvifen.quranemajeedapp.org.qlf.activities.quran;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerTabStrip;
import androidx.viewpager.widget.ViewPager;

import com.alvifen.quranemajeedapp.org.qlf.R;
import com.alvifen.quranemajeedapp.org.qlf.activities.audio.AudioActivity;
import com.alvifen.quranemajeedapp.org.qlf.activities.notes.NoteHeadingsViewActivity;
import com.alvifen.quranemajeedapp.org.qlf.adapters.quran.AyahPagerAdapter;
import com.alvifen.quranemajeedapp.org.qlf.data.AyahQueryDTO;
import com.alvifen.quranemajeedapp.org.qlf.data.AyahTextService;
import com.alvifen.quranemajeedapp.org.qlf.data.DataAdapterDTO;
import com.alvifen.quranemajeedapp.org.qlf.data.Settings;
import com.alvifen.quranemajeedapp.org.qlf.models.SurahInfo;
import com.alvifen.quranemajeedapp.org.qlf.utils.AyahUtil;
import com.alvifen.quranemajeedapp.org.qlf.utils.DownloadUtil;
import com.alvifen.quranemajeedapp.org.qlf.utils.MenuUtil;
import com.alvifen.quranemajeedapp.org.qlf.utils.PreferenceUtil;
import com.alvifen.quranemajeedapp.org.qlf.utils.ShareUtil;
import com.alvifen.quranemajeedapp.org.qlf.utils.TextUtil;
import com.google.android.material.snackbar.Snackbar;

import java.io.IOException;
import java.io.Serializable;
import java.util.Map;

/**
 * Pager positions run opposite to ayah numbers: position = ayahCount - ayahNumber. With 7 ayat,
 * ayah 1 sits at position 6 and ayah 7 at position 0; every jump and the page listener use this
 * same formula.
 */
public class AyahViewActivity extends AppCompatActivity {

    /**
     * Aliases the activity itself, so it is valid only for this activity's lifetime; dialogs,
     * toasts and preference calls all receive it.
     */
    private final Context context = this;

    private Toolbar toolbar;
    private Window window;
    private ViewPager pager;
    private PagerTabStrip pagerTabStrip;

    /**
     * Boxed Integers, so comparisons with literals go through equals. ayahCount must match
     * selectedSurah, and startNextSurahAudio refreshes both when surahNumber changes during
     * playback.
     */
    private Integer surahNumber;
    private Integer ayahNumber;
    private Integer ayahCount;

    private AyahQueryDTO queryDTO;
    private SurahInfo selectedSurah;

    /**
     * Null after stopAudio releases it; initMediaPlayer recreates or resets it before each clip.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Marks an active local playback session, so a second tap on play stops it instead of starting
     * another.
     */
    private boolean playingAudio = false;
    /**
     * False means the opening clip still has to play before the current ayah; it starts out true
     * for surahs 1 and 9, so they skip it.
     */
    private boolean bismillahPlayed = false;
    /**
     * Set only when AudioActivity is launched from here; onRestart uses it to reload at the
     * last-read position when the user returns.
     */
    private boolean audioInitiated = false;

    /**
     * Rebuilt for each playback session by initSnackbar; it stays shown until stopAudio dismisses
     * it.
     */
    private Snackbar snackbar;
    private final AyahTextService textService = new AyahTextService();
    /**
     * Created in initPager and passed into every adapter build; menu handlers change its mutable
     * flags before calling loadViewPager.
     */
    private AyahViewSettingsBuilder settingsBuilder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        window = getWindow();
        // Theme setup runs once here, before setContentView; showChangeThemesDialog relaunches the
        // activity to apply a new theme.
        AyahUtil.setupTheme(context, window, true);

        setContentView(R.layout.activity_ayah_view);
        // Order matters: initInputParams sets ayahCount and selectedSurah, and initPager creates
        // the pager and settingsBuilder, before loadViewPager uses them.
        initInputParams();
        initToolbar();
        initMediaPlayer();
        initPager();
        loadViewPager();
        AyahUtil.showHelpText(context);
    }

    /**
     * Extras arrive as strings, and a missing one defaults to "1". A non-numeric value makes
     * parseInt throw NumberFormatException. queryDTO is optional and is only passed through to the
     * adapter.
     */
    private void initInputParams() {
        Intent reusableIntent = getIntent();
        if (reusableIntent != null) {
            String surahNumberValue = reusableIntent.getStringExtra("surahNumber");
            String ayahNumberValue = reusableIntent.getStringExtra("ayahNumber");
            surahNumber = Integer.parseInt(surahNumberValue == null ? "1" : surahNumberValue);
            ayahNumber = Integer.parseInt(ayahNumberValue == null ? "1" : ayahNumberValue);

            if (reusableIntent.hasExtra("queryDTO"))
                queryDTO = (AyahQueryDTO) reusableIntent.getSerializableExtra("queryDTO");
        }
        // The surah info supplies ayahCount, which the pager position mapping needs.
        selectedSurah = textService.getSurahInfoBySurah(context, surahNumber);
        ayahCount = selectedSurah.getAyahCount();
    }

    /**
     * reset() returns an existing player to its idle state so setDataSource can be called again;
     * if stopAudio has released and nulled the player, a new one is made instead.
     */
    private void initMediaPlayer() {
        // setup mediaPlayer
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        } else {
            mediaPlayer.reset();
        }
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }

    private void initToolbar() {
        toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Show Back Button
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
    }

    /**
     * Builds a fresh adapter on every call, so changes made to settingsBuilder take effect, then
     * jumps to the current ayah. For example, with 7 ayat and ayahNumber 3 the pager lands on item
     * 4.
     */
    private void loadViewPager() {
        int item = ayahCount - ayahNumber;
        pager.setAdapter(new AyahPagerAdapter(getDataAdapterDTO()));
        pager.setCurrentItem(item);
    }

    /**
     * Captures the current values of surahNumber and ayahNumber when called, which is why
     * loadViewPager and showOptions each build a new one.
     */
    private DataAdapterDTO getDataAdapterDTO() {
        DataAdapterDTO dataAdapterDTO = new DataAdapterDTO.Builder()
                .context(context)
                .fragmentManager(getSupportFragmentManager())
                .selectedSurah(selectedSurah)
                .queryDTO(queryDTO)
                .surahNumber(surahNumber)
                .ayahNumber(ayahNumber)
                .pagerTabStrip(pagerTabStrip)
                .toolbar(toolbar)
                .window(window)
                .ayahViewSettings(settingsBuilder)
                .build();
        return dataAdapterDTO;
    }

    /**
     * Creates settingsBuilder here, before onCreate calls loadViewPager, which passes it into the
     * adapter.
     */
    private void initPager() {
        pager = findViewById(R.id.pager);
        pagerTabStrip = findViewById(R.id.tab_heading);
        settingsBuilder = new AyahViewSettingsBuilder(context);
        AyahUtil.setPagerTabStripStyle(context, pagerTabStrip, false);
        addPageChangeListener();
    }

    private void addPageChangeListener() {
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Inverse of the position mapping: with 7 ayat, position 4 gives ayah 3. The
                // result is saved as the last-read position, which onRestart reads back.
                ayahNumber = ayahCount - position;
                PreferenceUtil.setLastReadAuto(context, surahNumber, ayahNumber);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.ayah_menu_view, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Any menu action but play first stops local playback, which play toggles in
        // validateAudioPlay. Every action clears the AudioActivity return marker.
        int menuId = menuItem.getItemId();
        if (R.id.action_play_recitation != menuId) stopAudio();
        audioInitiated = false;

        if (android.R.id.home == menuId) {
            finish();
            return true;
        } else if (R.id.action_goto_ayah == menuId) {
            showGoToAyahDialog(context);
            return true;
        } else if (R.id.action_surah_introduction == menuId) {
            Intent ayahEntityIntent = new Intent(context, AyahIntroActivity.class);
            ayahEntityIntent.putExtra("surahNumber", surahNumber.toString());
            context.startActivity(ayahEntityIntent);
        } else if (R.id.action_select_view_mode == menuId) {
            showChangeViewModeDialog(context);
            return true;
        } else if (R.id.action_go_to_next_surah == menuId) {
            // Surah 114 is the last surah, so there is no next surah to open.
            if (surahNumber.equals(114)) {
                Toast.makeText(context, "You are viewing last surah", Toast.LENGTH_LONG).show();
                return true;
            }
            Intent ayahEntityIntent = new Intent(context, AyahViewActivity.class);
            // The pre-increment also updates the field before the relaunch; the new instance reads
            // the surah and ayah back from the string extras.
            ayahEntityIntent.putExtra("surahNumber", (++surahNumber).toString());
            ayahEntityIntent.putExtra("ayahNumber", "1");
            forceRestartActivity(ayahEntityIntent);
            return true;
        } else if (R.id.action_read_continuous == menuId) {
            Intent ayahEntityIntent = new Intent(context, AyahMushafActivity.class);
            ayahEntityIntent.putExtra("surahNumber", surahNumber.toString());
            ayahEntityIntent.putExtra("ayahNumber", "1");
            ayahEntityIntent.putExtra("type", Settings.Mushaf.QURAN_SURAH.toString());
            startActivity(ayahEntityIntent);
            return true;
        } else if (R.id.action_translation_mode == menuId) {
            Intent ayahEntityIntent = new Intent(context, AyahMushafActivity.class);
            ayahEntityIntent.putExtra("surahNumber", surahNumber.toString());
            ayahEntityIntent.putExtra("ayahNumber", "1");
            ayahEntityIntent.putExtra("type", Settings.Mushaf.TRANSLATION_SURAH.toString());
            startActivity(ayahEntityIntent);
            return true;
        } else if (R.id.action_share_multiple == menuId) {
            ShareUtil.shareMultipleAyat(this, selectedSurah);
            return true;
        } else if (R.id.action_goto_ruku == menuId) {
            showGoToRukuDialog(context);
            return true;
        } else if (R.id.search_surah == menuId) {
            Intent ayahEntityIntent = new Intent(context, AyahSearchActivity.class);
            ayahEntityIntent.putExtra("surahNumber", surahNumber.toString());
            startActivity(ayahEntityIntent);
            return true;
        } else if (R.id.notes_manager == menuId) {
            Intent surahNoteIntent = new Intent(context, NoteHeadingsViewActivity.class);
            surahNoteIntent.putExtra("surahNumber", surahNumber.toString());
            startActivity(surahNoteIntent);
            return true;
        } else if (R.id.action_change_layout == menuId) {
            changeLayout();
            Toast.makeText(context, "Changed to " + Settings.Layout.LIST.toString() + " layout", Toast.LENGTH_LONG).show();
            return true;
        } else if (R.id.action_change_ruku_parah_info == menuId) {
            PreferenceUtil.changeRukuInfoPreference(context);
            boolean showRukuInfo = Settings.AyahShowHide.showRukuInfo(context);
            Snackbar.make(findViewById(android.R.id.content), showRukuInfo ? "Ruku/Parah Info Visible Now" : "Ruku/Parah Info Hidden", Snackbar.LENGTH_LONG).show();
            // settingsBuilder reads its flags only once, in its constructor, so the new preference
            // is copied into it before the pager is rebuilt.
            settingsBuilder.setShowRukuInfo(showRukuInfo);
            loadViewPager();
            return true;
        } else if (R.id.action_change_tajweed == menuId) {
            PreferenceUtil.changeTajweedPreference(context);
            Snackbar.make(findViewById(android.R.id.content), Settings.AyahShowHide.showTajweed(context) ? "Tajweed Shown Now" : "Tajweed Hidden Now", Snackbar.LENGTH_LONG).show();
            // Tajweed has no flag in settingsBuilder; this branch only rebuilds the pager after
            // flipping the preference.
            loadViewPager();
            return true;
        } else if (R.id.action_change_words == menuId) {
            PreferenceUtil.changeWordsPreference(context);
            boolean showWords = Settings.AyahShowHide.showWords(context);
            Snackbar.make(findViewById(android.R.id.content), showWords ? "Word by Word Translation Shown Now" : "Word by Word Translation Hidden Now", Snackbar.LENGTH_LONG).show();
            settingsBuilder.setShowWords(showWords);
            loadViewPager();
            return true;
        } else if (R.id.action_change_theme == menuId) {
            showChangeThemesDialog(context);
            return true;
        } else if (R.id.action_play_recitation == menuId) {

            // When this returns true, playback moves to AudioActivity. These extras are Integers,
            // not the strings this activity reads. audioInitiated is set after the reset at the
            // top of the method, so onRestart reacts when the user comes back.
            if (PreferenceUtil.isAndroidVersionGreaterThankitkat()) {
                audioInitiated = true;
                Intent audioIntent = new Intent(context, AudioActivity.class);
                audioIntent.putExtra("surahNumber", surahNumber);
                audioIntent.putExtra("ayahNumber", ayahNumber);
                audioIntent.putExtra("playRecitation", true);
                audioIntent.putExtra("exitOnComplete", false);
                audioIntent.putExtra("playSurahIntroduction", false);
                startActivity(audioIntent);
                return true;
            }

            // A tap while audio is active stops it and ends here; only a tap while idle goes on to
            // start playback.
            if (!validateAudioPlay())
                return true;
            initAudioPlayerFields();
            playAudio(snackbar, true);
            return true;
        } else if (R.id.action_download_recitation == menuId) {
            DownloadUtil.downloadSurahAudioRecitation(context, surahNumber);
            return true;
        } else if (R.id.action_delete_recitation == menuId) {
            DownloadUtil.deleteSurahAudioRecitation(context, surahNumber);
            return true;
        }
        MenuUtil.handleMainMenuClick(context, menuId);
        return true;
    }

    /**
     * Opens a session. Surahs 1 and 9 begin with bismillahPlayed true, so surah 9 starts straight
     * at its ayah; any other surah first plays the opening clip.
     */
    private void initAudioPlayerFields() {
        playingAudio = true;
        bismillahPlayed = surahNumber.equals(1) || surahNumber.equals(9);
        initSnackbar();
    }

    private void initSnackbar() {
        snackbar = Snackbar.make(findViewById(android.R.id.content), "Buffering Audio...", Snackbar.LENGTH_INDEFINITE);
        // The STOP action colour follows the theme: one colour resource for dark themes, another
        // for the rest.
        int colorActionText = ContextCompat.getColor(context, Settings.Theme.isDarkTheme(context) ? R.color.wordByWordArabicDark : R.color.colorPrimary);
        snackbar.setActionTextColor(colorActionText);
    }

    /**
     * Works as a toggle. If a session flag is set or the player is playing, it stops everything
     * and returns false.
     */
    private boolean validateAudioPlay() {
        if (playingAudio || (mediaPlayer != null && mediaPlayer.isPlaying())) {
            stopAudio();
            return false;
        }
        return true;
    }

    /**
     * Plays one clip, either the opening clip or the current (surahNumber, ayahNumber) ayah, and
     * the completion listener calls it again for the next clip. Each call rebuilds or resets the
     * player, so the listeners are registered again every time.
     */
    private void playAudio(final Snackbar snackbar, final boolean playRecitation) {
        try {
            String surahAyahRecitationFilePath = getAudioFilePath();
            // With no path, only a toast is shown; the session flags are left as they are.
            if (TextUtil.isEmpty(surahAyahRecitationFilePath)) {
                Toast.makeText(context, "Audio is not available", Toast.LENGTH_LONG).show();
                return;
            }

            // A downloaded file plays offline. Anything else needs a network, otherwise the whole
            // session is stopped.
            boolean existsOnDevice = DownloadUtil.isFileDownloaded(surahAyahRecitationFilePath);
            if (!existsOnDevice && !DownloadUtil.isNetworkAvailable(context)) {
                Toast.makeText(context, "You are not connected to Internet. Please connect to Internet to listen to Audio recitation", Toast.LENGTH_LONG).show();
                stopAudio();
                return;
            }

            // The player must be reset or recreated here, because setDataSource is only allowed on
            // an idle player.
            initMediaPlayer();

            // The opening clip is the recitation file for surah 1, ayah 1. existsOnDevice is
            // overwritten with that file's status, so the buffering text below matches the clip
            // actually being loaded.
            if (isPlayBismillah()) {
                String audioRecitationFilePath = DownloadUtil.getRecitationFilePath(context, 1, 1);
                existsOnDevice = DownloadUtil.isFileDownloaded(audioRecitationFilePath);
                mediaPlayer.setDataSource(!existsOnDevice
                        ? Settings.Reciter.getRecitationUrl(context, 1, 1)
                        : audioRecitationFilePath);
            } else {
                setMediaPlayerDataSource(surahAyahRecitationFilePath, existsOnDevice);
            }

            // prepareAsync returns at once; playback begins later, in onPrepared.
            mediaPlayer.prepareAsync();
            final TextView snackBarText = snackbar.getView().findViewById(R.id.snackbar_text);
            // STOP ends the whole session, not just the current clip.
            snackbar.setAction("STOP", v -> stopAudio());

            // Only remote clips reset the text to buffering. A local clip keeps whatever text the
            // previous clip left.
            if (!existsOnDevice) {
                snackBarText.setText("Buffering Audio...");
            }
            snackbar.show();

            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(final MediaPlayer mediaPlayer) {
                    try {
                        // The menu path always passes true. The other branch shows the clip length
                        // instead.
                        if (playRecitation) {
                            snackBarText.setText("Playing Now...");
                        } else {
                            updateSnackbarTextWithTime(mediaPlayer);
                        }
                        mediaPlayer.start();

                    } catch (Exception e) {
                        // A failure at start ends the session, so the chained completions stop.
                        stopAudio();
                        Toast.makeText(context, "Some error occured while playing audio", Toast.LENGTH_LONG).show();
                    }
                }

                private void updateSnackbarTextWithTime(MediaPlayer mediaPlayer) {
                    // getDuration is in milliseconds and formatElapsedTime takes seconds. For
                    // example, 95000 ms becomes 95 s and is shown as "01:35".
                    int durationMillis = mediaPlayer.getDuration();
                    String durationInMinutes = DateUtils.formatElapsedTime(durationMillis / 1000);
                    snackBarText.setText("Playing Now (" + durationInMinutes + " min)");
                }
            });

            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mediaPlayer) {

                    // The opening clip has just finished, so the same ayahNumber is played again,
                    // this time as the ayah itself.
                    if (!bismillahPlayed) {
                        bismillahPlayed = true;
                        playAudio(snackbar, playRecitation);
                        return;
                    }

                    // Advance by one ayah. With 7 ayat, finishing ayah 7 makes 8, which exceeds
                    // the count and moves playback to the next surah.
                    ayahNumber = ayahNumber + 1;
                    if (ayahNumber > selectedSurah.getAyahCount()) {
                        if (!surahNumber.equals(114)) {
                            startNextSurahAudio();
                            return;
                        }

                        // After the last ayah of surah 114 the pager returns to ayah 1 and the
                        // session ends.
                        ayahNumber = 1;
                        bismillahPlayed = false;
                        loadViewPager();
                        stopAudio();
                        return;
                    }

                    // Rebuild the pager so it shows the ayah about to play, then chain the next
                    // clip.
                    loadViewPager();
                    playAudio(snackbar, playRecitation);
                }

                // Moves to the next surah without relaunching. selectedSurah and ayahCount are
                // refreshed so the position mapping stays right, and only surah 9 skips the
                // opening clip.
                private void startNextSurahAudio() {
                    surahNumber = surahNumber + 1;
                    ayahNumber = 1;
                    selectedSurah = textService.getSurahInfoBySurah(context, surahNumber);
                    ayahCount = selectedSurah.getAyahCount();
                    bismillahPlayed = surahNumber.equals(9);
                    loadViewPager();
                    playAudio(snackbar, playRecitation);
                }
            });
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener, which would chain the next clip.
            mediaPlayer.setOnErrorListener((MediaPlayer.OnErrorListener) (mp, what, extra) -> {
                stopAudio();
                Toast.makeText(context, "Some error occured while playing audio", Toast.LENGTH_LONG).show();
                return true;
            });
        } catch (Exception e) {
            // Catches setDataSource IOException and any other setup failure, ending the session
            // with a toast.
            stopAudio();
            Toast.makeText(context, "Some error occured while playing audio", Toast.LENGTH_LONG).show();
        }
    }

    private String getAudioFilePath() {
        return DownloadUtil.getRecitationFilePath(context, surahNumber, ayahNumber);
    }

    private void setMediaPlayerDataSource(String surahAyahRecitationFilePath, boolean existsOnDevice) throws IOException {
        if (existsOnDevice) {
            mediaPlayer.setDataSource(surahAyahRecitationFilePath);
        } else {
            mediaPlayer.setDataSource(Settings.Reciter.getRecitationUrl(context, surahNumber, ayahNumber));
        }
    }

    /**
     * The opening clip is due only for surahs other than 1 and 9, and only if it has not yet
     * played for the current surah.
     */
    private boolean isPlayBismillah() {
        return !surahNumber.equals(1) && !surahNumber.equals(9) && !bismillahPlayed;
    }

    private void showChangeThemesDialog(Context context) {
        final CharSequence[] items = Settings.Theme.getDialogOptions(context);
        AlertDialog.Builder builder = AyahUtil.getAlertDialog(context);
        builder.setTitle("Select Theme");
        builder.setItems(items, (dialog, item) -> {
            // Strips the check-mark prefix from the current choice so the option can be compared
            // with the stored theme name.
            String selectedOption = items[item].toString().replace("✓  ", "");
            // Case-insensitive compare; picking the theme already in use does nothing.
            if (!PreferenceUtil.getTheme(context).equalsIgnoreCase(selectedOption)) {
                PreferenceUtil.setTheme(context, selectedOption);
                // Reuses the original intent, so extras such as queryDTO carry over while the
                // position is updated to the current ayah.
                Intent reusableIntent = getIntent();
                reusableIntent.putExtra("surahNumber", surahNumber.toString());
                reusableIntent.putExtra("ayahNumber", ayahNumber.toString());
                forceRestartActivity(reusableIntent);
            }
        }).setNegativeButton("Cancel", (dialog, id) -> {
        });
        builder.show();

    }

    /**
     * Acts only when returning from AudioActivity. The last-read value is split on ':' into surah
     * and ayah, so "2:255" relaunches at surah 2, ayah 255.
     */
    @Override
    public void onRestart() {
        super.onRestart();

        if (!audioInitiated)
            return;

        audioInitiated = false;
        String[] lastRead = PreferenceUtil.getLastReadAuto(context).split(":");
        final int surah = Integer.parseInt(lastRead[0]);
        final int ayah = Integer.parseInt(lastRead[1]);

        Intent reusableIntent = getIntent();
        reusableIntent.putExtra("surahNumber", Integer.toString(surah));
        reusableIntent.putExtra("ayahNumber", Integer.toString(ayah));
        forceRestartActivity(reusableIntent);
    }

    /**
     * finish() runs first, then the relaunched instance goes through onCreate again and reads its
     * position from the intent extras.
     */
    private void forceRestartActivity(Intent reusableIntent) {
        finish();
        startActivity(reusableIntent);
    }

    /**
     * Saves the list layout preference, then swaps this screen for AyahListActivity at the same
     * surah and ayah.
     */
    private void changeLayout() {
        PreferenceUtil.setLayout(context, Settings.Layout.LIST.toString());
        Intent ayahEntityIntent = new Intent(context, AyahListActivity.class);
        ayahEntityIntent.putExtra("surahNumber", surahNumber.toString());
        ayahEntityIntent.putExtra("ayahNumber", ayahNumber.toString());
        forceRestartActivity(ayahEntityIntent);
    }

    /**
     * The toolbar's visibility is the only record of the full-screen state, and each call flips
     * it. The single View parameter is the signature that layout onClick attributes require.
     */
    public void toggleFullScreen(View view) {
        if (toolbar.getVisibility() == View.VISIBLE) {
            toolbar.setVisibility(View.GONE);
            setFullscreen(true);
            AyahUtil.setPagerTabStripStyle(context, pagerTabStrip, true);
            return;
        }
        toolbar.setVisibility(View.VISIBLE);
        setFullscreen(false);
        AyahUtil.setPagerTabStripStyle(context, pagerTabStrip, false);
    }

    /**
     * Sets or clears just the FLAG_FULLSCREEN bit, leaving the window's other flags untouched.
     */
    private void setFullscreen(boolean shouldFullScreen) {
        WindowManager.LayoutParams attrs = window.getAttributes();
        if (shouldFullScreen) {
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        } else {
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        window.setAttributes(attrs);
    }

    /**
     * Builds a fresh DTO so the options reflect the current ayah.
     */
    public void showOptions(View view) {
        AyahUtil.showOptions(getDataAdapterDTO());
    }

    /**
     * Asks for an ayah number and jumps the pager to it, reusing the position mapping.
     */
    private void showGoToAyahDialog(final Context context) {
        final EditText et = new EditText(context);
        final int primaryColor = ContextCompat.getColor(context, Settings.Theme.isDarkTheme(context) ? R.color.white : R.color.colorPrimaryNight);
        // At most three digits, with a number-only keyboard.
        et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
        et.setHint("1-" + selectedSurah.getAyahCount());
        et.setHintTextColor(Color.GRAY);
        et.setInputType(InputType.TYPE_CLASS_NUMBER);
        et.setTextColor(primaryColor);

        final AlertDialog dialog = AyahUtil.getAlertDialog(context)
                .setMessage("Enter Ayah Number")
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton("GO", (dialogInterface, arg1) -> {
                    // GO stays disabled while the field is empty, so parseInt receives digits
                    // typed into a number field.
                    Integer enteredAyah = Integer.parseInt(et.getText().toString());
                    // An out-of-range number shows a toast and opens a new copy of this dialog.
                    if (enteredAyah < 1 || enteredAyah > selectedSurah.getAyahCount()) {
                        Toast.makeText(context, "Invalid Input. Please Enter Ayah Number Between 1 and " + selectedSurah.getAyahCount(), Toast.LENGTH_LONG).show();
                        showGoToAyahDialog(context);
                        return;
                    }

                    // Entering the current ayah does nothing. Otherwise the pager moves, and
                    // onPageSelected then records the last-read position.
                    if (!enteredAyah.equals(ayahNumber)) {
                        ayahNumber = enteredAyah;
                        int item = ayahCount - ayahNumber;
                        pager.setCurrentItem(item);
                    }

                }).setCancelable(true).setView(et).create();

        // Enables GO only while the field holds at least one character.
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable arg0) {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(!(arg0.toString().length() == 0));
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
            }
        });

        dialog.show();
        // getButton returns the button only after show(), so GO can only be disabled here, once
        // the dialog is showing.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
    }

    /**
     * Changes the view mode without relaunching: the choice is written to the preferences and to
     * settingsBuilder, then the pager is rebuilt.
     */
    private void showChangeViewModeDialog(Context context) {
        final CharSequence[] items = Settings.ViewMode.getDialogOptions(context);
        AlertDialog.Builder builder = AyahUtil.getAlertDialog(context);
        builder.setTitle("Select View Mode");
        builder.setItems(items, (dialog, item) -> {
            String selectedOption = items[item].toString().replace("✓  ", "");
            if (!PreferenceUtil.getViewMode(context).equalsIgnoreCase(selectedOption)) {
                PreferenceUtil.setViewMode(context, selectedOption);
                // Each flag is true only when the chosen option matches its mode, so choosing one
                // of these three modes leaves exactly one flag set.
                settingsBuilder.setViewModeWithTafseer(Settings.ViewMode.QURAN_AND_TAFSEER.toString().equalsIgnoreCase(selectedOption));
                settingsBuilder.setViewModeWithTranslation(Settings.ViewMode.QURAN_AND_TRANSLATION.toString().equalsIgnoreCase(selectedOption));
                settingsBuilder.setViewModeWithQuran(Settings.ViewMode.QURAN.toString().equalsIgnoreCase(selectedOption));
                loadViewPager();
            }
        }).setNegativeButton("Cancel", (dialog, id) -> {
        });
        builder.show();

    }

    @Override
    protected void onPause() {
        super.onPause();
        stopAudio();
    }

    /**
     * Clears both session flags, then stops and releases the player. stop() throws
     * IllegalStateException in some player states; that is ignored so release still runs. With no
     * player, it only clears the flags and dismisses the snackbar.
     */
    private void stopAudio() {
        playingAudio = false;
        bismillahPlayed = false;
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (Exception e) {
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (snackbar != null) {
            snackbar.dismiss();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * The map's size is taken as the surah's ruku count. A surah with one ruku has nothing to jump
     * to, so only a toast is shown.
     */
    private void showGoToRukuDialog(final Context context) {
        final Map<Integer, Integer> rukuInfo = new AyahTextService().getRukuInformation(context, surahNumber);
        final int totalRukuInSurah = rukuInfo.size();
        if (totalRukuInSurah == 1) {
            Toast.makeText(context, "Current surah has 1 ruku only", Toast.LENGTH_LONG).show();
            return;
        }

        final EditText et = new EditText(context);
        // At most two digits; GO is enabled and disabled the same way as in the ayah dialog.
        et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});
        et.setHint("1-" + totalRukuInSurah);
        et.setHintTextColor(Color.GRAY);
        et.setInputType(InputType.TYPE_CLASS_NUMBER);
        et.setTextColor(ContextCompat.getColor(context, Settings.Theme.isDarkTheme(context) ? R.color.white : R.color.colorPrimaryNight));

        final AlertDialog dialog = AyahUtil.getAlertDialog(context)
                .setMessage("Enter Ruku Number")
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton("GO", (dialogInterface, arg1) -> {
                    int rukuNumber = Integer.parseInt(et.getText().toString());
                    if (rukuNumber < 1 || rukuNumber > totalRukuInSurah) {
                        Toast.makeText(context, "Invalid Input. Please enter ruku number between 1 and " + totalRukuInSurah, Toast.LENGTH_LONG).show();
                        showGoToRukuDialog(context);
                        return;
                    }

                    // Ruku 1 opens at ayah 1. For ruku n, the map value for n - 1, plus one, is
                    // used. If the entry for 1 is 7, ruku 2 opens at ayah 8.
                    if (rukuNumber == 1) {
                        ayahNumber = 1;
                    } else {
                        ayahNumber = rukuInfo.get(rukuNumber - 1) + 1;
                    }
                    // Same position mapping as elsewhere; the page listener then records the ayah.
                    int item = ayahCount - ayahNumber;
                    pager.setCurrentItem(item);

                }).setCancelable(true).setView(et).create();

        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable arg0) {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(!(arg0.toString().length() == 0));
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }
        });

        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
    }

    /**
     * A snapshot of display preferences, read once in the constructor and handed to the pager
     * adapter. The final fields stay fixed for the life of the instance. The view-mode, words and
     * ruku-info flags are the ones the activity changes when the user toggles them, so the adapter
     * sees the new values without creating a new instance.
     */
    public static class AyahViewSettingsBuilder implements Serializable {
        protected final int arabicTextColor;
        protected final int translationTextColor;
        protected final int tafseerTextColor;
        protected final boolean showNotes;
        protected final boolean muhammadiFontSelected;
        protected final boolean qalamFontSelected;
        protected boolean viewModeWithQuran;
        protected boolean viewModeWithTranslation;
        protected boolean viewModeWithTafseer;
        protected boolean showWords;
        protected boolean showRukuInfo;

        public AyahViewSettingsBuilder(Context context) {
            this.viewModeWithTafseer = Settings.ViewMode.isViewModeWithTafseer(context);
            this.viewModeWithTranslation = Settings.ViewMode.isViewModeWithTranslation(context);
            this.viewModeWithQuran = Settings.ViewMode.isViewModeQuran(context);
            this.showNotes = Settings.AyahShowHide.showNotes(context);
            this.muhammadiFontSelected = Settings.ArabicFont.isMuhammadiFontSelected(context);
            this.qalamFontSelected = Settings.ArabicFont.isQalamFontSelected(context);
            this.showWords = Settings.AyahShowHide.showWords(context);
            this.showRukuInfo = Settings.AyahShowHide.showRukuInfo(context);
            this.arabicTextColor = Settings.TextColor.getSelectedArabicTextColor(context);
            // The translation colour is taken from the Urdu text colour setting.
            this.translationTextColor = Settings.TextColor.getSelectedUrduTextColor(context);
            this.tafseerTextColor = Settings.TextColor.getSelectedTafseerTextColor(context);
        }

        public boolean isViewModeWithTafseer() {
            return viewModeWithTafseer;
        }

        public void setViewModeWithTafseer(boolean viewModeWithTafseer) {
            this.viewModeWithTafseer = viewModeWithTafseer;
        }

        public boolean isViewModeWithQuran() {
            return viewModeWithQuran;
        }

        public void setViewModeWithQuran(boolean viewModeWithQuran) {
            this.viewModeWithQuran = viewModeWithQuran;
        }

        public boolean isViewModeWithTranslation() {
            return viewModeWithTranslation;
        }

        public void setViewModeWithTranslation(boolean viewModeWithTranslation) {
            this.viewModeWithTranslation = viewModeWithTranslation;
        }

        /**
         * Reports the inverse of the stored showNotes preference.
         */
        public boolean isHideNotes() {
            return !this.showNotes;
        }

        public boolean isMuhammadiFontSelected() {
            return this.muhammadiFontSelected;
        }

        public boolean isQalamFontSelected() {
            return this.qalamFontSelected;
        }

        public boolean isShowWords() {
            return this.showWords;
        }

        public void setShowWords(boolean showWords) {
            this.showWords = showWords;
        }

        /**
         * Reports the inverse of showRukuInfo, which setShowRukuInfo updates after the menu
         * toggle.
         */
        public boolean isHideRukuInfo() {
            return !this.showRukuInfo;
        }

        public void setShowRukuInfo(boolean showRukuInfo) {
            this.showRukuInfo = showRukuInfo;
        }

        public int getArabicTextColor() {
            return arabicTextColor;
        }

        public int getTranslationTextColor() {
            return translationTextColor;
        }

        public int getTafseerTextColor() {
            return tafseerTextColor;
        }
    }
}
