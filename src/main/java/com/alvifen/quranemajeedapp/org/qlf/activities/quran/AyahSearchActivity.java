/*
 * Runs a text search over Quran, translation or tafseer content, optionally limited to one surah,
 * and shows the matches in a list. Intent extras pick the starting search type and the surah. A
 * button click reads the query and the two radio groups into an AyahQueryDTO. A background task
 * passes that DTO to AyahTextService and hands the returned list back to the UI thread, which
 * shows results or a no-results state. The results list, queryDTO and the views found in onCreate
 * are shared by the click handler, the task callbacks and the public view handlers, so those views
 * must be looked up before any of them run.
 */
package com.alvifen.quranemajeedapp.org.qlf.activities.quran;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvifen.quranemajeedapp.org.qlf.R;
import com.alvifen.quranemajeedapp.org.qlf.adapters.quran.AyahSearchResultAdapter;
import com.alvifen.quranemajeedapp.org.qlf.data.AyahQueryDTO;
import com.alvifen.quranemajeedapp.org.qlf.data.AyahSearchDTO;
import com.alvifen.quranemajeedapp.org.qlf.data.AyahTextService;
import com.alvifen.quranemajeedapp.org.qlf.data.Settings;
import com.alvifen.quranemajeedapp.org.qlf.models.SurahInfo;
import com.alvifen.quranemajeedapp.org.qlf.utils.AyahUtil;
import com.alvifen.quranemajeedapp.org.qlf.utils.PreferenceUtil;
import com.alvifen.quranemajeedapp.org.qlf.utils.SearchSuggestionUtil;

import java.util.ArrayList;
import java.util.List;

public class AyahSearchActivity extends AppCompatActivity {

