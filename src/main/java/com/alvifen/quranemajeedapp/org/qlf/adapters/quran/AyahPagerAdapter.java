/*
 * Supplies one AyahFragment per ayah of the selected surah to a FragmentStatePagerAdapter, with
 * the page count equal to the surah's ayah count. The constructor caches that count and the Arabic
 * name from the DTO's selected surah. getItem and getPageTitle map each position to the same ayah
 * number.
 */
package com.alvifen.quranemajeedapp.org.qlf.adapters.quran;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.alvifen.quranemajeedapp.org.qlf.activities.quran.AyahFragment;
import com.alvifen.quranemajeedapp.org.qlf.data.AyahTextService;
import com.alvifen.quranemajeedapp.org.qlf.data.DataAdapterDTO;
import com.alvifen.quranemajeedapp.org.qlf.models.Ayah;
import com.alvifen.quranemajeedapp.org.qlf.models.SurahInfo;

public class AyahPagerAdapter extends FragmentStatePagerAdapter {

    private final AyahTextService textService = new AyahTextService();
    private final DataAdapterDTO dto;
    private final Integer ayahCount;
    private final String nameArabic;

    public AyahPagerAdapter(DataAdapterDTO dto) {
        // Only the current page's fragment reaches the resumed state; the other fragments stop at
        // started.
        super(dto.getFragmentManager(), BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.dto = dto;
        SurahInfo selectedSurah = dto.getSelectedSurah();
        ayahCount = selectedSurah.getAyahCount();
        nameArabic = selectedSurah.getNameArabic();
    }

    // Pages run in reverse order: position 0 shows the last ayah
    @Override
    public Fragment getItem(int position) {
        // With 7 ayahs, position 0 is ayah 7 and position 6 is ayah 1.
        int ayahNumber = ayahCount - position;
        int surahNumber = dto.getSurahNumber();
        // The ayah is loaded again each time a page's fragment is created.
        Ayah ayah = textService.getAyah(dto.getContext(), surahNumber, ayahNumber);
        return AyahFragment.newInstance(ayah, dto);
    }

    @Override
    public int getCount() {
        return ayahCount;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Uses the same mapping as getItem, so a page's title matches its content.
        return nameArabic + "   " + (ayahCount - position);
    }
}
