/*
 * Bundles what an ayah display needs into one object: the Android context, fragment manager,
 * toolbar, window and tab strip, together with the surah, the ayah list, the search query, the
 * audio state and the list or view settings. Instances are made only through the nested Builder,
 * whose setters each store one value and return the builder for chaining. build copies the
 * collected values into a new instance. Once built, every field is read-only except the ayah
 * number, which has a setter so the current position can change.
 */
package com.alvifen.quranemajeedapp.org.qlf.data;

import android.content.Context;
import android.view.Window;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerTabStrip;

import com.alvifen.quranemajeedapp.org.qlf.activities.quran.AyahListActivity;
import com.alvifen.quranemajeedapp.org.qlf.activities.quran.AyahViewActivity;
import com.alvifen.quranemajeedapp.org.qlf.models.Ayah;
import com.alvifen.quranemajeedapp.org.qlf.models.SurahInfo;
import com.alvifen.quranemajeedapp.org.qlf.utils.AyahUtil;

import java.io.Serializable;
import java.util.List;

/**
 * Holds the data needed to display ayahs; instances are created through {@link Builder}.
 */
public class DataAdapterDTO implements Serializable {

    private Context context;
    private FragmentManager fragmentManager;
    private SurahInfo selectedSurah;
    /**
     * Holds the same list object that was given to the builder.
     */
    private List<Ayah> ayahList;
    private AyahListActivity.AyahListSettingsBuilder ayahListSettings;
    private AyahViewActivity.AyahViewSettingsBuilder ayahViewSettings;
    private Toolbar toolbar;
    private Window window;
    /**
     * Search parameters; null when not given to the builder.
     */
    private AyahQueryDTO queryDTO;
    private boolean playingAudio;
    /**
     * Stays 0 when not set on the builder; nothing here checks that the surah and ayah numbers are
     * in range.
     */
    private int surahNumber;
    private int ayahNumber;
    private PagerTabStrip pagerTabStrip;
    private AyahUtil.WordSettings wordSettings;

    /**
     * Private, so instances come only from Builder.build.
     */
    private DataAdapterDTO() {
    }

    public Context getContext() {
        return context;
    }

    public FragmentManager getFragmentManager() {
        return fragmentManager;
    }

    public SurahInfo getSelectedSurah() {
        return selectedSurah;
    }

    public List<Ayah> getAyahList() {
        return ayahList;
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public Window getWindow() {
        return window;
    }

    public AyahQueryDTO getQueryDTO() {
        return queryDTO;
    }

    public boolean isPlayingAudio() {
        return playingAudio;
    }

    public int getSurahNumber() {
        return surahNumber;
    }

    public int getAyahNumber() {
        return ayahNumber;
    }

    /**
     * The only mutator, so the ayah number can move after construction while the surah number
     * stays as built.
     */
    public void setAyahNumber(int ayahNumber) {
        this.ayahNumber = ayahNumber;
    }

    public PagerTabStrip getPagerTabStrip() {
        return pagerTabStrip;
    }

    public AyahUtil.WordSettings getWordSettings() {
        return wordSettings;
    }

    public AyahListActivity.AyahListSettingsBuilder getAyahListSettings() {
        return ayahListSettings;
    }

    public AyahViewActivity.AyahViewSettingsBuilder getAyahViewSettings() {
        return ayahViewSettings;
    }

    /**
     * Collects values through chained calls such as new
     * Builder().context(ctx).surahNumber(2).ayahNumber(5).build(); any value never set keeps its
     * Java default of null, false or 0.
     */
    public static class Builder {

        /**
         * These mirror the outer fields one for one, and build copies each of them, so a field
         * added on one side must also be added on the other side and in build.
         */
        private Context context;
        private FragmentManager fragmentManager;
        private SurahInfo selectedSurah;
        private List<Ayah> ayahList;
        private AyahListActivity.AyahListSettingsBuilder ayahListSettings;
        private AyahViewActivity.AyahViewSettingsBuilder ayahViewSettings;
        private Toolbar toolbar;
        private Window window;
        private AyahQueryDTO queryDTO;
        /**
         * Defaults to false, so audio reads as not playing unless set.
         */
        private boolean playingAudio;
        private int surahNumber;
        private int ayahNumber;
        private PagerTabStrip pagerTabStrip;
        private AyahUtil.WordSettings wordSettings;

        public Builder context(Context context) {
            this.context = context;
            return this;
        }

        public Builder fragmentManager(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
            return this;
        }

        public Builder selectedSurah(SurahInfo selectedSurah) {
            this.selectedSurah = selectedSurah;
            return this;
        }

        public Builder ayahList(List<Ayah> ayahList) {
            this.ayahList = ayahList;
            return this;
        }

        public Builder toolbar(Toolbar toolbar) {
            this.toolbar = toolbar;
            return this;
        }

        public Builder window(Window window) {
            this.window = window;
            return this;
        }

        public Builder queryDTO(AyahQueryDTO queryDTO) {
            this.queryDTO = queryDTO;
            return this;
        }

        public Builder playingAudio(boolean playingAudio) {
            this.playingAudio = playingAudio;
            return this;
        }

        public Builder surahNumber(int surahNumber) {
            this.surahNumber = surahNumber;
            return this;
        }

        public Builder ayahNumber(int ayahNumber) {
            this.ayahNumber = ayahNumber;
            return this;
        }

        public Builder pagerTabStrip(PagerTabStrip pagerTabStrip) {
            this.pagerTabStrip = pagerTabStrip;
            return this;
        }

        public Builder wordSettings(AyahUtil.WordSettings wordSettings) {
            this.wordSettings = wordSettings;
            return this;
        }

        public Builder ayahListSettings(AyahListActivity.AyahListSettingsBuilder ayahListSettings) {
            this.ayahListSettings = ayahListSettings;
            return this;
        }

        public Builder ayahViewSettings(AyahViewActivity.AyahViewSettingsBuilder ayahViewSettings) {
            this.ayahViewSettings = ayahViewSettings;
            return this;
        }

        /**
         * Creates a fresh instance on each call, so one builder can produce several objects.
         * References such as the ayah list and the settings are shared, not copied, so later
         * changes to those objects show through every built instance.
         */
        public DataAdapterDTO build() {
            DataAdapterDTO dataAdapterDTO = new DataAdapterDTO();

            dataAdapterDTO.context = context;
            dataAdapterDTO.fragmentManager = fragmentManager;
            dataAdapterDTO.selectedSurah = selectedSurah;
            dataAdapterDTO.ayahList = ayahList;
            dataAdapterDTO.toolbar = toolbar;
            dataAdapterDTO.window = window;
            dataAdapterDTO.queryDTO = queryDTO;
            dataAdapterDTO.playingAudio = playingAudio;
            dataAdapterDTO.surahNumber = surahNumber;
            dataAdapterDTO.ayahNumber = ayahNumber;
            dataAdapterDTO.pagerTabStrip = pagerTabStrip;
            dataAdapterDTO.wordSettings = wordSettings;
            dataAdapterDTO.ayahListSettings = ayahListSettings;
            dataAdapterDTO.ayahViewSettings = ayahViewSettings;

            return dataAdapterDTO;
        }
    }
}
