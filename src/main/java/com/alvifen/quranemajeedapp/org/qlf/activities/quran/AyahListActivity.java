/*
 * Shows one surah's ayat as a single scrolling list and keeps track of which ayah is being read.
 * onCreate reads the surah and ayah from the intent, builds an AyahListAdapter from a
 * DataAdapterDTO, and scrolls to the requested ayah. From then on, scrolling updates ayahNumber
 * and saves it as the automatic last read. Menu actions do one of three things: jump within the
 * list through a number dialog, rebuild the list after changing a preference on the shared
 * settingsBuilder, or finish and restart with a new intent. Playing recitation sets
 * audioInitiated, so onRestart reopens the list at whatever getLastReadAuto then holds.
 */
package com.alvifen.quranemajeedapp.org.qlf.activities.quran;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvifen.quranemajeedapp.org.qlf.R;
import com.alvifen.quranemajeedapp.org.qlf.activities.audio.AudioActivity;
import com.alvifen.quranemajeedapp.org.qlf.activities.notes.NoteHeadingsViewActivity;
import com.alvifen.quranemajeedapp.org.qlf.adapters.quran.AyahListAdapter;
import com.alvifen.quranemajeedapp.org.qlf.data.AyahQueryDTO;
import com.alvifen.quranemajeedapp.org.qlf.data.AyahTextService;
import com.alvifen.quranemajeedapp.org.qlf.data.DataAdapterDTO;
import com.alvifen.quranemajeedapp.org.qlf.data.Settings;
import com.alvifen.quranemajeedapp.org.qlf.models.SurahInfo;
import com.alvifen.quranemajeedapp.org.qlf.utils.AyahUtil;
import com.alvifen.quranemajeedapp.org.qlf.utils.DownloadUtil;
import com.alvifen.quranemajeedapp.org.qlf.utils.MenuUtil;
import com.alvifen.quranemajeedapp.org.qlf.utils.PreferenceUtil;
import com.alvifen.quranemajeedapp.org.qlf.utils.ShareUtil;
import com.google.android.material.snackbar.Snackbar;

import java.util.Map;

/**
 * The "Vertical List" layout of the reading screen: the whole surah in one list, with the same
 * menu as AyahViewActivity, the "Horizontal Pages" layout.
 */
public class AyahListActivity extends AppCompatActivity {

    /**
     * The activity itself, passed to every service, utility and dialog call in this class.
     */
    private final Context context = this;

    private Toolbar toolbar;
    private Window window;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;

    /**
     * These are boxed, so comparisons use equals, and toString builds the string extras that
     * initInputParams parses back.
     */
    private Integer surahNumber;
    /**
     * The ayah currently being read. Scrolling, scrollToAyah and the go-to dialogs update it, and
     * each reload and restart reuses it as the start position.
     */
    private Integer ayahNumber;
    /**
     * The last ayah written to the automatic last read. It starts at 0, so the first setAyahRead
     * with any nonzero ayah writes.
     */
    private int savedAyah;

    private AyahQueryDTO queryDTO;
    private SurahInfo selectedSurah;
    /**
     * Cleared on every menu selection and set only by the play-recitation item, so onRestart
     * reloads only when returning from that choice.
     */
    private boolean audioInitiated = false;

    private final AyahTextService textService = new AyahTextService();
    private AyahListSettingsBuilder settingsBuilder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        window = getWindow();
        AyahUtil.setupTheme(context, window, true);