    private AutoCompleteTextView editTextSearch;
    /**
     * Captures the activity itself, so lambdas and the inner task can pass a Context without
     * qualifying this.
     */
    private final Context context = this;
    private final AyahTextService textService = new AyahTextService();
    /**
     * Holds the query of the last search started; loadSearchResultList hands it to each new
     * adapter along with the results.
     */
    private AyahQueryDTO queryDTO;
    /**
     * Replaced, not mutated, by processSearchResults and clearSearchResults; starts empty, which
     * initializeSearch uses to hide the list on first display.
     */
    private List<AyahSearchDTO> results = new ArrayList<>();
    private TextView resultCount;
    private RecyclerView recyclerView;
    /**
     * Stays null when the intent has no "surahNumber" extra; the toolbar title and every query DTO
     * read it as it stands.
     */
    private Integer surahNumber;
    private RelativeLayout spinningLayout;
    private Button searchButton;
    private RadioGroup radioSearchType;
    private TextView tipsTextView;
    private RelativeLayout searchOptionsLayout;
    private TextView searchOptionsTextView;
    /**
     * Theme in effect when the activity was created, compared against the current preference in
     * onRestart.
     */
    private String theme;
    /**
     * Starts from the "source" extra, or "quran" when it is absent, and drives which type radio
     * button is checked at startup.
     */
    private String searchSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before loadToolbar, which needs surahNumber for the title, and before
        // setupTheme, so the saved theme matches what was applied.
        initializeObjects();
        // Applied before setContentView so the inflated layout picks up the theme.
        AyahUtil.setupTheme(this, getWindow(), false);
        setContentView(R.layout.activity_ayah_search);
        Intent intent = getIntent();
        searchSource = intent.hasExtra("source") ? intent.getStringExtra("source") : "quran";
        loadToolbar();
        initializeSearch();
        // The click listener reads the other fields only when clicked, so it may be attached
        // before initializeComponentsAndSetDefaultVisibility assigns them.
        addSearchButtonListener();
        initializeComponentsAndSetDefaultVisibility();
        // Must come after initializeComponentsAndSetDefaultVisibility, which assigns
        // radioSearchType; calling it earlier would dereference null.
        handleSearchTypeChange();
    }

    private void initializeObjects() {
        theme = PreferenceUtil.getTheme(this);
        Intent i = getIntent();
        if (i.hasExtra("surahNumber")) {
            // AyahUtil reads the extra with "1" as fallback; a value that is not an integer makes
            // parseInt throw and onCreate fail.
            String surahNumberString = AyahUtil.getInputParam(i, "surahNumber", "1");
            surahNumber = Integer.parseInt(surahNumberString);
        }
    }

    private void handleSearchTypeChange() {
        // Maps the checked button's label to searchSource, case-insensitively; any label other
        // than tafseer or translation, for example "Quran", yields "quran".
        radioSearchType.setOnCheckedChangeListener((rg, checkedId) -> {
            RadioButton radioButton = findViewById(checkedId);
            searchSource = "quran";
            if ("tafseer".equalsIgnoreCase(radioButton.getText().toString())) {
                searchSource = "tafseer";
            } else if ("translation".equalsIgnoreCase(radioButton.getText().toString())) {
                searchSource = "translation";
            }

        });
        // Checks the button for the incoming source; setChecked fires the listener above when the
        // checked state changes, so searchSource is then re-derived from the label.
        if ("translation".equalsIgnoreCase(searchSource)) {
            ((RadioButton) findViewById(R.id.radioTranslation)).setChecked(true);
        } else if ("tafseer".equalsIgnoreCase(searchSource)) {
            ((RadioButton) findViewById(R.id.radioTafseer)).setChecked(true);
        } else {
            ((RadioButton) findViewById(R.id.default_type_radio_button)).setChecked(true);
        }
    }

    private void initializeComponentsAndSetDefaultVisibility() {
        searchOptionsLayout = findViewById(R.id.search_options_layout);
        searchOptionsTextView = findViewById(R.id.search_options);

        spinningLayout = findViewById(R.id.loadingPanel);
        // The loading panel stays hidden until a SearchAsyncTask starts.
        spinningLayout.setVisibility(View.GONE);

        tipsTextView = findViewById(R.id.tips);

        // Initial state matches showSearchOptions: options and tips visible, the collapsed
        // search_options text hidden.
        searchOptionsLayout.setVisibility(View.VISIBLE);
        searchOptionsTextView.setVisibility(View.GONE);
        tipsTextView.setVisibility(View.VISIBLE);

        radioSearchType = findViewById(R.id.radioSearchType);

    }

    private void addSearchButtonListener() {
        searchButton = findViewById(R.id.searchButton);
        searchButton.setOnClickListener(v -> {
            try {
                // The query is lowercased and trimmed, so "  Rahman " is searched, and later saved
                // as a suggestion, as "rahman".
                String searchQuery = editTextSearch.getText().toString().toLowerCase().trim();
                // An empty query, or one containing any of these three substrings anywhere, for
                // example "deleted", ends the click with no search and no message.
                if (searchQuery.trim().equals("") || searchQuery.contains("drop")
                        || searchQuery.contains("alter") || searchQuery.contains("delete")) {
                    return;
                }
                String selectedSearchType = getSelectedSearchType();
                // Stores a view mode matching the search type; a quran search leaves the stored
                // mode unchanged. For a checked button labelled "Tafseer", equalsIgnoreCase
                // matches and QURAN_AND_TAFSEER is saved.
                if ("tafseer".equalsIgnoreCase(selectedSearchType)) {
                    PreferenceUtil.setViewMode(context, Settings.ViewMode.QURAN_AND_TAFSEER.toString());
                } else if ("translation".equalsIgnoreCase(selectedSearchType)) {
                    PreferenceUtil.setViewMode(context, Settings.ViewMode.QURAN_AND_TRANSLATION.toString());
                }
                // Both radio group values are read at click time, so changing a radio button after
                // a search affects only the next search.
                queryDTO = new AyahQueryDTO(searchQuery, selectedSearchType, getSelectedSearchMatch(), surahNumber);
                new SearchAsyncTask().execute(queryDTO);
            } catch (Exception ex) {
                // ignored
            }
        });
    }

    private void modifyComponentsForValidResults() {
        // For 12 results this shows "12 result(s)" in green and collapses the options and tips
        // behind the search_options text.
        resultCount.setText(results.size() + " result(s)");
        resultCount.setTextColor(ContextCompat.getColor(context, R.color.greenTextColor));
        resultCount.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.VISIBLE);
        searchOptionsLayout.setVisibility(View.GONE);
        tipsTextView.setVisibility(View.GONE);
        searchOptionsTextView.setVisibility(View.VISIBLE);
    }

    private void modifyComponentsForNoResults() {
        // Only the count and visibility change; results was already replaced by the empty list in
        // processSearchResults.
        resultCount.setText("0 result(s)");
        resultCount.setVisibility(View.VISIBLE);
        resultCount.setTextColor(ContextCompat.getColor(context, R.color.redTextColor));
        recyclerView.setVisibility(View.GONE);
        searchOptionsLayout.setVisibility(View.VISIBLE);
        tipsTextView.setVisibility(View.VISIBLE);
        searchOptionsTextView.setVisibility(View.GONE);
    }

    private void loadSearchResultList() {
        // Builds a fresh layout manager and adapter on each call, binding the current results list
        // and queryDTO.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        AyahSearchResultAdapter adapter = new AyahSearchResultAdapter(this, results, queryDTO);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Restores the options and tips without touching results or the count.
     */
    public void showSearchOptions(View view) {
        searchOptionsLayout.setVisibility(View.VISIBLE);
        searchOptionsTextView.setVisibility(View.GONE);
        tipsTextView.setVisibility(View.VISIBLE);
    }

    private void loadToolbar() {
        Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            if (surahNumber != null) {
                // With surahNumber 2 the title becomes "Search in Surah: 2 - " plus the English
                // name, or "Search in Surah" when no SurahInfo is found.
                SurahInfo surahInfo = textService.getSurahInfoBySurah(context, surahNumber);
                String surahInfoStr = surahInfo == null ? "Surah" : "Surah: " + surahInfo.getSurahNumber() + " - " + surahInfo.getNameEnglish();
                actionBar.setTitle("Search in " + surahInfoStr);
            } else {
                actionBar.setTitle("Search Quran");
            }
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
    }

    /**
     * Returns the label text of the checked type button; requires a checked button, otherwise
     * findViewById(-1) returns null and getText throws.
     */
    private String getSelectedSearchType() {
        int selectedId = radioSearchType.getCheckedRadioButtonId();
        RadioButton radioButton = findViewById(selectedId);
        return radioButton.getText().toString();
    }

    /**
     * Same approach for the match group; the label text is passed into the query DTO unchanged.
     */
    private String getSelectedSearchMatch() {
        RadioGroup radioSearchMatch = findViewById(R.id.radioSearchMatch);
        int selectedId = radioSearchMatch.getCheckedRadioButtonId();
        RadioButton radioButton = findViewById(selectedId);
        return radioButton.getText().toString();
    }

    private void initializeSearchField() {
        editTextSearch = findViewById(R.id.searchEditText);
        // Suggestions are bound before AyahUtil configures the field.
        updateAndBindSuggestionsToSearchField();
        AyahUtil.initSearchTextField(context, editTextSearch);
    }

    private void updateAndBindSuggestionsToSearchField() {
        // A null array leaves the field without a suggestion adapter; this method is called again
        // after each search with results so a newly saved query can appear.
        String[] dataList = SearchSuggestionUtil.getAyahSearchSuggestionArray(context);
        if (dataList != null) {
            SearchSuggestionUtil.setSuggestionFieldAdapter(context, editTextSearch, dataList);
        }
    }

    public void showSearchTips(View view) {
        AlertDialog.Builder dialogBuilder = AyahUtil.getAlertDialog(this);
        AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.setMessage("\u0642\u0631\u0627\u0653\u0646 \u06a9\u06d2 \u0639\u0631\u0628\u06cc \u0645\u062a\u0646 \u0645\u06cc\u06ba \u0633\u0631\u0686 \u06a9\u0631\u0646\u06d2 \u06a9\u06d2 \u0644\u0626\u06d2 \u0627\u0644\u0641\u0627\u0638 \u0628\u063a\u06cc\u0631 \u0627\u0639\u0631\u0627\u0628 \u06a9\u06d2 \u0679\u0627\u0626\u067e \u06a9\u0631\u06cc\u06ba\n" +
                "\u0645\u062b\u0644\u0627\u064b \u0627\u064e\u0644\u0652\u062d\u064e\u0645\u0652\u062f\u064f \u0633\u0631\u0686 \u06a9\u0631\u0646\u06d2 \u06a9\u06d2 \u0644\u0626\u06d2 \u0627\u0644\u062d\u0645\u062f \u0679\u0627\u0626\u067e \u06a9\u0631\u06cc\u06ba\n\n" +
                "\u0642\u0631\u0622\u0646 \u06a9\u06d2 \u0645\u062a\u0646 \u0645\u06cc\u06ba \u0633\u0631\u0686 \u06a9\u06d2 \u0628\u06c1\u062a\u0631\u06cc\u0646 \u0646\u062a\u0627\u0626\u062c \u06a9\u06d2 \u0644\u0626\u06d2 \u0639\u0631\u0628\u06cc \u06a9\u06cc \u0628\u0648\u0631\u0688 \u0627\u0633\u062a\u0639\u0645\u0627\u0644 \u06a9\u0631\u06cc\u06ba \u06a9\u06cc\u0648\u0646\u06a9\u06c1 \u0627\u0633 \u06a9\u06d2 \u0627\u0644\u0641\u0627\u0638 \u0639\u0631\u0628\u06cc \u0645\u062a\u0646 \u0633\u06d2 \u0679\u06be\u06cc\u06a9 \u0645\u06cc\u0686 \u06a9\u0631\u062a\u06d2 \u06c1\u06cc\u06ba\n" +
                "\u0645\u062b\u0644\u0627\u064b \u0627\u0631\u062f\u0648 \u06a9\u06cc \u0628\u0648\u0631\u0688 \u06a9\u06cc '\u06cc' \u0627\u0648\u0631 \u0639\u0631\u0628\u06cc \u06a9\u06cc \u0628\u0648\u0631\u0688 \u06a9\u06cc '\u06cc' \u0645\u06cc\u06ba \u0641\u0631\u0642 \u06c1\u06d2 \u0627\u0648\u0631 \u0642\u0631\u0622\u0646 \u06a9\u0627 \u0645\u062a\u0646 \u0639\u0631\u0628\u06cc \u06a9\u06cc \u0628\u0648\u0631\u0688 \u06a9\u06d2 \u0645\u0637\u0627\u0628\u0642 \u06c1\u06d2\u06d4\n" +
                "\u0639\u0631\u0628\u06cc \u06a9\u06cc \u0628\u0648\u0631\u0688 \u06a9\u06d2 \u0644\u0626\u06d2 \u06a9\u0648\u0626\u06cc \u0627\u0644\u06af \u0627\u06cc\u067e \u0627\u0646\u0633\u0679\u0627\u0644 \u06a9\u0631\u0646\u06d2 \u06a9\u06cc \u0636\u0631\u0648\u0631\u062a \u0646\u06c1\u06cc\u06ba\u06d4 \u0627\u06cc\u0646\u0688\u0631\u0627\u0626\u0688 \u06a9\u06d2 \u0688\u06cc\u0641\u0627\u0644\u0679 \u06a9\u06cc \u0628\u0648\u0631\u0688 \u06a9\u06cc \u0633\u06cc\u0679\u0646\u06af \u0645\u06cc\u06ba \u062c\u0627 \u06a9\u0631 \u0635\u0631\u0641 \u0639\u0631\u0628\u06cc \u0632\u0628\u0627\u0646 \u06a9\u0627 \u0627\u0636\u0627\u0641\u06c1 \u06a9\u0631 \u0644\u06cc\u06ba\u06d4\n\n" +
                "Exact Match\n" +
                "\u06a9\u06d2 \u0630\u0631\u06cc\u0639\u06d2 \u0627\u0644\u0641\u0627\u0638 \u06cc\u0627 \u062c\u0645\u0644\u06c1 \u0645\u06a9\u0645\u0644 \u0637\u0648\u0631 \u067e\u0631 \u0633\u0631\u0686 \u06a9\u0631\u06cc\u06ba\n" +
                "\u0645\u062b\u0644\u0627\u064b \u2019\u0631\u062d\u0645\u0627\u0646 \u0648 \u0631\u062d\u06cc\u0645\u2018 \u2019\u0635\u0631\u0627\u0637\u2018 \u2019\u0646\u0645\u0627\u0632\u2018 \u0648\u063a\u06cc\u0631\u06c1\n" +
                "\u0627\u0633 \u0627\u0653\u067e\u0634\u0646 \u06a9\u06d2 \u0630\u0631\u06cc\u0639\u06d2 \u0644\u0641\u0638 \u06a9\u0627 \u06a9\u0686\u06be \u062d\u0635\u06c1 \u0679\u0627\u0626\u067e \u06a9\u0631\u0646\u06d2 \u0633\u06d2 \u067e\u0648\u0631\u0627 \u0644\u0641\u0638 \u0633\u0631\u0686 \u0646\u06c1\u06cc\u06ba \u06c1\u0648 \u06af\u0627\u06d4 \u0645\u062b\u0644\u0627\u064b \u2019\u0631\u062d\u0645\u2018 \u0633\u0631\u0686 \u06a9\u0631\u0646\u06d2 \u0633\u06d2 \u2019\u0631\u062d\u0645\u0627\u0646\u2018 \u0633\u0631\u0686 \u0644\u0633\u0679 \u0645\u06cc\u06ba \u0646\u06c1\u06cc\u06ba \u0627\u0653\u0626\u06d2 \u06af\u0627\u06d4\n\n" +
                "Partial Match\n" +
                "\u06a9\u06d2 \u0630\u0631\u06cc\u0639\u06d2 \u0644\u0641\u0638 \u06a9\u0627 \u06a9\u0686\u06be \u062d\u0635\u06c1 \u0679\u0627\u0626\u067e \u06a9\u0631\u0646\u06d2 \u0633\u06d2 \u067e\u0648\u0631\u0627 \u0644\u0641\u0638 \u0633\u0631\u0686 \u06a9\u06cc\u0627 \u062c\u0627 \u0633\u06a9\u062a\u0627 \u06c1\u06d2\u06d4\n" +
                "\u0645\u062b\u0644\u0627\u064b \u2019\u0631\u062d\u0645\u2018 \u0633\u0631\u0686 \u06a9\u0631\u0646\u06d2 \u0633\u06d2 \u2019\u0631\u062d\u0645\u0627\u0646\u2018 \u0633\u0631\u0686 \u06c1\u0648 \u062c\u0627\u0626\u06d2 \u06af\u0627\u06d4 \u0644\u06cc\u06a9\u0646 \u0627\u0633 \u0633\u06d2 \u0633\u0631\u0686 \u0644\u0633\u0679 \u0645\u06cc\u06ba \u063a\u06cc\u0631 \u0645\u0637\u0644\u0648\u0628\u06c1 \u0646\u062a\u0627\u0626\u062c \u0645\u06cc\u06ba \u0628\u06be\u06cc \u0627\u0636\u0627\u0641\u06c1 \u06c1\u0648 \u062c\u0627\u0626\u06d2 \u06af\u0627\u06d4\n\n" +
                "Exact Match \u0627\u0648\u0631 Partial Match\n" +
                "\u0642\u0631\u0627\u0653\u0646\u060c \u062a\u0631\u062c\u0645\u06c1 \u0627\u0648\u0631 \u062a\u0641\u0633\u06cc\u0631 \u062a\u06cc\u0646\u0648\u06ba \u0645\u06cc\u06ba \u0627\u0633\u062a\u0639\u0645\u0627\u0644 \u06a9\u0626\u06d2 \u062c\u0627 \u0633\u06a9\u062a\u06d2 \u06c1\u06cc\u06ba\u06d4\n\n" +
                "\u062f\u0648 \u06cc\u0627 \u062f\u0648 \u0633\u06d2 \u0632\u06cc\u0627\u062f\u06c1 \u0627\u0644\u0641\u0627\u0638 \u06a9\u0648 \u0627\u06cc\u06a9 \u06c1\u06cc \u0627\u0653\u06cc\u062a \u0645\u06cc\u06ba \u0633\u0631\u0686 \u06a9\u0631\u0646\u06d2 \u06a9\u06d2 \u0644\u0626\u06d2 \u0627\u0644\u0641\u0627\u0638 \u06a9\u06d2 \u062f\u0631\u0645\u06cc\u0627\u0646 \u0627\u06cc\u0646\u0688 & \u06a9\u0627 \u0627\u0636\u0627\u0641\u06c1 \u06a9\u0631\u06cc\u06ba:\n" +
                "\u0645\u062b\u0644\u0627\u064b \u2019\u0646\u0645\u0627\u0632 & \u0635\u0628\u0631\u2018 \u0633\u06d2 \u0648\u06c1 \u062a\u0645\u0627\u0645 \u0627\u0653\u06cc\u0627\u062a \u0633\u0631\u0686 \u06c1\u0648 \u062c\u0627\u0626\u06cc\u06ba \u06af\u06cc \u062c\u0646 \u0645\u06cc\u06ba \u06cc\u06c1 \u062f\u0648 \u0627\u0644\u0641\u0627\u0638 \u067e\u0627\u0626\u06d2 \u062c\u0627\u062a\u06d2 \u06c1\u06cc\u06ba\u06d4\n" +
                "\u0627\u0633 \u06a9\u06d2 \u0644\u0626\u06d2 \u0636\u0631\u0648\u0631\u06cc \u0646\u06c1\u06cc\u06ba \u06a9\u06c1 \u0627\u0644\u0641\u0627\u0638 \u0628\u0627\u06c1\u0645 \u0633\u0627\u062a\u06be \u0633\u0627\u062a\u06be \u06c1\u0648\u06ba \u0628\u0644\u06a9\u06c1 \u0627\u06cc\u06a9 \u0627\u0653\u06cc\u062a \u0645\u06cc\u06ba \u0627\u0644\u06af \u0627\u0644\u06af \u0628\u06be\u06cc \u06c1\u0648 \u0633\u06a9\u062a\u06d2 \u06c1\u06cc\u06ba\u06d4\n" +
                "\u0645\u062b\u0644\u0627\u064b \u2019\u0646\u0645\u0627\u0632 & \u0635\u0628\u0631\u2018 \u0633\u06d2 \u2019\u0635\u0628\u0631 \u0627\u0648\u0631 \u0646\u0645\u0627\u0632 \u0633\u06d2 \u0645\u062f\u062f \u0637\u0644\u0628 \u06a9\u0631\u0648\u2018 \u0633\u0631\u0686 \u06c1\u0648 \u062c\u0627\u0626\u06d2 \u06af\u0627\u06d4\n\n" +
                "\u0645\u062a\u0631\u0627\u062f\u0641 \u0627\u0644\u0641\u0627\u0638 \u06a9\u0648 \u0633\u0631\u0686 \u06a9\u0631\u0646\u06d2 \u06a9\u06d2 \u0644\u0626\u06d2 \u0627\u0644\u0641\u0627\u0638 \u06a9\u06d2 \u062f\u0631\u0645\u06cc\u0627\u0646 \u067e\u0644\u0633 \u0633\u0627\u0626\u0646 + \u06a9\u0627 \u0627\u0636\u0627\u0641\u06c1 \u06a9\u0631\u06cc\u06ba\n" +
                "\u0645\u062b\u0644\u0627\u064b \u2019\u0639\u0628\u0627\u062f\u062a + \u0628\u0646\u062f\u06af\u06cc\u2018 \u0633\u06d2 \u0648\u06c1 \u062a\u0645\u0627\u0645 \u0627\u0653\u06cc\u0627\u062a \u0633\u0631\u0686 \u06c1\u0648 \u062c\u0627\u0626\u06cc\u06ba \u06af\u06cc \u062c\u0646 \u0645\u06cc\u06ba \u06cc\u0627 \u2019\u0639\u0628\u0627\u062f\u062a\u2018 \u06a9\u0627 \u0644\u0641\u0638 \u067e\u0627\u06cc\u0627 \u062c\u0627\u062a\u0627 \u06c1\u06d2 \u06cc\u0627 \u2019\u0628\u0646\u062f\u06af\u06cc\u2018 \u06a9\u0627\u06d4");
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", (dialog, which) -> dialog.dismiss());
        // The dialog's window and message view exist only after show(), so styling is applied
        // after this call.
        alertDialog.show();

        if (alertDialog.getWindow() != null) {
            // android.R.id.message is the dialog's own message TextView; it is given the selected
            // Urdu font, the stored Urdu size truncated to an int, and right alignment.
            TextView messageView = alertDialog.getWindow().findViewById(android.R.id.message);
            messageView.setTypeface(Settings.UrduFont.getSelectedFont(context));
            messageView.setTextSize(PreferenceUtil.getUrduTextFontSize(this).intValue());
            messageView.setGravity(Gravity.RIGHT);
        }
    }

    private void initializeSearch() {
        resultCount = findViewById(R.id.result_count);
        recyclerView = findViewById(R.id.search_recycler_view);
        // On first display results is always empty, so the list and count start hidden.
        if (results.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            resultCount.setVisibility(View.GONE);
        }
        initializeSearchField();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        String currentTheme = PreferenceUtil.getTheme(this);
        // When the theme preference changed while the activity was stopped, it is recreated from
        // the same intent so onCreate applies the new theme; the old instance is finished first.
        if (!currentTheme.equals(theme)) {
            Intent intent = getIntent();
            finish();
            startActivity(intent);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen; the item is still passed to the superclass
        // afterwards.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public void clearSearchResults(View itemView) {
        // A new empty list is assigned instead of clearing the old one, then bound through a new
        // adapter so the list shows nothing.
        results = new ArrayList<>();
        // Clearing the text leaves the radio selections and surahNumber as they were.
        editTextSearch.setText("");
        resultCount.setText("");
        resultCount.setVisibility(View.GONE);
        searchOptionsLayout.setVisibility(View.VISIBLE);
        tipsTextView.setVisibility(View.VISIBLE);
        searchOptionsTextView.setVisibility(View.GONE);
        loadSearchResultList();
    }

    private void processSearchResults(List<AyahSearchDTO> result) {
        this.results = result;
        // Runs on the UI thread from onPostExecute; an empty list, including one from a failed
        // search, produces the red "0 result(s)" state.
        if (result.isEmpty()) {
            modifyComponentsForNoResults();
        } else {
            modifyComponentsForValidResults();
            loadSearchResultList();

            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputManager != null) {
                // Hides the keyboard only when results exist; with no focused view a null token is
                // passed.
                inputManager.hideSoftInputFromWindow((this.getCurrentFocus() == null ? null : this.getCurrentFocus().getWindowToken()), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Runs one search off the main thread; onPreExecute and onPostExecute run on the UI thread and
     * bracket it with the spinner and a disabled button.
     */
    private class SearchAsyncTask extends AsyncTask<AyahQueryDTO, Integer, List<AyahSearchDTO>> {

        /**
         * Trimmed query kept from doInBackground so onPostExecute can save it as a suggestion.
         */
        private String searchQuery;

        @Override
        protected void onPreExecute() {
            recyclerView.setVisibility(View.GONE);
            spinningLayout.setVisibility(View.VISIBLE);
            // Disabling the button prevents a second search from starting until onPostExecute
            // re-enables it.
            searchButton.setEnabled(false);
        }

        @Override
        protected List<AyahSearchDTO> doInBackground(AyahQueryDTO... params) {
            // Starts as an empty list so any exception still returns a non-null, empty result.
            List<AyahSearchDTO> result = new ArrayList<>();
            try {
                AyahQueryDTO queryDTO = params[0];
                searchQuery = queryDTO.getSearchQuery().trim();
                // Reads queryDTO, AyahTextService and context from the activity on this background
                // thread.
                result = textService.getSearchResult(context, queryDTO);
            } catch (Exception ex) {
                // a failed search yields an empty result list
            }
            return result;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            spinningLayout.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(List<AyahSearchDTO> result) {
            // processSearchResults runs before the spinner hides and the button re-enables, so the
            // new state is in place when input resumes.
            processSearchResults(result);
            spinningLayout.setVisibility(View.GONE);
            searchButton.setEnabled(true);
            // Only queries that found something are saved as suggestions; the suggestion adapter
            // is then rebuilt to include them.
            if (result.size() > 0) {
                SearchSuggestionUtil.saveAyahSearchSuggestion(AyahSearchActivity.this.context, this.searchQuery);
                updateAndBindSuggestionsToSearchField();
            }
        }
    }
}
