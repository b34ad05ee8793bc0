/*
 * Shows one surah either as continuous Arabic Mushaf text or as its translation, starting from the
 * ayah given in the launch intent, and can recite it ayah by ayah. loadAyatText is the single
 * refresh path: it re-reads the surah info, then rebuilds the toolbar, text, colour and line
 * spacing. Every navigation action (next, previous, jump, mode switch) first changes surahNumber,
 * ayahNumber or arabicMushaf and then calls it. Audio state is shared by playAudio, its
 * MediaPlayer listeners and stopAudio. stopAudio resets all of it and runs on pause and before any
 * menu item is handled.
 */
package com.alvifen.quranemajeedapp.org.qlf.activities.quran;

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
import android.view.MenuInflater;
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
import com.alvifen.quranemajeedapp.org.qlf.activities.mushaf.RulesActivity;
import com.alvifen.quranemajeedapp.org.qlf.activities.mushaf.SurahMushafBookmarksActivity;
import com.alvifen.quranemajeedapp.org.qlf.data.AyahTextService;
import com.alvifen.quranemajeedapp.org.qlf.data.Settings;
import com.alvifen.quranemajeedapp.org.qlf.models.CollectionItem;
import com.alvifen.quranemajeedapp.org.qlf.models.SurahInfo;
import com.alvifen.quranemajeedapp.org.qlf.utils.AyahUtil;
import com.alvifen.quranemajeedapp.org.qlf.utils.CollectionUtil;
import com.alvifen.quranemajeedapp.org.qlf.utils.DownloadUtil;
import com.alvifen.quranemajeedapp.org.qlf.utils.PreferenceUtil;
import com.alvifen.quranemajeedapp.org.qlf.utils.TextUtil;
import com.google.android.material.snackbar.Snackbar;

public class AyahMushafActivity extends AppCompatActivity {
    private final Context context = this;
    private final AyahTextService textService = new AyahTextService();
    private Toolbar toolbar;
    /**
     * surahStartingAyah and surahEndingAyah bound the recitation range. The start is the ayah the
     * text begins at, and the end is the surah's ayah count.
     */
    private Integer surahNumber, ayahNumber = 1, surahStartingAyah, surahEndingAyah;
    private SurahInfo surahInfo;
    private TextView textView;
    private ScrollView scrollView;
    /**
     * Selects which content setContent, setTextColor and setLineSpacing apply. Audio is allowed
     * only while this is true.
     */
    private boolean arabicMushaf = true;
    /**
     * Pixel scroll offset to restore after the first layout. It is -1 when the intent carries no
     * "scrollPosition" extra.
     */
    private int scrollY = -1;

    /**
     * bismillahPlayed true means no separate bismillah is still pending before the current ayah.
     */
    private boolean playingAudio = false, bismillahPlayed = false;
    private Integer currentPlayingAyah;
    private MediaPlayer mediaPlayer;
    private Snackbar snackbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before setContentView so that the inflated views pick it up.
        super.onCreate(savedInstanceState);
        AyahUtil.setupTheme(context, getWindow(), true);
        setContentView(R.layout.activity_ayah_mushaf);

        Intent intent = getIntent();
        surahNumber = Integer.parseInt(AyahUtil.getInputParam(intent, "surahNumber", "1"));
        ayahNumber = Integer.parseInt(AyahUtil.getInputParam(intent, "ayahNumber", "1"));
        // Intent values arrive as strings and are parsed here, so a non-numeric extra would make
        // parseInt throw.
        scrollY = intent.hasExtra("scrollPosition") ? Integer.parseInt(AyahUtil.getInputParam(intent, "scrollPosition", "-1")) : -1;
        String type = intent.getStringExtra("type");

        textView = findViewById(R.id.text);
        scrollView = findViewById(R.id.content_scroll);
        arabicMushaf = Settings.Mushaf.isMushafArabic(type);