        setContentView(R.layout.activity_ayah_list);
        // Order matters: initInputParams sets selectedSurah, which initToolbar needs for the
        // title. initList creates layoutManager and settingsBuilder, which loadList uses.
        initInputParams();
        initToolbar();
        initList();
        loadList();
        AyahUtil.showHelpText(context);
    }

    private void initInputParams() {
        Intent reusableIntent = getIntent();
        String surahNumberValue = reusableIntent.getStringExtra("surahNumber");
        String ayahNumberValue = reusableIntent.getStringExtra("ayahNumber");
        // A missing extra falls back to "1". A value that is not a number makes parseInt throw
        // NumberFormatException.
        surahNumber = Integer.parseInt(surahNumberValue == null ? "1" : surahNumberValue);
        ayahNumber = Integer.parseInt(ayahNumberValue == null ? "1" : ayahNumberValue);

        // queryDTO stays null when the extra is absent and is passed to the adapter as is.
        if (reusableIntent.hasExtra("queryDTO"))
            queryDTO = (AyahQueryDTO) reusableIntent.getSerializableExtra("queryDTO");
        // selectedSurah supplies the toolbar title and the ayah count that bounds both scrolling
        // and the go-to-ayah dialog.
        selectedSurah = textService.getSurahInfoBySurah(context, surahNumber);
    }

    private void initToolbar() {
        toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(selectedSurah.getNameEnglish());
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
    }

    private void initList() {
        recyclerView = findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        settingsBuilder = new AyahListSettingsBuilder(context);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // The list reports a scroll of 0 after each layout too: the ayah opened or gone to
                // stays the one being read until the user scrolls. Then the first visible row is
                // the ayah being read; the bismillah row counts as ayah 1.
                int first = layoutManager.findFirstVisibleItemPosition();
                // findFirstVisibleItemPosition returns a negative value (NO_POSITION) when no row
                // is laid out, and then there is no ayah to record.
                if (dy == 0 || first < 0)
                    return;
                // For example, in surah 1, row 0 becomes ayah 0+1 = 1. In surah 2, row 0 is the
                // bismillah and max(1, 0) gives ayah 1, while row 5 gives ayah 5. The min keeps
                // any row past the last ayah at the surah's ayah count.
                setAyahRead(Math.max(1, Math.min(first + getBismillahOffset(), selectedSurah.getAyahCount())));
            }
        });
    }

    /**
     * Saves the ayah being read as the automatic last read once per ayah reached, as the pages
     * screen saves once per page.
     */
    private void setAyahRead(int ayah) {
        ayahNumber = ayah;
        // Scrolling fires many times within one ayah, so only a change of ayah writes the
        // preference.
        if (ayah != savedAyah) {
            savedAyah = ayah;
            PreferenceUtil.setLastReadAuto(context, surahNumber, ayah);
        }
    }

    /**
     * Surahs 1 and 9 have no bismillah row, so their row n is ayah n + 1; elsewhere row n is ayah n.
     */
    private int getBismillahOffset() {
        // surahNumber is an Integer, so equals compares values rather than object identity.
        return surahNumber.equals(1) || surahNumber.equals(9) ? 1 : 0;
    }

    private void loadList() {
        // Each call builds a new adapter over the whole surah's ayat, carrying the current
        // settingsBuilder state and ayahNumber. This is why every display toggle below ends in
        // loadList.
        DataAdapterDTO dataAdapterDTO = new DataAdapterDTO.Builder()
                .context(context)
                .selectedSurah(selectedSurah)
                .ayahList(textService.getAyahListBySurah(context, surahNumber))
                .queryDTO(queryDTO)
                .surahNumber(surahNumber)
                .ayahNumber(ayahNumber)
                .toolbar(toolbar)
                .window(window)
                .playingAudio(false)
                .wordSettings(new AyahUtil.WordSettings(context))
                .ayahListSettings(settingsBuilder)
                .build();
        recyclerView.setAdapter(new AyahListAdapter(dataAdapterDTO));
        // After a rebuild, this returns the reader to the ayah they were on, not to the top.
        scrollToAyah(ayahNumber);
    }

    /**
     * Maps an ayah to its row. In surah 2, ayah 5 is row 5 because row 0 is the bismillah. In
     * surah 1, ayah 5 is row 4.
     */
    private void scrollToAyah(int ayah) {
        // Recorded before scrolling because the layout pass reports dy 0, which the scroll
        // listener ignores, so the target would otherwise never be saved.
        setAyahRead(ayah);
        // Ayah 1 shows the list from its top, with the bismillah row where the surah has one.
        layoutManager.scrollToPositionWithOffset(ayah == 1 ? 0 : ayah - getBismillahOffset(), 0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.ayah_menu_view, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Any menu item other than play recitation leaves this false, so returning from the
        // screens started below does not trigger onRestart's reload.
        audioInitiated = false;
        int menuId = menuItem.getItemId();

        if (android.R.id.home == menuId) {
            finish();
        } else if (R.id.action_goto_ayah == menuId) {
            // scrollToAyah serves as the OnValue callback, so a valid number both moves the list
            // and saves the last read.
            showGoToDialog("Enter Ayah Number", "Please Enter Ayah Number Between 1 and ", selectedSurah.getAyahCount(), this::scrollToAyah);
        } else if (R.id.action_goto_ruku == menuId) {
            // For example, with rukuInfo {1=7, 2=20}, choosing ruku 2 scrolls to ayah 7+1 = 8, and
            // choosing ruku 1 scrolls to ayah 1.
            final Map<Integer, Integer> rukuInfo = textService.getRukuInformation(context, surahNumber);
            // A single entry means the surah has only one ruku, so there is nothing to choose.
            if (rukuInfo.size() == 1) {
                Toast.makeText(context, "Current surah has 1 ruku only", Toast.LENGTH_LONG).show();
            } else {
                // Each map value is the last ayah of its ruku, so ruku n starts after ruku n-1 ends.
                showGoToDialog("Enter Ruku Number", "Please enter ruku number between 1 and ", rukuInfo.size(),
                        ruku -> scrollToAyah(ruku == 1 ? 1 : rukuInfo.get(ruku - 1) + 1));
            }
        } else if (R.id.action_surah_introduction == menuId) {
            startActivity(getSurahIntent(AyahIntroActivity.class));
        } else if (R.id.action_select_view_mode == menuId) {
            // Each flag is true only when the chosen option matches that mode's name, ignoring
            // case, so a match sets exactly one of the three.
            showSettingDialog("Select View Mode", Settings.ViewMode.getDialogOptions(context), selectedOption -> {
                PreferenceUtil.setViewMode(context, selectedOption);
                settingsBuilder.setViewModeWithTafseer(Settings.ViewMode.QURAN_AND_TAFSEER.toString().equalsIgnoreCase(selectedOption));
                settingsBuilder.setViewModeWithTranslation(Settings.ViewMode.QURAN_AND_TRANSLATION.toString().equalsIgnoreCase(selectedOption));
                settingsBuilder.setViewModeWithQuran(Settings.ViewMode.QURAN.toString().equalsIgnoreCase(selectedOption));
                loadList();
            });
        } else if (R.id.action_go_to_next_surah == menuId) {
            // Surah 114 is the last one, so there is no next surah to open.
            if (surahNumber.equals(114)) {
                Toast.makeText(context, "You are viewing last surah", Toast.LENGTH_LONG).show();
                return true;
            }
            Intent intent = new Intent(context, AyahListActivity.class);
            intent.putExtra("surahNumber", Integer.toString(surahNumber + 1));
            intent.putExtra("ayahNumber", "1");
            // The next surah opens at ayah 1. Because this activity finishes, going back does not
            // return to the previous surah.
            forceRestartActivity(intent);
        } else if (R.id.action_read_continuous == menuId || R.id.action_translation_mode == menuId) {
            Intent intent = getSurahIntent(AyahMushafActivity.class);
            intent.putExtra("ayahNumber", "1");
            // The mushaf screen gets the Settings.Mushaf type as a string, chosen by which of the
            // two menu items was tapped.
            intent.putExtra("type", (R.id.action_read_continuous == menuId ? Settings.Mushaf.QURAN_SURAH : Settings.Mushaf.TRANSLATION_SURAH).toString());
            startActivity(intent);
        } else if (R.id.action_share_multiple == menuId) {
            ShareUtil.shareMultipleAyat(this, selectedSurah);
        } else if (R.id.search_surah == menuId) {
            startActivity(getSurahIntent(AyahSearchActivity.class));
        } else if (R.id.notes_manager == menuId) {
            startActivity(getSurahIntent(NoteHeadingsViewActivity.class));
        } else if (R.id.action_change_layout == menuId) {
            // The layout choice is stored so later openings use the pages layout. The current ayah
            // is passed along so that screen opens at the same place.
            PreferenceUtil.setLayout(context, Settings.Layout.SLIDER.toString());
            Intent intent = getSurahIntent(AyahViewActivity.class);
            intent.putExtra("ayahNumber", ayahNumber.toString());
            forceRestartActivity(intent);
            Toast.makeText(context, "Changed to " + Settings.Layout.SLIDER.toString() + " layout", Toast.LENGTH_LONG).show();
        } else if (R.id.action_change_ruku_parah_info == menuId) {
            // The preference is toggled first and then read back to learn its new state, which
            // drives both the snackbar text and settingsBuilder.
            PreferenceUtil.changeRukuInfoPreference(context);
            boolean showRukuInfo = Settings.AyahShowHide.showRukuInfo(context);
            showSnackbar(showRukuInfo ? "Ruku/Parah Info Visible Now" : "Ruku/Parah Info Hidden");
            settingsBuilder.setShowRukuInfo(showRukuInfo);
            loadList();
        } else if (R.id.action_change_tajweed == menuId) {
            // Unlike the ruku and words toggles, only the preference changes here before the list
            // is rebuilt.
            PreferenceUtil.changeTajweedPreference(context);
            showSnackbar(Settings.AyahShowHide.showTajweed(context) ? "Tajweed Shown Now" : "Tajweed Hidden Now");
            loadList();
        } else if (R.id.action_change_words == menuId) {
            PreferenceUtil.changeWordsPreference(context);
            boolean showWords = Settings.AyahShowHide.showWords(context);
            showSnackbar(showWords ? "Word by Word Translation Shown Now" : "Word by Word Translation Hidden Now");
            settingsBuilder.setShowWords(showWords);
            loadList();
        } else if (R.id.action_change_theme == menuId) {
            showSettingDialog("Select Theme", Settings.Theme.getDialogOptions(context), selectedOption -> {
                PreferenceUtil.setTheme(context, selectedOption);
                // The launching intent is reused with the current surah and ayah, so after the
                // restart onCreate applies the new theme through setupTheme at the same position.
                Intent intent = getIntent();
                intent.putExtra("surahNumber", surahNumber.toString());
                intent.putExtra("ayahNumber", ayahNumber.toString());
                forceRestartActivity(intent);
            });
        } else if (R.id.action_play_recitation == menuId) {
            // Recitation plays in AudioActivity; onRestart reopens the list where it stopped.
            audioInitiated = true;
            Intent audioIntent = new Intent(context, AudioActivity.class);
            // These extras are Integers, unlike the string extras that the reading screens in this
            // class send and parse.
            audioIntent.putExtra("surahNumber", surahNumber);
            audioIntent.putExtra("ayahNumber", ayahNumber);
            audioIntent.putExtra("playRecitation", true);
            audioIntent.putExtra("exitOnComplete", false);
            audioIntent.putExtra("playSurahIntroduction", false);
            startActivity(audioIntent);
        } else if (R.id.action_download_recitation == menuId) {
            DownloadUtil.downloadSurahAudioRecitation(context, surahNumber);
        } else if (R.id.action_delete_recitation == menuId) {
            DownloadUtil.deleteSurahAudioRecitation(context, surahNumber);
        } else {
            MenuUtil.handleMainMenuClick(context, menuId);
        }
        return true;
    }

    /**
     * Carries the surah number as a string, matching what initInputParams and the other reading
     * screens read with getStringExtra.
     */
    private Intent getSurahIntent(Class<?> activity) {
        Intent intent = new Intent(context, activity);
        intent.putExtra("surahNumber", surahNumber.toString());
        return intent;
    }

    private void showSnackbar(String text) {
        Snackbar.make(findViewById(android.R.id.content), text, Snackbar.LENGTH_LONG).show();
    }

    /**
     * Lists the options with the current one checked; a different choice is stored by onChange.
     */
    private void showSettingDialog(String title, final CharSequence[] items, final OnValue<String> onChange) {
        AyahUtil.getAlertDialog(context).setTitle(title).setItems(items, (dialog, item) -> {
            // The current option is shown with a "✓  " prefix. For example, "✓  QURAN" strips to
            // "QURAN", which no longer equals the item text, so reselecting the current option
            // calls nothing.
            String selectedOption = items[item].toString().replace("✓  ", "");
            if (items[item].toString().equals(selectedOption))
                onChange.accept(selectedOption);
        }).setNegativeButton("Cancel", null).show();
    }

    /**
     * Asks for a number from 1 to max; any other number is refused and the dialog shown again.
     */
    private void showGoToDialog(final String message, final String invalid, final int max, final OnValue<Integer> onNumber) {
        final EditText et = new EditText(context);
        // At most three digits, so 999 is the largest possible entry. TYPE_CLASS_NUMBER without
        // the signed flag keeps a minus sign out, so parseInt sees only digits or an empty string.
        et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
        et.setHint("1-" + max);
        et.setHintTextColor(Color.GRAY);
        et.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The text colour follows the dark or light theme so the entry stays readable on the
        // dialog.
        et.setTextColor(ContextCompat.getColor(context, Settings.Theme.isDarkTheme(context) ? R.color.white : R.color.colorPrimaryNight));

        AyahUtil.getAlertDialog(context)
                .setMessage(message)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton("GO", (dialogInterface, arg1) -> {
                    String entered = et.getText().toString();
                    // An empty field counts as 0, which falls below 1 and takes the invalid path.
                    int number = entered.isEmpty() ? 0 : Integer.parseInt(entered);
                    if (number < 1 || number > max) {
                        Toast.makeText(context, "Invalid Input. " + invalid + max, Toast.LENGTH_LONG).show();
                        // The dialog is rebuilt with a new empty EditText, so the rejected entry
                        // does not carry over.
                        showGoToDialog(message, invalid, max, onNumber);
                        return;
                    }
                    onNumber.accept(number);
                }).setCancelable(true).setView(et).show();
    }

    /**
     * A one-method callback that lets both go-to dialogs and both setting dialogs share a single
     * builder each.
     */
    private interface OnValue<T> {
        void accept(T value);
    }

    @Override
    public void onRestart() {
        super.onRestart();

        // onRestart also runs after returning from any other screen, and those returns keep the
        // list as it is.
        if (!audioInitiated)
            return;

        audioInitiated = false;
        // Expects "surah:ayah". For example, "2:255" gives surah "2" and ayah "255". Text without
        // a colon leaves lastRead with one element, and the read of lastRead[1] throws.
        String[] lastRead = PreferenceUtil.getLastReadAuto(context).split(":");
        Intent reusableIntent = getIntent();
        // Written into this activity's own intent so the restarted screen opens at the last-read
        // surah and ayah, which may differ from the current surah.
        reusableIntent.putExtra("surahNumber", lastRead[0]);
        reusableIntent.putExtra("ayahNumber", lastRead[1]);
        forceRestartActivity(reusableIntent);
    }

    private void forceRestartActivity(Intent reusableIntent) {
        // Finishing before starting keeps a single copy of the reading screen on the back stack.
        finish();
        startActivity(reusableIntent);
    }

    /**
     * AyahViewSettingsBuilder's settings plus the fonts that the list rows set themselves.
     */
    public static class AyahListSettingsBuilder extends AyahViewActivity.AyahViewSettingsBuilder {
        /**
         * Both fonts are looked up once per builder and shared by every row, so a font change
         * takes effect only with a new builder, which happens on a restart.
         */
        private final Typeface arabicFont;
        private final Typeface montserratFont;

        public AyahListSettingsBuilder(Context context) {
            super(context);
            arabicFont = Settings.ArabicFont.getSelectedFont(context);
            montserratFont = Settings.EnglishFont.MONTSERRAT.getFont(context);
        }

        public Typeface getArabicFont() {
            return arabicFont;
        }

        public Typeface getMontserratFont() {
            return montserratFont;
        }
    }
}
