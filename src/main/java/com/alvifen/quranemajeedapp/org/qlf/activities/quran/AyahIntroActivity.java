/*
 * Shows one surah's introduction as swipeable pages, one page per intro section, with options to
 * copy it, share it, or toggle full screen. The surah number comes from the "surahNumber" intent
 * extra and is used to load both the surah info for the toolbar title and the intro sections for
 * the pager. Full-screen state is not stored separately; the toolbar's visibility stands for it,
 * and toggling switches the toolbar, the window's fullscreen flag and the tab strip style
 * together. Copy and share both build the same text from the sections loaded for the pager.
 */
package com.alvifen.quranemajeedapp.org.qlf.activities.quran;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerTabStrip;
import androidx.viewpager.widget.ViewPager;

import com.alvifen.quranemajeedapp.org.qlf.R;
import com.alvifen.quranemajeedapp.org.qlf.data.AyahTextService;
import com.alvifen.quranemajeedapp.org.qlf.data.Settings;
import com.alvifen.quranemajeedapp.org.qlf.models.SurahInfo;
import com.alvifen.quranemajeedapp.org.qlf.models.SurahIntro;
import com.alvifen.quranemajeedapp.org.qlf.utils.AyahUtil;

import java.util.List;

public class AyahIntroActivity extends AppCompatActivity {

    private final Context context = this;
    private final AyahTextService textService = new AyahTextService();

    private SurahInfo selectedSurah;
    /**
     * Its visibility doubles as the full-screen state read by toggleFullScreen.
     */
    private Toolbar toolbar;
    private PagerTabStrip pagerTabStrip;
    private Integer surahNumber;
    /**
     * Filled by loadViewPager and reused by getContentForShare, so the shared text matches the
     * pages shown.
     */
    private List<SurahIntro> surahIntroList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AyahUtil.setupTheme(context, getWindow(), true);

        setContentView(R.layout.activity_surah_intro);

        Intent intent = getIntent();
        // Falls back to "1" when the extra is absent. Integer.parseInt throws
        // NumberFormatException on a non-numeric value.
        String value = AyahUtil.getInputParam(intent, "surahNumber", "1");
        surahNumber = Integer.parseInt(value);
        selectedSurah = textService.getSurahInfoBySurah(context, surahNumber);

        // loadToolbar depends on selectedSurah being loaded above for its title.
        loadToolbar();
        loadViewPager();
    }

    private void loadToolbar() {
        toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(selectedSurah.getSurahNumber() + " - " + selectedSurah.getNameEnglish());
            actionBar.setSubtitle("Surah Introduction");
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
    }

    private void loadViewPager() {
        surahIntroList = textService.getIntroBySurahNumber(context, surahNumber.toString());
        SurahIntroPagerAdapter fragmentAdapter = new SurahIntroPagerAdapter(getSupportFragmentManager(), surahIntroList);

        ViewPager pager = findViewById(R.id.intro_pager);
        pager.setAdapter(fragmentAdapter);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        pagerTabStrip = findViewById(R.id.tab_heading);
        // The screen opens in normal mode, so the tab strip gets its non-full-screen style first.
        setPageTabStripStyle(false);

        pager.setCurrentItem(surahIntroList.size());
    }

    private void setPageTabStripStyle(boolean isFullScreenMode) {
        AyahUtil.setPagerTabStripStyle(context, pagerTabStrip, Settings.UrduFont.getSelectedFont(context), isFullScreenMode);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Finishes on the up arrow but still falls through to the superclass call.
        if (id == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * VISIBLE means normal mode, so the toolbar is hidden, the fullscreen flag is set and the
     * strip is restyled. Otherwise the same three steps are undone.
     */
    public void toggleFullScreen() {
        if (toolbar.getVisibility() == View.VISIBLE) {
            toolbar.setVisibility(View.GONE);

            setFullscreen(true);
            setPageTabStripStyle(true);
        } else {
            toolbar.setVisibility(View.VISIBLE);

            setFullscreen(false);
            setPageTabStripStyle(false);
        }
    }

    /**
     * OR-ing adds the fullscreen bit and AND-ing with its complement clears it, leaving all other
     * window flags untouched. setAttributes is needed to apply the changed copy.
     */
    private void setFullscreen(boolean enable) {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();

        if (enable) {
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        } else {
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        }

        getWindow().setAttributes(attrs);
    }

    public void showOptions(View view) {
        CharSequence[] options = {"Copy Surah Introduction", "Share Surah Introduction", "Toggle Full Screen"};

        AlertDialog.Builder builder = AyahUtil.getAlertDialog(context);

        builder.setTitle("Select Option");
        // The choice is dispatched on the label text, so each case string must match its entry in
        // options exactly.
        builder.setItems(options, (dialog, which) -> {
            String selectedOption = options[which].toString();

            switch (selectedOption) {
                case "Copy Surah Introduction":
                    String contentForShare = getContentForShare();
                    AyahUtil.setClipboard(context, contentForShare);
                    Toast.makeText(context, "Surah Introduction copied", Toast.LENGTH_SHORT).show();
                    break;
                case "Share Surah Introduction":
                    String shareContent = getContentForShare();

                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_SUBJECT, "Share Surah Introduction");
                    intent.putExtra(Intent.EXTRA_TEXT, shareContent);

                    // A chooser is shown so the user picks the receiving app for the plain-text
                    // intent.
                    context.startActivity(Intent.createChooser(intent, "Share Surah Introduction"));
                    break;
                case "Toggle Full Screen":
                    toggleFullScreen();
                    break;
            }
        });

        builder.show();
    }

    /**
     * Builds a header of app name, author line, and surah number with its Arabic name, then each
     * section's heading on its own line followed by its text and a line break.
     */
    private String getContentForShare() {
        String appName = context.getString(R.string.app_name_urdu);
        String author = "\u0645\u0641\u0633\u0631: " + context.getString(R.string.author_name_urdu);
        String introTitle = "\u062a\u0639\u0627\u0631\u0641: \u0633\u0648\u0631\u06c3 \u0646\u0645\u0628\u0631 "
                + selectedSurah.getSurahNumber() + " " + selectedSurah.getNameArabic();

        StringBuilder sb = new StringBuilder();
        sb.append(appName).append("\n");
        sb.append(author).append("\n");
        // The blank line separates the three header lines from the first section heading.
        sb.append(introTitle).append("\n\n");

        // Sections are appended in list order, the same order used for the pager pages.
        for (SurahIntro intro : surahIntroList) {
            sb.append(intro.getHeading()).append("\n");
            sb.append(intro.getText()).append("\n");
        }

        return sb.toString();
    }
}
