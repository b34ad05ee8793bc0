/*
 * Shows one parah of the Quran either as Arabic mushaf text or as its translation, inside a scroll
 * view, and can recite the Arabic text ayah by ayah. loadAyatText rebuilds the toolbar, text,
 * colour and line spacing from the shared fields parahNumber and arabicMushaf, so any change to
 * those fields has to be followed by a call to it. In Arabic mode the text service also returns a
 * map from playback index to surah and ayah. playAudio walks that map from index 0, starting each
 * next ayah from the previous ayah's completion listener, and stopAudio tears the player down and
 * resets the index. The scroll offset is saved as the last read position on every pause, and the
 * options dialog can store it as a bookmark, a collection item or a manual last read.
 */
package com.alvifen.quranemajeedapp.org.qlf.activities.mushaf;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.alvifen.quranemajeedapp.org.qlf.R;
import com.alvifen.quranemajeedapp.org.qlf.activities.main.SettingsActivity;
import com.alvifen.quranemajeedapp.org.qlf.data.AyahTextService;
import com.alvifen.quranemajeedapp.org.qlf.data.Settings;
import com.alvifen.quranemajeedapp.org.qlf.models.CollectionItem;
import com.alvifen.quranemajeedapp.org.qlf.utils.AyahUtil;
import com.alvifen.quranemajeedapp.org.qlf.utils.CollectionUtil;
import com.alvifen.quranemajeedapp.org.qlf.utils.DownloadUtil;
import com.alvifen.quranemajeedapp.org.qlf.utils.PreferenceUtil;
import com.alvifen.quranemajeedapp.org.qlf.utils.TextUtil;
import com.google.android.material.snackbar.Snackbar;

import java.util.Map;

public class ParahMushafActivity extends AppCompatActivity {

    private final Context context = this;
    private Toolbar toolbar;
    private Integer parahNumber;
    private ScrollView scrollView;
    private TextView textView;
    private final AyahTextService textService = new AyahTextService();
    private boolean arabicMushaf = true;
    /**
     * Scroll offset to restore; -1 when no scrollPosition extra was passed, and overwritten with
     * the live offset in onPause.
     */
    private int scrollY = -1;
    private Snackbar snackbar;
    private MediaPlayer mediaPlayer;
    /**
     * Maps playback index (looked up as 0, 1, 2 …) to surah and ayah; stays null in translation
     * mode, which makes validateAudioPlay refuse playback.
     */
    private Map<Integer, ParahAyahInfo> ayahInfoMap;
    /**
     * Index into ayahInfoMap of the ayah now playing; initAudioPlayerFields and stopAudio both set
     * it back to 0.
     */
    private int ayahIndex = 0;
    private int currentPlayingSurah;
    private int currentPlayingAyah;
    /**
     * Set before the first prepareAsync, so a session counts as active even while buffering, when
     * mediaPlayer.isPlaying() is still false.
     */
    private boolean playingAudio = false;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AyahUtil.setupTheme(context, getWindow(), true);
        setContentView(R.layout.activity_parah_mushaf);

        final Intent i = getIntent();
        // Extras arrive as strings (bookmarks put strings), defaulting to parah 1; a non-numeric
        // value makes parseInt throw here.
        this.parahNumber = Integer.parseInt(AyahUtil.getInputParam(i, "parahNumber", "1"));
        this.scrollY = i.hasExtra("scrollPosition") ? Integer.parseInt(AyahUtil.getInputParam(i, "scrollPosition", "1")) : -1;

        this.scrollView = findViewById(R.id.content_scroll);

        this.arabicMushaf = true;

        this.loadAyatText();

