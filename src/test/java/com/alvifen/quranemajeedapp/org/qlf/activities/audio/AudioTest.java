/*
 * Drives recitation playback through the reading, audio and mushaf screens, checking which sources
 * play, in what order, and what is stored. Before each test a media-info provider gives every data
 * source a length of 3000 ms and records it in played, skipping a source equal to the one just
 * recorded. AsyncTask work runs inline. finishClip advances the main looper one clip length, so
 * each call lets the current clip complete and the player move on. Tests then read played by index
 * to check the sequence of Bismillah, ayah and translation clips, and read back the stored
 * last-read ayah, repeat count, translation flag and files on disk.
 */
package com.alvifen.quranemajeedapp.org.qlf.activities.audio;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alvifen.quranemajeedapp.org.qlf.R;
import com.alvifen.quranemajeedapp.org.qlf.TestSupport;
import com.alvifen.quranemajeedapp.org.qlf.activities.mushaf.ParahMushafActivity;
import com.alvifen.quranemajeedapp.org.qlf.activities.quran.AyahMushafActivity;
import com.alvifen.quranemajeedapp.org.qlf.activities.quran.AyahViewActivity;
import com.alvifen.quranemajeedapp.org.qlf.data.Settings;
import com.alvifen.quranemajeedapp.org.qlf.utils.DownloadUtil;
import com.alvifen.quranemajeedapp.org.qlf.utils.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Recitation audio. Robolectric's MediaPlayer and DownloadManager stand in for the device's: each
 * clip the app plays is registered here as 3 seconds of media, and nothing leaves this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioTest {

    /**
     * Clip length in milliseconds. It is also what the seek bar's maximum and the "00:03"
     * total-time label are checked against.
     */
    private static final int CLIP = 3000;
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Sources in the order the player was given them, filled by the provider registered in
     * registerMedia.
     */
    private final List<DataSource> played = new ArrayList<>();

    @Before
    public void registerMedia() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            // The provider runs as a source is set, so setting the same source twice in a row adds
            // one entry. A repeated ayah therefore leaves played unchanged, which the repeat test
            // relies on.
            if (played.isEmpty() || !played.get(played.size() - 1).equals(source)) {
                played.add(source);
            }
            return new ShadowMediaPlayer.MediaInfo(CLIP, 0);
        });
        // Runs AsyncTask work synchronously on the calling thread, so background loading has
        // finished by the next statement.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private static DataSource url(String reciterUrl) {
        return DataSource.toDataSource(reciterUrl);
    }

    private DataSource recitation(int surah, int ayah) {
        // The expected source is built through the same Settings.Reciter builder the app uses, so
        // it follows whichever reciter is selected.
        return url(Settings.Reciter.getRecitationUrl(context, surah, ayah));
    }

    private DataSource translation(int surah, int ayah) {
        return url(Settings.Reciter.getTranslationUrl(context, surah, ayah));
    }

    /**
     * Play Recitation on the reading screen, as a user starts it.
     */
    private AudioActivity playFromReadingScreen(int surah, int ayah) {
        Activity reading = TestSupport.start(AyahViewActivity.class, TestSupport.surahIntent(AyahViewActivity.class, surah, ayah));
        TestSupport.clickMenu(reading, R.id.action_play_recitation);
        // follow checks that the menu action started AudioActivity and starts it with that intent.
        return TestSupport.follow(reading, AudioActivity.class);
    }

    private static void finishClip() {
        // Ten milliseconds past the clip, so the completion due at 3000 ms has run by the time the
        // looper stops.
        ShadowLooper.idleMainLooper(CLIP + 10, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    private static int icon(Activity activity, int button) {
        // The resource id of the button's drawable is what tells the play and pause icons apart.
        return Shadows.shadowOf(activity.<ImageButton>findViewById(button).getDrawable()).getCreatedFromResId();
    }

    private static String ayahText(Activity activity) {
        return activity.<TextView>findViewById(R.id.ayah_text).getText().toString();
    }

    @Test
    public void playRecitationPlaysBismillahThenEachAyahWithItsTranslationAndSavesTheAyah() {
        // Starting at 112:1, the expected order is the Bismillah (1:1), 112:1, then the
        // translation of 112:1, then 112:2, with one finishClip between each.
        AudioActivity audio = playFromReadingScreen(112, 1);
        assertTrue(ayahText(audio).contains("\u0642\u064f\u0644\u06e1"));
        assertEquals(R.drawable.ic_pause, icon(audio, R.id.buttonPlay));
        assertEquals(recitation(1, 1), played.get(0));
        finishClip();
        assertEquals(recitation(112, 1), played.get(1));
        finishClip();
        assertEquals(translation(112, 1), played.get(2));
        finishClip();
        assertEquals(recitation(112, 2), played.get(3));
        // The last-read position follows playback and is stored as "surah:ayah".
        assertEquals("112:2", PreferenceUtil.getLastReadAuto(context));
        assertTrue(ayahText(audio).contains("\u0671\u0644\u0635\u0651\u064e\u0645\u064e\u062f\u064f"));
    }

    @Test
    public void theLastAyahGoesOnToTheNextSurah() {
        PreferenceUtil.setPlayTranslation(context, false);
        // After 1:7, the player plays the Bismillah and then 2:1, and shows the start card holding
        // BISMILLAH.
        AudioActivity audio = playFromReadingScreen(1, 7);
        assertEquals(recitation(1, 7), played.get(0));
        finishClip();
        assertEquals(recitation(1, 1), played.get(1));
        finishClip();
        assertEquals(recitation(2, 1), played.get(2));
        assertEquals("2:1", PreferenceUtil.getLastReadAuto(context));
        assertEquals(View.VISIBLE, audio.findViewById(R.id.start_card).getVisibility());
        assertEquals(TestSupport.BISMILLAH, audio.<TextView>findViewById(R.id.start_text).getText().toString());
    }

    @Test
    public void aDownloadedFileIsPlayedInsteadOfTheAddress() throws Exception {
        // Fixing the reciter makes both the local file path and the URL for the following ayah
        // belong to that reciter.
        PreferenceUtil.setReciter(context, Settings.Reciter.Husary_64.toString());
        File file = new File(DownloadUtil.getRecitationFilePath(context, 1, 2));
        // mkdirs returns false if the folder already exists, so this assertion also requires a
        // fresh app directory.
        assertTrue(file.getParentFile().mkdirs());
        assertTrue(file.createNewFile());
        playFromReadingScreen(1, 2);
        assertEquals(url(file.getPath()), played.get(0));
        // Index 1 is the translation of 1:2. Index 2 is 1:3, which has no file on disk, so it
        // comes from the reciter's address.
        finishClip();
        finishClip();
        assertEquals(url("http://www.everyayah.com/data/Husary_64kbps/001003.mp3"), played.get(2));
    }

    @Test
    public void playPauseNextPreviousAndFullScreenControls() {
        PreferenceUtil.setPlayTranslation(context, false);
        AudioActivity audio = playFromReadingScreen(1, 1);
        // Each tap on the play button flips its icon between play and pause.
        audio.findViewById(R.id.buttonPlay).performClick();
        assertEquals(R.drawable.ic_play, icon(audio, R.id.buttonPlay));
        audio.findViewById(R.id.buttonPlay).performClick();
        assertEquals(R.drawable.ic_pause, icon(audio, R.id.buttonPlay));

        // At 1:1 there is no earlier ayah in the Surah, so previous only shows a toast.
        audio.findViewById(R.id.buttonPrevious).performClick();
        assertEquals("Viewing first ayah of Surah", TestSupport.toast());
        audio.findViewById(R.id.buttonNext).performClick();
        TestSupport.idle();
        assertEquals(recitation(1, 2), played.get(played.size() - 1));
        assertEquals("1:2", PreferenceUtil.getLastReadAuto(context));
        audio.findViewById(R.id.buttonPrevious).performClick();
        TestSupport.idle();
        assertEquals(recitation(1, 1), played.get(played.size() - 1));

        // getRootView reaches the whole window before looking up ayah_text. The first tap hides
        // the toolbar and the second shows it again.
        audio.findViewById(R.id.textInfo).getRootView().findViewById(R.id.ayah_text).performClick();
        assertEquals(View.GONE, audio.findViewById(R.id.tool_bar).getVisibility());
        audio.findViewById(R.id.ayah_text).performClick();
        assertEquals(View.VISIBLE, audio.findViewById(R.id.tool_bar).getVisibility());
    }

    @Test
    public void fastForwardRewindAndSeekBarMoveWithinTheClip() {
        AudioActivity audio = playFromReadingScreen(1, 1);
        ShadowLooper.idleMainLooper(2000, java.util.concurrent.TimeUnit.MILLISECONDS);
        SeekBar seekBar = audio.findViewById(R.id.playerSeekBar);
        // CLIP is reported in milliseconds and shown as "00:03" in the total-time label.
        assertEquals(CLIP, seekBar.getMax());
        assertEquals("00:03", audio.<TextView>findViewById(R.id.textTotalTime).getText().toString());
        assertTrue(seekBar.getProgress() >= 2000);
        // Progress was at least 2000 ms. After the rewind plus 1000 ms of play it is below 2000,
        // so the jump back was more than 1000 ms.
        audio.findViewById(R.id.buttonFastPrevious).performClick();
        ShadowLooper.idleMainLooper(1000, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(seekBar.getProgress() < 2000);
        ShadowLooper.idleMainLooper(1000, java.util.concurrent.TimeUnit.MILLISECONDS);
        // Calls the listener as a user drag to 0, since fromUser is true. One second later
        // progress is still under 1500.
        audio.onProgressChanged(seekBar, 0, true);
        ShadowLooper.idleMainLooper(1000, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(seekBar.getProgress() < 1500);
        // Translation is on here, so after fast-forward the newest source is the translation of
        // 1:1 rather than 1:2.
        audio.findViewById(R.id.buttonFastNext).performClick();
        TestSupport.idle();
        assertEquals(translation(1, 1), played.get(played.size() - 1));
    }

    @Test
    public void repeatCountPlaysEachAyahThatManyMoreTimes() {
        PreferenceUtil.setPlayTranslation(context, false);
        AudioActivity audio = playFromReadingScreen(1, 2);
        // One tap sets the repeat count to 1, and that value is both shown and stored.
        audio.findViewById(R.id.buttonRepeat).performClick();
        assertEquals("1", audio.<TextView>findViewById(R.id.textRepeat).getText().toString());
        assertEquals(1, PreferenceUtil.getRepeatCount(context));
        // The replay of 1:2 sets the same source again, so played still holds one entry, and the
        // pause icon shows playback continued.
        finishClip();
        assertEquals(1, played.size());
        assertEquals(R.drawable.ic_pause, icon(audio, R.id.buttonPlay));
        finishClip();
        assertEquals(recitation(1, 3), played.get(1));
        finishClip();
        audio.findViewById(R.id.buttonNext).performClick();
        TestSupport.idle();
        finishClip();
        // The ayah reached with next gets its own repeat, whatever the previous one had used.
        assertEquals(recitation(1, 4), played.get(played.size() - 1));
        // Further taps step the count from 1 to 3, then 5, then blank, which is stored as 0.
        for (String next : new String[]{"3", "5", ""}) {
            audio.findViewById(R.id.buttonRepeat).performClick();
            assertEquals(next, audio.<TextView>findViewById(R.id.textRepeat).getText().toString());
        }
        assertEquals(0, PreferenceUtil.getRepeatCount(context));
    }

    @Test
    public void translationButtonTurnsTheTranslationAfterEachAyahOff() {
        AudioActivity audio = playFromReadingScreen(1, 2);
        // Turning translation off during 1:2 takes effect when it ends: 1:3 follows with no
        // translation clip in between.
        audio.findViewById(R.id.buttonUrduTranslation).performClick();
        assertEquals("Play Translation: OFF", TestSupport.toast());
        assertFalse(PreferenceUtil.isPlayTranslation(context));
        finishClip();
        assertEquals(recitation(1, 3), played.get(1));
        // Turned back on during 1:3, so the translation of 1:3 follows it.
        audio.findViewById(R.id.buttonUrduTranslation).performClick();
        assertEquals("Play Translation: ON", TestSupport.toast());
        finishClip();
        assertEquals(translation(1, 3), played.get(2));
    }

    /**
     * As on a device, stop() throws on a player in the error state.
     */
    @Implements(MediaPlayer.class)
    public static class StopThrowsAfterAnError extends ShadowMediaPlayer {
        @Implementation
        @Override
        protected void _stop() {
            // State is the shadow's tracked player state, which becomes ERROR once
            // invokeErrorListener has run.
            if (getState() == State.ERROR) {
                throw new IllegalStateException();
            }
            super._stop();
        }
    }

    @Test
    @Config(shadows = StopThrowsAfterAnError.class)
    public void afterAPlaybackErrorPlayStartsAFreshPlayer() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // The listener sees each MediaPlayer in creation order, so the last entry is the player in
        // use.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        PreferenceUtil.setPlayTranslation(context, false);
        AudioActivity audio = playFromReadingScreen(1, 2);
        // Raises a playback error on the newest player.
        players.get(players.size() - 1).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertEquals("Some error occured while playing audio", TestSupport.toast());
        int broken = players.size();
        audio.findViewById(R.id.buttonPlay).performClick();
        TestSupport.idle();
        // Exactly one new player was created, and index broken is that player because indices
        // start at 0.
        assertEquals(broken + 1, players.size());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(broken).getState());
        assertEquals(R.drawable.ic_pause, icon(audio, R.id.buttonPlay));
    }

    @Test
    public void withoutNetworkOrFileNothingPlays() {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what makes the app treat the device as offline.
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(null);
        AudioActivity audio = playFromReadingScreen(1, 1);
        assertTrue(TestSupport.toast().startsWith("You are not connected to Internet"));
        assertTrue(played.isEmpty());
        assertEquals(R.drawable.ic_play, icon(audio, R.id.buttonPlay));
    }

    @Test
    public void downloadQueuesEachMissingAyahWithItsTranslationOrSaysThereIsNoNetwork() throws Exception {
        // The file for 112:2 exists beforehand, so its recitation is left out of the download
        // queue.
        File existing = new File(DownloadUtil.getRecitationFilePath(context, 112, 2));
        assertTrue(existing.getParentFile().mkdirs());
        assertTrue(existing.createNewFile());
        Activity reading = TestSupport.start(AyahViewActivity.class, TestSupport.surahIntent(AyahViewActivity.class, 112, 1));
        TestSupport.clickMenu(reading, R.id.action_download_recitation);
        ShadowDownloadManager downloads = Shadows.shadowOf((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE));
        // 1:1 (the bismillah) and 112:1..4, each with its translation, less the file on disk
        assertEquals(9, downloads.getRequestCount());
        List<String> uris = new ArrayList<>();
        String recitationDestination = null;
        // Request ids are read from 0 upward, skipping ids with no request, until nine URIs are
        // collected.
        for (long id = 0; uris.size() < 9; id++) {
            DownloadManager.Request request = downloads.getRequest(id);
            if (request != null) {
                uris.add(Shadows.shadowOf(request).getUri().toString());
                if (uris.get(uris.size() - 1).equals(Settings.Reciter.getRecitationUrl(context, 112, 4))) {
                    recitationDestination = Shadows.shadowOf(request).getDestination().getPath();
                }
            }
        }
        assertTrue(uris.contains(Settings.Reciter.getRecitationUrl(context, 112, 4)));
        assertTrue(uris.contains(Settings.Reciter.getTranslationUrl(context, 112, 2)));
        assertFalse(uris.contains(Settings.Reciter.getRecitationUrl(context, 112, 2)));
        // The destination lies under the selected reciter's folder, in a folder per Surah with a
        // six-digit name: 112:4 becomes 112/112004.mp3.
        assertTrue(recitationDestination, recitationDestination.endsWith(PreferenceUtil.getSelectedReciter(context) + "/112/112004.mp3"));

        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(null);
        // These extras are ints, unlike the String extras that surahIntent puts.
        AudioActivity audio = TestSupport.start(AudioActivity.class, new Intent(context, AudioActivity.class)
                .putExtra("surahNumber", 113).putExtra("ayahNumber", 1));
        TestSupport.clickMenu(audio, R.id.action_download_recitation);
        assertEquals("You are not connected to Internet. Please connect to Internet to download audio recitation", TestSupport.toast());
        // Still nine: the offline attempt queued nothing.
        assertEquals(9, downloads.getRequestCount());
    }

    @Test
    public void deleteRecitationRemovesTheSurahsFilesAfterConfirmation() throws Exception {
        File file = new File(DownloadUtil.getRecitationFilePath(context, 36, 1));
        assertTrue(file.getParentFile().mkdirs());
        assertTrue(file.createNewFile());
        AyahMushafActivity mushaf = TestSupport.start(AyahMushafActivity.class,
                TestSupport.surahIntent(AyahMushafActivity.class, 36, 1).putExtra("type", Settings.Mushaf.QURAN_SURAH.toString()));
        // The menu action only asks for confirmation; the file stays until the positive button.
        TestSupport.clickMenu(mushaf, R.id.action_delete_recitation);
        assertTrue(file.exists());
        TestSupport.pressButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Surah audio deleted", TestSupport.toast());
        assertFalse(file.exists());
        // The Surah's folder is removed along with its files.
        assertFalse(file.getParentFile().exists());
    }

    @Test
    public void surahMushafPlaysFromTheFirstAyahShownUntilStop() {
        AyahMushafActivity mushaf = TestSupport.start(AyahMushafActivity.class,
                TestSupport.surahIntent(AyahMushafActivity.class, 112, 3).putExtra("type", Settings.Mushaf.QURAN_SURAH.toString()));
        // On the Surah mushaf, play starts with the Bismillah and then the ayah from the intent,
        // 112:3, and a snackbar offers a stop action.
        TestSupport.clickMenu(mushaf, R.id.action_play_recitation);
        assertEquals(recitation(1, 1), played.get(0));
        assertEquals("Playing Now...", mushaf.<TextView>findViewById(R.id.snackbar_text).getText().toString());
        finishClip();
        assertEquals(recitation(112, 3), played.get(1));
        finishClip();
        assertEquals(recitation(112, 4), played.get(2));
        // The snackbar's action stops playback. A further clip length then passes with no new
        // source.
        mushaf.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        finishClip();
        assertEquals(3, played.size());
    }

    @Test
    public void parahMushafFollowsItsAyahMapAcrossSurahsUntilTheUserLeaves() {
        PreferenceUtil.setLastReadAuto(context, 1, 1);
        ActivityController<ParahMushafActivity> screen = Robolectric.buildActivity(ParahMushafActivity.class,
                new Intent(context, ParahMushafActivity.class).putExtra("parahNumber", "2")).setup();
        ParahMushafActivity parah = screen.get();
        TestSupport.clickMenu(parah, R.id.action_play_recitation);
        assertEquals(recitation(1, 1), played.get(0));
        finishClip();
        // For parah 2, the first ayah after the Bismillah is 2:142.
        assertEquals(recitation(2, 142), played.get(1));
        for (int i = 0; i < 111; i++) {
            finishClip();
        }
        assertEquals(recitation(2, 252), played.get(played.size() - 1));
        // A second play request records the Bismillah as the newest source, so playback begins
        // again from 1:1.
        TestSupport.clickMenu(parah, R.id.action_play_recitation);
        assertEquals(recitation(1, 1), played.get(played.size() - 1));
        // Leaving and destroying the screen ends playback: a clip length later no new source has
        // been recorded.
        parah.onBackPressed();
        screen.pause().stop().destroy();
        finishClip();
        assertEquals(recitation(1, 1), played.get(played.size() - 1));
    }
}
