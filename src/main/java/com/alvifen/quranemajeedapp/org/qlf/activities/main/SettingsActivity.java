/*
 * Shows the display preferences as spinners, and each choice is saved through PreferenceUtil as
 * soon as it is made. onCreate first sets sample text views from the stored values, then fills
 * every spinner and preselects the stored value. All spinners share this activity as their
 * listener, and onItemSelected dispatches on the spinner's id. Font, size and colour changes
 * update the sample views in place, and a theme change relaunches the activity so the new theme
 * takes effect.
 */
package com.alvifen.quranemajeedapp.org.qlf.activities.main;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.alvifen.quranemajeedapp.org.qlf.R;
import com.alvifen.quranemajeedapp.org.qlf.data.Settings;
import com.alvifen.quranemajeedapp.org.qlf.utils.AyahUtil;
import com.alvifen.quranemajeedapp.org.qlf.utils.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

public class SettingsActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
    private final Context context = this;
    /**
     * Layout for the closed spinner's item, switched to a centred variant in onCreate when the
     * version check passes. It must be set before any spinner is initialized.
     */
    private int spinnerItemResource = R.layout.spinner_item;

    private TextView textDemoArabic;
    private TextView textDemoUrdu;
    private TextView wordByWordDemo;
    private RelativeLayout wordsOptionsLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AyahUtil.setupTheme(context, getWindow(), false);

        setContentView(R.layout.activity_settings);

        loadToolbar();

        if (PreferenceUtil.isAndroidVersionGreaterThankitkat()) {
            spinnerItemResource = R.layout.spinner_item_center;
        }
        textDemoArabic = findViewById(R.id.text_demo);
        textDemoUrdu = findViewById(R.id.urdu_text_demo);
        wordByWordDemo = findViewById(R.id.words_demo);
        wordsOptionsLayout = findViewById(R.id.words_options_layout);

        // Demo views are set from stored preferences here, before the spinners are initialized, so
        // they reflect the saved state even if no selection callback runs.
        textDemoArabic.setTypeface(Settings.ArabicFont.getSelectedFont(context));
        textDemoUrdu.setTypeface(Settings.UrduFont.getSelectedFont(context));
        textDemoArabic.setTextSize(PreferenceUtil.getArabicTextFontSize(context));
        textDemoUrdu.setTextSize(PreferenceUtil.getUrduTextFontSize(context));
        wordByWordDemo.setTextSize(PreferenceUtil.getUrduTextFontSize(context));

        showWordByWordDemo();

        // The font-size spinners get the stored sizes as numbers, and the helper converts each
        // size to a list position.
        initializeFontSizeSpinner(R.id.arabic_font_size_spinner, PreferenceUtil.getArabicTextFontSize(context));
        initializeFontSizeSpinner(R.id.urdu_font_size_spinner, PreferenceUtil.getUrduTextFontSize(context));

        // Each spinner is preselected by matching the stored preference string against its option
        // list.
        initializeSpinner(R.id.arabic_font_spinner, Settings.ArabicFont.getOptions(), PreferenceUtil.getArabicFont(context));
        initializeSpinner(R.id.layout_spinner, Settings.Layout.getOptions(), PreferenceUtil.getLayout(context));
        initializeSpinner(R.id.theme_spinner, Settings.Theme.getOptions(), PreferenceUtil.getTheme(context));
        initializeSpinner(R.id.urdu_font_spinner, Settings.UrduFont.getOptions(), PreferenceUtil.getUrduFont(context));
        initializeSpinner(R.id.arabic_text_color_spinner, Settings.TextColor.getOptions(), PreferenceUtil.getArabicTextColor(context));
        initializeSpinner(R.id.urdu_text_color_spinner, Settings.TextColor.getOptions(), PreferenceUtil.getUrduTextColor(context));
        initializeSpinner(R.id.tafseer_text_color_spinner, Settings.TextColor.getOptions(), PreferenceUtil.getTafseerTextColor(context));
        initializeSpinner(R.id.show_words_spinner, Settings.AyahShowHide.getOptions(), PreferenceUtil.getShowWords(context));
        initializeSpinner(R.id.ruku_info_spinner, Settings.AyahShowHide.getOptions(), PreferenceUtil.getShowRukuInfo(context));
        initializeSpinner(R.id.words_color_spinner, Settings.WordsColor.getOptions(), PreferenceUtil.getWordsColor(context));
        initializeSpinner(R.id.words_style_spinner, Settings.WordsStyle.getOptions(), PreferenceUtil.getWordsStyle(context));
        initializeSpinner(R.id.show_notes_spinner, Settings.AyahShowHide.getOptions(), PreferenceUtil.getShowNotes(context));
        initializeSpinner(R.id.tajweed_options_spinner, Settings.AyahShowHide.getOptions(), PreferenceUtil.getShowTajweed(context));
        initializeSpinner(R.id.reciter_options_spinner, Settings.Reciter.getOptions(), PreferenceUtil.getSelectedReciter(context));
        initializeSpinner(R.id.view_mode_spinner, Settings.ViewMode.getOptions(), PreferenceUtil.getViewMode(context));
    }

    private void showWordByWordDemo() {
        // The word-by-word demo is drawn only when the words setting is on. Otherwise the view is
        // left as it is.
        if (!Settings.AyahShowHide.showWords(context)) {
            return;
        }

        AyahUtil.WordSettings wordSettings = new AyahUtil.WordSettings(context);
        // A fixed sample string is handed to WordSettings as the demo content, which
        // showWordByWordTranslation then renders into wordByWordDemo.
        wordSettings.setVariables(wordByWordDemo, "\u0627\u0644\u0652\u062d\u064e\u0645\u0652\u062f\u064f : \u062a\u0645\u0627\u0645 \u062a\u0639\u0631\u06cc\u0641\u06cc\u06ba   |  \u0644\u0650\u0644\u0651\u0670\u06c1\u0650 : \u0627\u0644\u0644\u06c1 \u06a9\u06d2 \u0644\u06cc\u06d2   |  \u0631\u064e\u0628\u0650\u0651 : \u0631\u0628   |  \u0627\u0644\u0652\u0639\u064e\u0627\u0644\u064e\u0645\u0650\u064a\u0646\u064e : \u062a\u0645\u0627\u0645 \u062c\u06c1\u0627\u0646");

        AyahUtil.showWordByWordTranslation(wordSettings);
    }

    private void loadToolbar() {
        Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("Settings");
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The toolbar's up arrow closes the screen, and the item is still passed to the
        // superclass.
        if (itemId == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the option list "12" through "60" (49 entries) and converts the size to a position by
     * subtracting 12. For example, a stored size of 18 selects position 6, which is "18". Only
     * sizes from 12 to 60 map onto entries.
     */
    private void initializeFontSizeSpinner(int resourceName, int fontSize) {
        List<String> fontSizes = new ArrayList<>();
        for (int i = 12; i <= 60; i++) {
            fontSizes.add("" + i);
        }
        initializeFontSizeSpinner(resourceName, fontSizes, fontSize - 12);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void initializeSpinner(int resourceName, List<String> options, String value) {
        Spinner spinner = findViewById(resourceName);
        spinner.setOnItemSelectedListener(this);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, spinnerItemResource, options);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // indexOf matches the exact option string, and it yields -1 when the stored value is not
        // one of the options.
        int defaultValue = options.indexOf(value);
        spinner.setSelection(defaultValue);
    }

    /**
     * Unlike initializeSpinner, this variant takes a list position rather than a value to look up.
     */
    private void initializeFontSizeSpinner(int resourceName, List<String> options, int value) {
        Spinner spinner = findViewById(resourceName);
        spinner.setOnItemSelectedListener(this);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, spinnerItemResource, options);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setSelection(value);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The selected option's text is the value that gets stored. The font-size branches parse
        // it back to an int.
        String selectedValue = parent.getItemAtPosition(position).toString();
        Spinner spinner = (Spinner) parent;
        int resourceId = spinner.getId();
        if (R.id.arabic_font_spinner == resourceId) {
            PreferenceUtil.setArabicFont(context, selectedValue);
            textDemoArabic.setTypeface(Settings.ArabicFont.getSelectedFont(context));
            return;
        }
        if (R.id.urdu_font_spinner == resourceId) {
            PreferenceUtil.setUrduFont(context, selectedValue);
            textDemoUrdu.setTypeface(Settings.UrduFont.getSelectedFont(context));
            return;
        }
        if (R.id.arabic_font_size_spinner == resourceId) {
            PreferenceUtil.setArabicTextFontSize(context, Integer.parseInt(selectedValue));
            textDemoArabic.setTextSize(PreferenceUtil.getArabicTextFontSize(context));
            return;
        }
        // The Urdu size also drives the word-by-word demo, so both views are resized.
        if (R.id.urdu_font_size_spinner == resourceId) {
            PreferenceUtil.setUrduTextFontSize(context, Integer.parseInt(selectedValue));
            textDemoUrdu.setTextSize(PreferenceUtil.getUrduTextFontSize(context));
            wordByWordDemo.setTextSize(PreferenceUtil.getUrduTextFontSize(context));
            return;
        }
        if (R.id.layout_spinner == resourceId) {
            PreferenceUtil.setLayout(context, selectedValue);
            return;
        }
        if (R.id.theme_spinner == resourceId) {
            // The theme is compared before and after saving, and the activity restarts only on a
            // real change. When the relaunched screen preselects the stored theme, the callback
            // writes the same value again, the values are equal, and no further restart happens.
            String currentTheme = PreferenceUtil.getTheme(context);
            PreferenceUtil.setTheme(context, selectedValue);
            if (!PreferenceUtil.getTheme(context).equals(currentTheme)) {
                Intent intent = getIntent();
                finish();
                startActivity(intent);
            }
            return;
        }
        // A text colour change also redraws the word-by-word demo, not just the Arabic or Urdu
        // sample.
        if (R.id.arabic_text_color_spinner == resourceId) {
            PreferenceUtil.setArabicTextColor(context, selectedValue);
            textDemoArabic.setTextColor(Settings.TextColor.getSelectedArabicTextColor(context));
            showWordByWordDemo();
            return;
        }
        if (R.id.urdu_text_color_spinner == resourceId) {
            PreferenceUtil.setUrduTextColor(context, selectedValue);
            textDemoUrdu.setTextColor(Settings.TextColor.getSelectedUrduTextColor(context));
            showWordByWordDemo();
            return;
        }
        if (R.id.show_words_spinner == resourceId) {
            PreferenceUtil.setShowWords(context, selectedValue);
            // The word-style options are hidden when words are turned off. When words are turned
            // on, the options are shown and the demo is redrawn.
            if (!Settings.AyahShowHide.showWords(context)) {
                wordsOptionsLayout.setVisibility(View.GONE);
            } else {
                wordsOptionsLayout.setVisibility(View.VISIBLE);
                showWordByWordDemo();
            }
            return;
        }
        if (R.id.ruku_info_spinner == resourceId) {
            PreferenceUtil.setShowRukuInfo(context, selectedValue);
            return;
        }
        // Word colour and style affect only the word-by-word demo, so that is the only view
        // redrawn.
        if (R.id.words_color_spinner == resourceId) {
            PreferenceUtil.setWordsColor(context, selectedValue);
            showWordByWordDemo();
            return;
        }
        if (R.id.words_style_spinner == resourceId) {
            PreferenceUtil.setWordsStyle(context, selectedValue);
            showWordByWordDemo();
            return;
        }
        // These choices have no sample on this screen, so they are only saved.
        if (R.id.show_notes_spinner == resourceId) {
            PreferenceUtil.setShowNotes(context, selectedValue);
            return;
        }
        if (R.id.tajweed_options_spinner == resourceId) {
            PreferenceUtil.setShowTajweed(context, selectedValue);
            return;
        }
        if (R.id.reciter_options_spinner == resourceId) {
            PreferenceUtil.setReciter(context, selectedValue);
            return;
        }
        if (R.id.view_mode_spinner == resourceId) {
            PreferenceUtil.setViewMode(context, selectedValue);
            return;
        }
        // This is the last branch, so it needs no return.
        if (R.id.tafseer_text_color_spinner == resourceId) {
            PreferenceUtil.setTafseerTextColor(context, selectedValue);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