        // Posted so the scroll runs after layout, once the text's height is known and there is
        // room to scroll to scrollY.
        scrollView.post(() -> scrollView.scrollTo(0, scrollY));
    }

    /**
     * setContent must run before setTextColor and setLineSpacing, because it is what assigns
     * textView, which both of them use.
     */
    private void loadAyatText() {
            this.loadToolbar();
            this.setContent();
            this.setTextColor();
            this.setLineSpacing();

    }

    /**
     * Arabic: Muhammadi font gets 1.3 extra and multiplier, Qalam gets 1.1, and other fonts are
     * left unchanged; translation gets 1.15 only when the Urdu font setting asks for it.
     */
    private void setLineSpacing() {
        if (this.arabicMushaf) {
            if (Settings.ArabicFont.isMuhammadiFontSelected(this.context)) {
                this.textView.setLineSpacing(1.3f, 1.3f);
            } else if (Settings.ArabicFont.isQalamFontSelected(this.context)) {
                this.textView.setLineSpacing(1.1f, 1.1f);
            }
        } else {
            if (Settings.UrduFont.applyLineSpacing(context)) {
                this.textView.setLineSpacing(1.15f, 1.15f);
            }
        }
    }

    // Sets text color
    private void setTextColor() {
        // The dark theme colour takes precedence over the per-language colour the user picked.
        if (Settings.Theme.isDarkTheme(context)) {
            this.textView.setTextColor(ContextCompat.getColor(context, R.color.textColorDarkTheme));
        } else if (this.arabicMushaf) {
            this.textView.setTextColor(Settings.TextColor.getSelectedArabicTextColor(this.context));
        } else {
            this.textView.setTextColor(Settings.TextColor.getSelectedUrduTextColor(this.context));
        }
    }

    private void setContent() {
        this.textView = findViewById(R.id.text);
        this.textView.setGravity(Gravity.CENTER_HORIZONTAL);
        // Cleared first so that after switching to translation the map stays null and audio is
        // rejected.
        this.ayahInfoMap = null;
        if (this.arabicMushaf) {
            // Arabic mode needs both the display text and the ayah map from one call, so the map
            // always matches the shown parah.
            final ParahTextDTO textDTO = this.textService.getAyahTextByParah(context, this.parahNumber);
            this.ayahInfoMap = textDTO.getAyahInfoMap();
            this.textView.setTypeface(Settings.ArabicFont.getSelectedFont(context));
            this.textView.setTextSize(PreferenceUtil.getArabicTextFontSize(context));
            TextUtil.setArabicText(context, this.textView, textDTO.getContent());
        } else {
            final String text = this.textService.getAyahTranslationByParah(context, this.parahNumber);
            this.textView.setTypeface(Settings.UrduFont.getSelectedFont(context));
            this.textView.setTextSize(PreferenceUtil.getUrduTextFontSize(this.context));
            TextUtil.setHtmlText(this.textView, text);
        }
    }

    private void loadToolbar() {
        toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setTitle(arabicMushaf ? "Mushaf" : "Translation");
            actionBar.setSubtitle("Parah No. " + parahNumber);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Overload that takes a View so it can serve as a click handler; the view itself is ignored.
     */
    public void toggleFullScreen(final View view) {
        this.toggleFullScreen();
    }

    private void toggleFullScreen() {
        // Toolbar visibility doubles as the full-screen state, so the two are always switched
        // together.
        if (this.toolbar.getVisibility() == View.VISIBLE) {
            this.toolbar.setVisibility(View.GONE);
            this.setFullscreen(true);
        } else {
            this.toolbar.setVisibility(View.VISIBLE);
            this.setFullscreen(false);
        }
    }

    private void setFullscreen(final boolean fullscreen) {
        WindowManager.LayoutParams attrs = this.getWindow().getAttributes();
        if (fullscreen) {
            // Only the FLAG_FULLSCREEN bit is set or cleared; other window flags are kept.
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        } else {
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        }
        this.getWindow().setAttributes(attrs);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu action stops audio first. Because of this, playingAudio is already false when
        // validateAudioPlay runs, so pressing play again restarts from the first ayah.
        this.stopAudio();
        final int id = item.getItemId();

        if (android.R.id.home == id) {
            finish();
            return true;
        }

        if (R.id.action_settings == id) {
            final Intent i = new Intent(this.context, SettingsActivity.class);
            this.context.startActivity(i);
            return true;
        }

        if (R.id.action_next_surah == id) {
            // Parah 30 is the upper bound; equals is used because parahNumber is a boxed Integer.
            if (this.parahNumber.equals(30)) {
                Toast.makeText(this.context, "You are reciting last parah", Toast.LENGTH_LONG).show();
                return true;
            }
            parahNumber++;
            this.loadAyatText();
            // Reset to the top because the new parah's text replaces the old content.
            this.scrollView.smoothScrollTo(0, 0);
            return true;
        }

        if (R.id.action_previous_surah == id) {
            if (this.parahNumber.equals(1)) {
                Toast.makeText(this.context, "You are reciting first parah", Toast.LENGTH_LONG).show();
                return true;
            }
            parahNumber--;
            this.loadAyatText();
            this.scrollView.smoothScrollTo(0, 0);
            return true;
        }

        // Only the mode flips; the parah stays the same and loadAyatText swaps text, font and
        // title.
        if (R.id.action_mushaf_switch == id) {
            this.arabicMushaf = !this.arabicMushaf;
            this.scrollView.smoothScrollTo(0, 0);
            this.loadAyatText();
            return true;
        }

        if (R.id.action_jump == id) {
            this.showJumpToParahDialog(this.context);
            return true;
        }

        if (R.id.action_tajweed_rules == id) {
            final Intent i = new Intent(this.context, RulesActivity.class);
            this.context.startActivity(i);
            return true;
        }

        // Play needs validation to pass; either way the item counts as handled.
        if (R.id.action_play_recitation == id && this.validateAudioPlay()) {
            this.initAudioPlayerFields();
            this.playAudio(snackbar);
        }
        // Returns true for every item, including ones not matched above, so the superclass is
        // never consulted.
        return true;
    }

    private boolean validateAudioPlay() {
        if (!this.arabicMushaf) {
            Toast.makeText(this.context, "Audio is available only for Arabic Mushaf", Toast.LENGTH_LONG).show();
            this.stopAudio();
            return false;
        }

        // An active session is stopped rather than restarted, making this check a play/stop
        // toggle.
        if (playingAudio || (this.mediaPlayer != null && this.mediaPlayer.isPlaying())) {
            this.stopAudio();
            return false;
        }

        // An empty map means nothing to play; stopAudio still runs so the state is reset.
        if (this.ayahInfoMap == null || this.ayahInfoMap.size() == 0) {
            Toast.makeText(this.context, "Something went wrong", Toast.LENGTH_LONG).show();
            this.stopAudio();
            return false;
        }
        return true;
    }

    private void initAudioPlayerFields() {
        this.playingAudio = true;
        this.ayahIndex = 0;

        // Key 0 is autoboxed; if it is absent, currentPlayingSurah and currentPlayingAyah keep
        // their previous values (0 before any playback).
        final ParahAyahInfo ayahInfo = this.ayahInfoMap.get(this.ayahIndex);
        if (ayahInfo != null) {
            this.currentPlayingSurah = ayahInfo.getSurahNumber();
            this.currentPlayingAyah = ayahInfo.getAyahNumber();
        }
        this.scrollView.smoothScrollTo(0, 0);

        // A new snackbar is built for every session; playAudio reuses it for each following ayah.
        this.initSnackbar();
    }

    // Initializes SnackBar
    private void initSnackbar() {
        // Indefinite length keeps it visible until stopAudio, the last ayah's completion or an
        // error dismisses it.
        this.snackbar = Snackbar.make(this.findViewById(android.R.id.content), "Buffering Audio...", Snackbar.LENGTH_INDEFINITE);
        final int color;
        if (Settings.Theme.isDarkTheme(this.context)) {
            color = ContextCompat.getColor(this.context, R.color.wordByWordArabicDark);
        } else {
            color = ContextCompat.getColor(this.context, R.color.colorPrimary);
        }
        this.snackbar.setActionTextColor(color);

    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        this.getMenuInflater().inflate(R.menu.ayah_menu_parah_mushaf, menu);
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Runs on every pause, including when opening settings or rules, so the automatic
        // last-read position follows the latest scroll.
        this.scrollY = this.scrollView.getScrollY();
        PreferenceUtil.setLastReadParahPositionAuto(this, this.parahNumber, this.scrollY);
    }

    @Override
    protected void onDestroy() {
        // Leaving the screen ends the recitation and frees the player.
        this.stopAudio();
        super.onDestroy();
    }

    /**
     * Shows the options dialog for the Arabic mushaf; for the translation only toggles full screen
     *
     * @param view clicked view
     */
    public void showOptions(View view) {
        // In translation mode, tapping skips the dialog and only toggles full screen.
        if (!this.arabicMushaf) {
            this.toggleFullScreen();
            return;
        }

        final CharSequence[] options = {"Save Current Position as Bookmark", "Add Current Position to Collection", "Set Manual Last Read", "Toggle Full Screen"};

        AlertDialog.Builder alertDialog = AyahUtil.getAlertDialog(this.context);
        alertDialog.setTitle("Select Option");
        alertDialog.setItems(options, (dialog, item) -> {
            // The choice is dispatched by label text, so each entry in options must match its case
            // label exactly.
            final String selectedItem = options[item].toString();

            switch (selectedItem) {
                case "Save Current Position as Bookmark":
                    // The stored position is the pixel scroll offset, which ParahMushafActivity
                    // later receives back as the scrollPosition extra.
                    ParahMushafBookmarksActivity.createBookmark(this.context, this.parahNumber, this.scrollView.getScrollY());
                    break;
                case "Add Current Position to Collection":
                    CollectionItem collectionItem = new CollectionItem();
                    collectionItem.setParahNumber(this.parahNumber);
                    collectionItem.setParahLocation(this.scrollView.getScrollY());
                    collectionItem.setType(CollectionUtil.CollectionItemType.PARAH.getTypeNumber());
                    CollectionUtil.handleAddToCollection(this.context, collectionItem);
                    break;
                case "Set Manual Last Read":
                    PreferenceUtil.setLastReadParahPositionManual(context, this.parahNumber, this.scrollView.getScrollY());
                    Toast.makeText(this.context, "Manual Last Read Updated", Toast.LENGTH_SHORT).show();
                    break;
                case "Toggle Full Screen":
                    this.toggleFullScreen();
                    break;
                default:
                    break;
            }
        });
        alertDialog.show();
    }

    /**
     * Plays the ayah in currentPlayingSurah and currentPlayingAyah, then chains itself through the
     * completion listener. Each call reuses the same player, reset by initMediaPlayer.
     */
    private void playAudio(final Snackbar snackbar) {
        try {
            // Playback needs either the downloaded file or a network connection for streaming.
            if (!DownloadUtil.isAudioRecitationDownloaded(context, this.currentPlayingSurah, this.currentPlayingAyah) && !DownloadUtil.isNetworkAvailable(context)) {
                Toast.makeText(this.context, "You are not connected to Internet. Please connect to Internet to listen to Audio recitation", Toast.LENGTH_LONG).show();
                this.stopAudio();
                return;
            }


            // Resetting returns a reused player to the idle state, the only state in which
            // setDataSource is allowed.
            this.initMediaPlayer();
            // local file if downloaded, otherwise streamed from the reciter url
            final String ayatDownloadPath = DownloadUtil.getRecitationFilePath(this.context, this.currentPlayingSurah, this.currentPlayingAyah);
            final boolean fileDownloaded = DownloadUtil.isFileDownloaded(ayatDownloadPath);
            final String playPath = fileDownloaded ? ayatDownloadPath :
                    Settings.Reciter.getRecitationUrl(this.context, this.currentPlayingSurah, this.currentPlayingAyah);
            this.mediaPlayer.setDataSource(playPath);
            // prepareAsync returns at once; start happens only in the prepared listener below.
            this.mediaPlayer.prepareAsync();
            final View snackbarView = snackbar.getView();
            final TextView snackbarTextView = snackbarView.findViewById(R.id.snackbar_text);
            snackbar.setAction("STOP", v -> stopAudio());

            // For downloaded files the text stays as it was, either the initial buffering text or
            // the previous ayah's "Playing Now...".
            if (!fileDownloaded) {
                snackbarTextView.setText("Buffering Audio...");
            }
            snackbar.show();
            mediaPlayer.setOnPreparedListener(mp -> {
                try {
                    snackbarTextView.setText("Playing Now...");
                    mp.start();
                } catch (Exception e) {
                    snackbar.dismiss();
                    Toast.makeText(context, "Some error occured while playing audio", Toast.LENGTH_LONG).show();
                }
            });

            mediaPlayer.setOnCompletionListener(mp -> {
                // Pre-increment moves to the next ayah before the bounds check. Example: with 7
                // entries, finishing index 6 gives 7, which is not less than 7, so playback ends.
                if (++ParahMushafActivity.this.ayahIndex < this.ayahInfoMap.size()) {
                    final ParahAyahInfo ayahInfo = ParahMushafActivity.this.ayahInfoMap.get(ParahMushafActivity.this.ayahIndex);
                    if (ayahInfo != null) {
                        ParahMushafActivity.this.currentPlayingSurah = ayahInfo.getSurahNumber();
                        ParahMushafActivity.this.currentPlayingAyah = ayahInfo.getAyahNumber();
                    }
                    playAudio(snackbar);

                } else {
                    snackbar.dismiss();
                    ParahMushafActivity.this.stopAudio();
                }
            });

            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener and move on to the next ayah.
            mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                snackbar.dismiss();
                ParahMushafActivity.this.stopAudio();
                Toast.makeText(this.context, "Some error occured while playing audio", Toast.LENGTH_LONG).show();
                return true;
            });
        } catch (Exception e) {
            this.stopAudio();
            Toast.makeText(this.context, "Some error occured while playing audio", Toast.LENGTH_LONG).show();
        }
    }

    // Initializes Media player
    private void initMediaPlayer() {
        // One player serves the whole session; stopAudio releases it and nulls it, so a later
        // session creates a new one.
        if (this.mediaPlayer == null) {
            this.mediaPlayer = new MediaPlayer();
        } else {
            this.mediaPlayer.reset();
        }
        this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }

    /**
     * The player is released and nulled, so the next play request builds a fresh one. Exceptions
     * from stop() in a state that disallows it are swallowed, so the player is still released and
     * the snackbar and flags are always reset.
     */
    private void stopAudio() {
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
        // Resetting the index means the next session starts from the first ayah of the parah.
        this.ayahIndex = 0;
        this.playingAudio = false;
    }

    /**
     * Shows dialog to jump to a Parah
     *
     * @param context context
     */
    public void showJumpToParahDialog(final Context context) {
        AlertDialog.Builder alertDialog = AyahUtil.getAlertDialog(context);
        final int colorId = Settings.Theme.isDarkTheme(context) ? R.color.white : R.color.colorPrimaryNight;
        final int actionTextColor = ContextCompat.getColor(context, colorId);
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        final EditText input = new EditText(context);
        // A numeric keyboard and at most two characters, so input is 0–99 at most; the 1–30 range
        // is checked on Jump.
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});
        input.setHintTextColor(Color.GRAY);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setTextColor(actionTextColor);

        final TextView textView = new TextView(context);
        textView.setText("\n   Enter Parah Number");
        textView.setHint("1-30");
        textView.setTextColor(actionTextColor);

        container.addView(textView);
        container.addView(input);

        alertDialog.setView(container);
        alertDialog.setTitle("Jump to Parah");
        alertDialog.setPositiveButton("Jump", (dialog, which) -> {
            final String parahValue = input.getText().toString().trim();
            // Invalid input shows a toast and reopens the dialog, so the user can retry without
            // going back to the menu.
            if (parahValue.equals("")) {
                Toast.makeText(context, "Invalid Input: Enter Parah Number between 1 and 30", Toast.LENGTH_LONG).show();
                showJumpToParahDialog(context);
            } else {
                final int parahIntValue = Integer.parseInt(parahValue);
                if (parahIntValue < 1 || parahIntValue > 30) {
                    Toast.makeText(context, "Invalid Input: Enter Parah Number between 1 and 30", Toast.LENGTH_LONG).show();
                    showJumpToParahDialog(context);
                } else {
                    parahNumber = parahIntValue;
                    // Clears the pending restore offset, since a jumped-to parah starts at the
                    // top.
                    scrollY = -1;
                    loadAyatText();
                    scrollView.smoothScrollTo(0, 0);
                }
            }
        });
        alertDialog.setNegativeButton("Cancel", (dialog, which) -> dialog.cancel());
        alertDialog.show();
    }

    /**
     * Immutable surah and ayah pair for one entry of the playback order.
     */
    public static class ParahAyahInfo {
        private final int surahNumber;
        private final int ayahNumber;

        public ParahAyahInfo(int surahNumber, int ayahNumber) {
            this.surahNumber = surahNumber;
            this.ayahNumber = ayahNumber;
        }

        int getSurahNumber() {
            return surahNumber;
        }

        int getAyahNumber() {
            return ayahNumber;
        }
    }

    /**
     * Result of loading an Arabic parah: content goes to TextUtil.setArabicText, and the map
     * drives playback.
     */
    public static class ParahTextDTO {
        private final String content;
        private final Map<Integer, ParahAyahInfo> ayahInfoMap;

        public ParahTextDTO(String content, Map<Integer, ParahAyahInfo> ayahInfoMap) {
            this.content = content;
            this.ayahInfoMap = ayahInfoMap;
        }

        String getContent() {
            return content;
        }

        Map<Integer, ParahAyahInfo> getAyahInfoMap() {
            return ayahInfoMap;
        }
    }
}