        loadAyatText();
        // Posted so the scroll runs after the text has been laid out; scrolling earlier would have
        // no content height to scroll into.
        scrollView.post(() -> scrollView.scrollTo(0, scrollY));

    }

    /**
     * The text and the audio both begin at ayahNumber, so a launch at ayah 5 of a 7-ayah surah
     * gives the range 5..7.
     */
    private void setSurahStartingAndEndingAyah() {
        surahInfo = textService.getSurahInfoBySurah(context, surahNumber);
        surahStartingAyah = ayahNumber;
        surahEndingAyah = surahInfo.getAyahCount();
    }

    /**
     * Order matters: surahInfo must be loaded before setContent reads its ayah count, and the
     * typeface and size are set before colour and spacing.
     */
    private void loadAyatText() {
        setSurahStartingAndEndingAyah();
        loadToolbar();
        setContent();
        setTextColor();
        setLineSpacing();
    }

    /**
     * setLineSpacing takes extra pixels and then a multiplier. It is only called when a matching
     * font setting holds; otherwise the spacing already on the view stays as it is.
     */
    private void setLineSpacing() {
        if (arabicMushaf) {
            if (Settings.ArabicFont.isMuhammadiFontSelected(context)) textView.setLineSpacing(1.3f, 1.3f);
            else if (Settings.ArabicFont.isQalamFontSelected(context)) textView.setLineSpacing(1.1f, 1.1f);
        } else if (Settings.UrduFont.applyLineSpacing(context)) textView.setLineSpacing(1.15f, 1.15f);
    }

    private void setTextColor() {
        // The dark theme overrides the user's chosen Arabic or Urdu text colour.
        if (Settings.Theme.isDarkTheme(context)) textView.setTextColor(ContextCompat.getColor(context, R.color.textColorDarkTheme));
        else {
            if (arabicMushaf) textView.setTextColor(Settings.TextColor.getSelectedArabicTextColor(context));
            else textView.setTextColor(Settings.TextColor.getSelectedUrduTextColor(context));
        }
    }

    private void setContent() {
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        if (arabicMushaf) {
            // The Arabic text runs from ayahNumber to the last ayah of the surah. The translation
            // branch fetches from ayahNumber only.
            String text = textService.getAyahMushafTextBetweenAyahNumbers(context, surahNumber, ayahNumber, surahInfo.getAyahCount(), 1);

            textView.setTypeface(Settings.ArabicFont.getSelectedFont(context));
            textView.setTextSize(PreferenceUtil.getArabicTextFontSize(context).intValue());
            TextUtil.setArabicText(context, textView, text);
        } else {
            String text = textService.getAyahTranslationForMushaf(context, surahNumber, ayahNumber);

            textView.setTypeface(Settings.UrduFont.getSelectedFont(context));
            textView.setTextSize(PreferenceUtil.getUrduTextFontSize(context).intValue());
            TextUtil.setHtmlText(textView, text);
        }
    }

    private void loadToolbar() {
        // The surah info is fetched again here, into a local variable, to build the subtitle, for
        // example "2 - " followed by the English name.
        SurahInfo surahInfo = textService.getSurahInfoBySurah(context, surahNumber);
        toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(arabicMushaf ? "Mushaf" : "Translation");
            actionBar.setSubtitle(surahInfo.getSurahNumber() + " - " + surahInfo.getNameEnglish());
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @SuppressWarnings("unused")
    public void toggleFullScreen(View ignored) {
        // hide toolbar and enter full screen, or restore both
        if (toolbar.getVisibility() == View.VISIBLE) {
            toolbar.setVisibility(View.GONE);
            setFullscreen(true);
        } else {
            toolbar.setVisibility(View.VISIBLE);
            setFullscreen(false);
        }
    }

    private void setFullscreen(boolean fullscreen) {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // FLAG_FULLSCREEN is set with OR and cleared with AND-NOT, so the other window flags are
        // left untouched.
        if (fullscreen) attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        else attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attrs);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any running recitation is stopped before the item is handled. As a result, choosing play
        // while audio runs starts it again from surahStartingAyah.
        stopAudio();
        int itemId = item.getItemId();
        if (android.R.id.home == itemId) {
            finish();
            return true;
        }
        if (R.id.action_settings == itemId) {
            Intent intent = new Intent(context, SettingsActivity.class);
            context.startActivity(intent);
            return true;
        }
        if (R.id.action_next_surah == itemId) {
            // Surah numbers are kept within 1..114, so next is refused at 114 and previous at 1.
            // Both leave the state unchanged and only show a toast.
            if (surahNumber.equals(114)) {
                Toast.makeText(context, "You are reciting last surah", Toast.LENGTH_LONG).show();
                return true;
            }
            this.surahNumber = this.surahNumber + 1;
            // Moving to another surah always restarts at its first ayah. That also resets the
            // audio range via setSurahStartingAndEndingAyah.
            this.ayahNumber = 1;

            loadAyatText();
            scrollView.smoothScrollTo(0, 0);
            return true;
        }
        if (R.id.action_previous_surah == itemId) {
            if (surahNumber.equals(1)) {
                Toast.makeText(context, "You are reciting first surah", Toast.LENGTH_LONG).show();
                return true;
            }
            this.surahNumber = this.surahNumber - 1;
            this.ayahNumber = 1;

            loadAyatText();
            scrollView.smoothScrollTo(0, 0);
            return true;
        }
        if (R.id.action_mushaf_switch == itemId) {
            // Flips between the Arabic text and the translation of the same surah and starting
            // ayah, and scrolls back to the top.
            arabicMushaf = !arabicMushaf;
            scrollView.smoothScrollTo(0, 0);
            loadAyatText();
            return true;
        }

        if (R.id.action_jump == itemId) {
            showJumpToSurahDialog(context);
            return true;
        }
        if (R.id.action_play_recitation == itemId) {
            if (!validateAudioPlay()) return true;

            // The fields must be initialised before playAudio, which reads currentPlayingAyah,
            // bismillahPlayed and the snackbar.
            initAudioPlayerFields();
            scrollView.smoothScrollTo(0, 0);

            playAudio(snackbar);
            return true;
        }

        if (R.id.action_tajweed_rules == itemId) {
            Intent intent = new Intent(context, RulesActivity.class);
            context.startActivity(intent);
            return true;
        }

        if (R.id.action_download_recitation == itemId) {
            DownloadUtil.downloadSurahAudioRecitation(context, surahNumber);
            return true;
        }

        if (R.id.action_delete_recitation == itemId) {
            DownloadUtil.deleteSurahAudioRecitation(context, surahNumber);
            return true;
        }

        return true;
    }

    private void initAudioPlayerFields() {
        playingAudio = true;
        // Surahs 1 and 9 get no separate bismillah, so it is marked as already played. For
        // example, surah 2 starts with bismillahPlayed false.
        bismillahPlayed = surahNumber.equals(1) || surahNumber.equals(9);
        currentPlayingAyah = surahStartingAyah;
        initSnackbar();
    }

    private void initSnackbar() {
        // The snackbar is indefinite, so it stays up until a STOP press, the end of the
        // recitation, an error or stopAudio dismisses it.
        snackbar = Snackbar.make(findViewById(android.R.id.content), "Buffering Audio...", Snackbar.LENGTH_INDEFINITE);
        int actionColor = ContextCompat.getColor(this.context, Settings.Theme.isDarkTheme(this.context) ? R.color.wordByWordArabicDark : R.color.colorPrimary);
        snackbar.setActionTextColor(actionColor);
    }

    private boolean validateAudioPlay() {
        // Refuses playback in translation mode, and stops playback instead of starting it when
        // audio is flagged or the player is running.
        if (!arabicMushaf) {
            Toast.makeText(context, "Audio is available only for Arabic Mushaf", Toast.LENGTH_LONG).show();
            playingAudio = false;
            return false;
        }
        if (playingAudio || (mediaPlayer != null && mediaPlayer.isPlaying())) {
            stopAudio();
            return false;
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.ayah_menu_mushaf, menu);
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopAudio();
        // The scroll offset is saved as the automatic last-read position for this surah every time
        // the activity pauses.
        scrollY = scrollView.getScrollY();
        PreferenceUtil.setLastReadMushafPositionAuto(this, surahNumber, scrollY);
    }

    private void initMediaPlayer() {
        // A new player is created only after stopAudio has released the old one. Otherwise the
        // existing one is reset so it can take a new data source.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        } else {
            mediaPlayer.reset();
        }
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }

    private void playAudio(Snackbar snackbar) {
        try {
            // The network is only required when the current ayah's audio is not already stored
            // locally.
            if (!DownloadUtil.isAudioRecitationDownloaded(context, surahNumber, currentPlayingAyah) && !DownloadUtil.isNetworkAvailable(context)) {
                Toast.makeText(context, "You are not connected to Internet. Please connect to Internet to listen to Audio recitation", Toast.LENGTH_LONG).show();
                stopAudio();
                return;
            }
            initMediaPlayer();
            String filePath;
            boolean recitationDownloaded;
            // The bismillah is the audio of surah 1, ayah 1. Each source is a local file when it
            // is downloaded and otherwise the reciter's URL.
            if (isPlayBismillah()) {
                filePath = DownloadUtil.getRecitationFilePath(context, 1, 1);
                recitationDownloaded = DownloadUtil.isFileDownloaded(filePath);
                mediaPlayer.setDataSource(!recitationDownloaded ? Settings.Reciter.getRecitationUrl(context, 1, 1) : filePath);
            } else {
                filePath = DownloadUtil.getRecitationFilePath(context, surahNumber, currentPlayingAyah);
                recitationDownloaded = DownloadUtil.isFileDownloaded(filePath);
                mediaPlayer.setDataSource(!recitationDownloaded ? Settings.Reciter.getRecitationUrl(context, surahNumber, currentPlayingAyah) : filePath);
            }
            // Preparation is asynchronous, and playback starts in the prepared listener, not here.
            mediaPlayer.prepareAsync();

            TextView button = snackbar.getView().findViewById(R.id.snackbar_text);
            snackbar.setAction("STOP", view -> stopAudio());

            // The text is left as set by initSnackbar when the file is local; it changes to
            // "Playing Now..." once prepared.
            if (!recitationDownloaded) button.setText("Buffering Audio...");
            snackbar.show();

            mediaPlayer.setOnPreparedListener(mp -> {
                try {
                    button.setText("Playing Now...");
                    mp.start();
                } catch (Exception e) {
                    snackbar.dismiss();
                    Toast.makeText(context, "Some error occured while playing audio", Toast.LENGTH_LONG).show();
                }
            });
            // The completion listener chains the recitation. For surah 2 with a range of 1..286,
            // it plays the bismillah, then re-enters playAudio for 2:1. Each later completion
            // moves to the next ayah, and after 2:286 it dismisses the snackbar and stops.
            mediaPlayer.setOnCompletionListener(mp -> {
                if (!bismillahPlayed) {
                    bismillahPlayed = true;
                    playAudio(snackbar);
                } else {
                    currentPlayingAyah = currentPlayingAyah + 1;
                    if (currentPlayingAyah <= surahEndingAyah) {
                        playAudio(snackbar);
                    } else {
                        snackbar.dismiss();
                        stopAudio();
                    }
                }
            });
            // Returning true marks the error as handled, after the player has been released and
            // the state reset.
            mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                snackbar.dismiss();
                stopAudio();
                Toast.makeText(context, "Some error occured while playing audio", Toast.LENGTH_LONG).show();
                return true;
            });
        } catch (Exception e) {
            // Covers failures from setDataSource or prepareAsync, such as a bad path or URL, by
            // resetting all audio state.
            stopAudio();
            Toast.makeText(context, "Some error occured while playing audio", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * True only before the first ayah of a surah other than 1 or 9, and only until the completion
     * listener sets bismillahPlayed.
     */
    private boolean isPlayBismillah() {
        return !surahNumber.equals(1) && !surahNumber.equals(9) && !bismillahPlayed;
    }

    /**
     * Any exception from stop is swallowed, so stopping never breaks the caller, and the player is
     * still released. The fields below are reset either way.
     */
    private void stopAudio() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (Exception e) {
                // no-op
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (snackbar != null) snackbar.dismiss();
        // Resetting these fields means a later play starts from the beginning of the range with
        // the bismillah pending again.
        currentPlayingAyah = surahStartingAyah;
        playingAudio = false;
        bismillahPlayed = false;
    }

    /**
     * Builds the dialog in code: a prompt label over a numeric EditText limited to three
     * characters. The Jump button validates and then navigates.
     */
    public void showJumpToSurahDialog(final Context context) {
        AlertDialog.Builder alert = AyahUtil.getAlertDialog(context);
        int dialogTextColor = ContextCompat.getColor(context, Settings.Theme.isDarkTheme(context) ? R.color.white : R.color.colorPrimaryNight);

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        TextView textView = new TextView(context);
        final EditText input = new EditText(context);
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
        input.setHintTextColor(Color.GRAY);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setTextColor(dialogTextColor);

        textView.setText("\n   Enter Surah Number");
        textView.setHint("1-114");
        textView.setTextColor(dialogTextColor);

        linearLayout.addView(textView);
        linearLayout.addView(input);

        alert.setView(linearLayout);
        alert.setTitle("Jump to Surah");
        alert.setPositiveButton("Jump", (dialog, whichButton) -> {
            // The parameter name shadows the field here. Only this string is parsed, while
            // this.surahNumber is the field being updated.
            String surahNumber = input.getText().toString().trim();
            if (!surahNumber.equals("")) {
                int surahInt = Integer.parseInt(surahNumber);
                // Empty input or a value outside 1..114, such as "115" or "0", shows a toast and
                // reopens the dialog. A valid value reloads the surah from ayah 1 and scrolls to
                // the top.
                if (surahInt >= 1 && surahInt <= 114) {
                    this.surahNumber = surahInt;
                    this.ayahNumber = 1;
                    loadAyatText();
                    scrollView.smoothScrollTo(0, 0);
                } else {
                    Toast.makeText(context, "Invalid Input: Enter Surah Number between 1 and 114", Toast.LENGTH_LONG).show();
                    showJumpToSurahDialog(context);
                }
            } else {
                Toast.makeText(context, "Invalid Input: Enter Surah Number between 1 and 114", Toast.LENGTH_LONG).show();
                showJumpToSurahDialog(context);
            }
        });

        alert.setNegativeButton("Cancel", (dialog, whichButton) -> dialog.cancel());
        alert.show();
    }

    public void showOptions(View ignored) {
        // In translation mode the only action is toggling full screen, and no menu is shown.
        if (!arabicMushaf) {
            toggleFullScreen();
            return;
        }
        final CharSequence[] sequence = {"Save Current Position as Bookmark", "Add Current Position to Collection", "Set Manual Last Read", "Toggle Full Screen"};
        AlertDialog.Builder alertDialog = AyahUtil.getAlertDialog(context);
        alertDialog.setTitle("Select Option");
        alertDialog.setItems(sequence, (dialog, which) -> {
            // Dispatch is by label text, so each string in sequence must match its case exactly,
            // or that choice does nothing.
            String selectedOption = sequence[which].toString();
            switch (selectedOption) {
                case "Toggle Full Screen":
                    toggleFullScreen();
                    break;
                case "Set Manual Last Read":
                    // Positions are stored as the current vertical scroll offset in pixels, not as
                    // an ayah number. The same holds for the bookmark and collection entries.
                    PreferenceUtil.setLastReadMushafPositionManual(this, surahNumber, scrollView.getScrollY());
                    Toast.makeText(context, "Manual Last Read Updated", Toast.LENGTH_SHORT).show();
                    break;
                case "Save Current Position as Bookmark":
                    SurahMushafBookmarksActivity.createBookmark(context, surahNumber, scrollView.getScrollY());
                    break;
                case "Add Current Position to Collection":
                    addToCollection();
                    break;
            }
        });
        alertDialog.show();
    }

    private void addToCollection() {
        CollectionItem collectionItem = new CollectionItem();
        collectionItem.setSurahNumber(surahNumber);
        collectionItem.setSurahLocation(scrollView.getScrollY());
        // The item is tagged as a SURAH type, so its location is read back as a scroll offset
        // within surahNumber.
        collectionItem.setType(CollectionUtil.CollectionItemType.SURAH.getTypeNumber());

        CollectionUtil.handleAddToCollection(context, collectionItem);
    }

    private void toggleFullScreen() {
        // hide toolbar and enter full screen, or restore both
        if (toolbar.getVisibility() == View.VISIBLE) {
            toolbar.setVisibility(View.GONE);
            setFullscreen(true);
        } else {
            toolbar.setVisibility(View.VISIBLE);
            setFullscreen(false);
        }
    }
}
