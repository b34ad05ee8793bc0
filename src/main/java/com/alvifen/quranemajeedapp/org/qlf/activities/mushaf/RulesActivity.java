/*
 * Shows a static screen of tajweed rule explanations. Six text views are filled from HTML string
 * resources and given a dark background when the dark theme is on. They sit under a toolbar whose
 * up button closes the screen. All of the work happens once in onCreate, and nothing is reloaded
 * later.
 */
package com.alvifen.quranemajeedapp.org.qlf.activities.mushaf;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.alvifen.quranemajeedapp.org.qlf.R;
import com.alvifen.quranemajeedapp.org.qlf.data.Settings;
import com.alvifen.quranemajeedapp.org.qlf.utils.AyahUtil;

public class RulesActivity extends AppCompatActivity {
    private final Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before setContentView, so the window is set up before the layout's views are
        // created.
        AyahUtil.setupTheme(context, getWindow(), false);

        setContentView(R.layout.activity_rules);
        loadToolbar();

        // Each of these six views is paired with one HTML string resource in both branches below,
        // so a new rule has to be added to both branches.
        TextView ghunnaText = findViewById(R.id.ghunna_text);
        TextView ikhfaaText = findViewById(R.id.ikhfaa_text);
        TextView idhgamText = findViewById(R.id.idhgam_text);
        TextView idhgamWoText = findViewById(R.id.idhgam_wo_text);
        TextView iqlabText = findViewById(R.id.iqlab_text);
        TextView qalqalaText = findViewById(R.id.qalqala_text);

        // The two-argument fromHtml with FROM_HTML_MODE_COMPACT exists only from API 24 (N), where
        // block elements are separated by single line breaks. Older devices use the one-argument
        // form, which parses the same strings in legacy mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ghunnaText.setText(Html.fromHtml(getResources().getString(R.string.gunnahtext), Html.FROM_HTML_MODE_COMPACT));
            ikhfaaText.setText(Html.fromHtml(getResources().getString(R.string.ikhfatext), Html.FROM_HTML_MODE_COMPACT));
            idhgamText.setText(Html.fromHtml(getResources().getString(R.string.idhghamtext), Html.FROM_HTML_MODE_COMPACT));
            idhgamWoText.setText(Html.fromHtml(getResources().getString(R.string.idhghamwgtext), Html.FROM_HTML_MODE_COMPACT));
            iqlabText.setText(Html.fromHtml(getResources().getString(R.string.iqlabtext), Html.FROM_HTML_MODE_COMPACT));
            qalqalaText.setText(Html.fromHtml(getResources().getString(R.string.qalqalatext), Html.FROM_HTML_MODE_COMPACT));

        } else {
            ghunnaText.setText(Html.fromHtml(getResources().getString(R.string.gunnahtext)));
            ikhfaaText.setText(Html.fromHtml(getResources().getString(R.string.ikhfatext)));
            idhgamText.setText(Html.fromHtml(getResources().getString(R.string.idhghamtext)));
            idhgamWoText.setText(Html.fromHtml(getResources().getString(R.string.idhghamwgtext)));

            iqlabText.setText(Html.fromHtml(getResources().getString(R.string.iqlabtext)));
            qalqalaText.setText(Html.fromHtml(getResources().getString(R.string.qalqalatext)));

        }
        // Only the dark theme changes the background; in the light theme the views keep whatever
        // background the layout gives them.
        if (Settings.Theme.isDarkTheme(context)) {
            ghunnaText.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDarkTheme));
            ikhfaaText.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDarkTheme));
            idhgamText.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDarkTheme));
            idhgamWoText.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDarkTheme));
            iqlabText.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDarkTheme));
            qalqalaText.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDarkTheme));
        }
    }

    /**
     * Installs the layout's tool_bar as the action bar; getSupportActionBar is null-checked before
     * the fixed title and up arrow are set.
     */
    private void loadToolbar() {
        setSupportActionBar(findViewById(R.id.tool_bar));

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("Tajweed Rules");
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow reports android.R.id.home, and finishing returns to the previous screen.
        // The event is still passed to the superclass, and its result is returned.
        if (android.R.id.home == item.getItemId()) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
