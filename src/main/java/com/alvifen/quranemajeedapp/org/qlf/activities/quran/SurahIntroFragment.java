/*
 * Shows one surah introduction page: a fragment carries the intro's HTML text in its arguments and
 * renders it in the user's chosen Urdu font, size, colour and line spacing. Only the text goes
 * through the Bundle, so the page can be rebuilt from the arguments alone.
 */
package com.alvifen.quranemajeedapp.org.qlf.activities.quran;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alvifen.quranemajeedapp.org.qlf.R;
import com.alvifen.quranemajeedapp.org.qlf.data.Settings;
import com.alvifen.quranemajeedapp.org.qlf.models.SurahIntro;
import com.alvifen.quranemajeedapp.org.qlf.utils.PreferenceUtil;
import com.alvifen.quranemajeedapp.org.qlf.utils.TextUtil;

public class SurahIntroFragment extends Fragment {
    /**
     * Stores only the text string under "text" and drops the rest of the SurahIntro.
     */
    public static SurahIntroFragment newInstance(SurahIntro surahIntro) {
        SurahIntroFragment fragment = new SurahIntroFragment();
        Bundle args = new Bundle();
        args.putString("text", surahIntro.getText());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.surah_intro_slide, container, false);

        TextView intro = view.findViewById(R.id.intro);
        Bundle args = getArguments();
        // Missing arguments fall back to an empty string, so the page renders blank rather than
        // failing.
        String text = args != null ? args.getString("text") : "";
        TextUtil.setHtmlText(intro, text);

        FragmentActivity activity = getActivity();
        intro.setTypeface(Settings.UrduFont.getSelectedFont(activity));
        intro.setTextSize(PreferenceUtil.getUrduTextFontSize(activity).intValue());
        intro.setTextColor(Settings.TextColor.getSelectedUrduTextColor(activity));
        // Applies the same 1.15 spacing rule used for translation text elsewhere, and only when
        // the Urdu font setting asks for it.
        if (Settings.UrduFont.applyLineSpacing(activity)) {
            intro.setLineSpacing(1.15f, 1.15f);
        }
        return view;
    }
}
