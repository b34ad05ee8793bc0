/*
 * Pages through a surah's introductions in reverse list order: each position maps to the list from
 * the end, for both the page and its title.
 */
package com.alvifen.quranemajeedapp.org.qlf.activities.quran;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.alvifen.quranemajeedapp.org.qlf.models.SurahIntro;

import java.util.List;

public class SurahIntroPagerAdapter extends FragmentStatePagerAdapter {

    private final List<SurahIntro> surahIntroList;
    private final Integer count;

    public SurahIntroPagerAdapter(FragmentManager fragmentManager, List<SurahIntro> surahIntroList) {
        // Only the visible page is resumed; off-screen pages are held at a lower lifecycle state.
        super(fragmentManager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.surahIntroList = surahIntroList;
        this.count = surahIntroList.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Reverses the order: with count 3, position 0 shows index 2 and position 2 shows index 0.
        // count is fixed at construction, so the list must not change size afterwards.
        return SurahIntroFragment.newInstance(surahIntroList.get(count - position - 1));
    }

    @Override
    public int getCount() {
        return surahIntroList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Uses the same reversed index as getItem, so each title matches its page.
        return surahIntroList.get(count - (position + 1)).getHeading();
    }
}
