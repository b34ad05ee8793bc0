/*
 * Static helpers that turn menu choices and shortcut actions into screen launches and dialogs.
 * handleMainMenuClick maps an options-menu item ID either straight to an Intent or to one of the
 * dialog builders below. The jump dialog checks a surah and ayah before opening the ayah screen,
 * and it reopens itself on bad input. Each goToLastRead pair reads a saved position from
 * PreferenceUtil and hands it to a private launcher that packs it into string extras. No state is
 * kept between calls: every dialog is built fresh, and the only lasting effect is the intro-shown
 * preference that the intro dialog writes.
 */
package com.alvifen.quranemajeedapp.org.qlf.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.alvifen.quranemajeedapp.org.qlf.R;
import com.alvifen.quranemajeedapp.org.qlf.activities.main.AboutActivity;
import com.alvifen.quranemajeedapp.org.qlf.activities.main.SettingsActivity;
import com.alvifen.quranemajeedapp.org.qlf.activities.mushaf.ParahMushafActivity;
import com.alvifen.quranemajeedapp.org.qlf.activities.mushaf.RulesActivity;
import com.alvifen.quranemajeedapp.org.qlf.activities.notes.NotesActivity;
import com.alvifen.quranemajeedapp.org.qlf.activities.quran.AyahListActivity;
import com.alvifen.quranemajeedapp.org.qlf.activities.quran.AyahMushafActivity;
import com.alvifen.quranemajeedapp.org.qlf.activities.quran.AyahViewActivity;
import com.alvifen.quranemajeedapp.org.qlf.data.AyahTextService;
import com.alvifen.quranemajeedapp.org.qlf.data.Settings;
import com.alvifen.quranemajeedapp.org.qlf.models.SurahInfo;

/**
 * Has no instance state; every method is static and takes the Context it launches from, so any
 * caller holding a Context can use it.
 */
public class MenuUtil {

    /**
     * Target of the visit-website menu item, opened through a plain ACTION_VIEW intent so the
     * device picks the browser.
     */
    private static final String WEBSITE_URL = "http://www.publisher.example";

    /**
     * menuItemID is unboxed for each == comparison against the int resource IDs, so it must be
     * non-null. An ID that matches no branch falls through and does nothing.
     */
    public static void handleMainMenuClick(final Context context, Integer menuItemID) {
        if (R.id.action_settings == menuItemID) {
            context.startActivity(new Intent(context, SettingsActivity.class));
        } else if (R.id.action_jump == menuItemID) {
            showJumpToAyahDialog(context);
        } else if (R.id.action_app_introduction == menuItemID) {
            // The three intro items all reuse AboutActivity; only the "type" extra differs, and
            // the activity reads it to choose which text to show.
            Intent intent = new Intent(context, AboutActivity.class);
            intent.putExtra("type", "appIntro");
            context.startActivity(intent);
        } else if (R.id.action_author_introduction== menuItemID) {
            Intent intent = new Intent(context, AboutActivity.class);
            intent.putExtra("type", "authorIntro");
            context.startActivity(intent);
        } else if (R.id.action_tafseer_introduction == menuItemID) {
            Intent intent = new Intent(context, AboutActivity.class);
            intent.putExtra("type", "tafseerIntro");
            context.startActivity(intent);
        } else if (R.id.action_tajweed_rules == menuItemID) {
            context.startActivity(new Intent(context, RulesActivity.class));
        } else if (R.id.action_islamone == menuItemID) {
            // Passing true forces the intro dialog to appear even if its shown flag is already
            // set, because the user asked for it from the menu.
            showIslamOneIntro(context, true);
        } else if (R.id.action_visit_website == menuItemID) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(WEBSITE_URL)));
        } else if (R.id.action_rate_app == menuItemID) {
            // The package name forms the store listing ID, so the same code points at whichever
            // build is installed.
            String appPackageName = context.getPackageName();
            try {
                // The market: scheme is handled only by an installed store app; if none resolves
                // it, startActivity throws ActivityNotFoundException and the catch below takes
                // over.
                context.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + appPackageName)));
            } catch (ActivityNotFoundException anfe) {
                // No store app installed: open the store page in a browser instead
                context.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
            }
        }
    }

    /**
     * Builds a new dialog on each call, so the recursive reopen after bad input starts with empty
     * boxes. The positive button's standard AlertDialog behaviour dismisses the old dialog before
     * the new one shows.
     */
    public static void showJumpToAyahDialog(final Context context) {
        AlertDialog.Builder alertDialog = AyahUtil.getAlertDialog(context);

        // Created once per dialog and captured by the Jump lambda, where it looks up the entered
        // surah's ayah count and name.
        AyahTextService service = new AyahTextService();

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);

        EditText surahBox = new EditText(context);
        EditText ayahBox = new EditText(context);

        // A single color serves both labels and both boxes: white under the dark theme,
        // colorPrimaryNight otherwise.
        @ColorInt
        final int textColor = ContextCompat.getColor(context,
                Settings.Theme.isDarkTheme(context) ? R.color.white : R.color.colorPrimaryNight);
        // The length filter caps each box at three digits, so the largest value is 999 and
        // parseInt cannot overflow. The range checks in the Jump handler still reject 0 or 115 to
        // 999. LengthFilter holds no per-view state, so one array is shared by both boxes.
        InputFilter[] inputFilters = new InputFilter[]{new InputFilter.LengthFilter(3)};

        surahBox.setFilters(inputFilters);
        surahBox.setHintTextColor(Color.GRAY);
        // Number input shows a digits keyboard, so the text reaching parseInt is expected to hold
        // digits only.
        surahBox.setInputType(InputType.TYPE_CLASS_NUMBER);
        surahBox.setTextColor(textColor);

        ayahBox.setFilters(inputFilters);
        ayahBox.setHintTextColor(Color.GRAY);
        ayahBox.setInputType(InputType.TYPE_CLASS_NUMBER);
        ayahBox.setTextColor(textColor);

        TextView surahLabel = new TextView(context);
        // The leading newline and spaces put a blank line and an indent before each label, since
        // the layout sets no padding of its own.
        surahLabel.setText("\n   Enter Surah Number");
        surahLabel.setHint("1-114");
        surahLabel.setTextColor(textColor);

        TextView ayahLabel = new TextView(context);
        ayahLabel.setText("\n   Enter Ayah Number");
        ayahLabel.setTextColor(textColor);

        layout.addView(surahLabel);
        layout.addView(surahBox);
        layout.addView(ayahLabel);
        layout.addView(ayahBox);

        alertDialog.setView(layout);
        alertDialog.setTitle("Jump to Ayah");

        // Validation runs from the outside in: empty surah, surah range, empty ayah, then ayah
        // range against the looked-up count. Each failure shows a toast and reopens the dialog.
        alertDialog.setPositiveButton("Jump", (dialog, which) -> {
            String surah = surahBox.getText().toString().trim();
            String ayah = ayahBox.getText().toString().trim();

            if (!surah.equals("")) {
                int surahN = Integer.parseInt(surah);
                // The lookup runs before the 1–114 check, and its result is used only in the
                // branches inside that check.
                SurahInfo surahDetail = service.getSurahInfoBySurah(context, surahN);

                if (surahN >= 1 && surahN <= 114) {
                    if (!ayah.equals("")) {
                        int ayahN = Integer.parseInt(ayah);

                        // The upper bound comes from the service, not a constant. For example,
                        // surah 2 with ayah 300 passes the surah check but fails here if the
                        // service reports fewer than 300 ayahs, and the toast then quotes the real
                        // count.
                        if (ayahN >= 1 && ayahN <= surahDetail.getAyahCount()) {
                            // The layout preference chooses between the slider view and the list
                            // view, and both receive the same string extras. goToLastReadAyah uses
                            // the same choice.
                            Intent intent = new Intent(context, Settings.Layout.isSliderLayout(context) ?
                                    AyahViewActivity.class : AyahListActivity.class);
                            // Numbers travel as strings, which is the form goToLastReadAyah also
                            // uses, so the receiving activities read one format.
                            intent.putExtra("surahNumber", Integer.toString(surahN));
                            intent.putExtra("ayahNumber", Integer.toString(ayahN));
                            context.startActivity(intent);
                        } else {
                            Toast.makeText(context, "Invalid Input: Enter Ayah Number between 1 and " + surahDetail.getAyahCount()
                                    + " for Surah No. " + surahDetail.getSurahNumber() + " " + surahDetail.getNameEnglish(), Toast.LENGTH_LONG).show();
                            showJumpToAyahDialog(context);
                        }
                    } else {
                        // An empty ayah box gets the same message as an out-of-range one, giving
                        // the valid range for the surah already entered.
                        Toast.makeText(context, "Invalid Input: Enter Ayah Number between 1 and " + surahDetail.getAyahCount()
                                + " for Surah No. " + surahDetail.getSurahNumber() + " " + surahDetail.getNameEnglish(), Toast.LENGTH_LONG).show();
                        showJumpToAyahDialog(context);
                    }
                } else {
                    Toast.makeText(context, "Invalid Input: Enter Surah Number between 1 and 114", Toast.LENGTH_LONG).show();
                    showJumpToAyahDialog(context);
                }
            } else {
                // An empty surah box lands here and never reaches parseInt, which would throw on
                // an empty string.
                Toast.makeText(context, "Invalid Input: Enter Surah Number between 1 and 114", Toast.LENGTH_LONG).show();
                showJumpToAyahDialog(context);
            }
        });

        // Cancel only cancels this dialog and does not reopen it, which is the way out of the
        // retry loop.
        alertDialog.setNegativeButton("Cancel",
                (dialog, which) -> dialog.cancel());

        alertDialog.show();
    }

    /**
     * The Auto and Manual pairs in this class differ only in which PreferenceUtil getter supplies
     * the stored position; the private launcher does the rest.
     */
    public static void goToLastReadAyahAuto(Context parent) {
        goToLastReadAyah(parent, PreferenceUtil.getLastReadAuto(parent));
    }

    public static void goToLastReadAyahManual(Context parent) {
        goToLastReadAyah(parent, PreferenceUtil.getLastReadManual(parent));
    }

    /**
     * lastSeen must be "surah:ayah"; for example "2:255" splits into "2" and "255". A string with
     * no colon makes index 1 throw ArrayIndexOutOfBoundsException.
     */
    private static void goToLastReadAyah(Context parent, String lastSeen) {
        Intent intent = new Intent(parent, Settings.Layout.isSliderLayout(parent) ?
                AyahViewActivity.class : AyahListActivity.class);
        // The split parts go into the extras as strings without parsing, so no range check happens
        // here; the stored value is used as it stands.
        intent.putExtra("surahNumber", lastSeen.split(":")[0]);
        intent.putExtra("ayahNumber", lastSeen.split(":")[1]);
        parent.startActivity(intent);
    }

    public static void goToLastReadParahAuto(Context parent) {
        goToLastReadParahPosition(parent, PreferenceUtil.getLastReadParahPositionAuto(parent));
    }

    public static void goToLastReadParahManual(Context parent) {
        goToLastReadParahPosition(parent, PreferenceUtil.getLastReadParahPositionManual(parent));
    }

    /**
     * lastSeen must hold at least two elements: index 0 is the parah number and index 1 is the
     * scroll position to restore.
     */
    private static void goToLastReadParahPosition(Context parent, String[] lastSeen) {
        Intent intent = new Intent(parent, ParahMushafActivity.class);
        intent.putExtra("parahNumber", lastSeen[0]);
        intent.putExtra("scrollPosition", lastSeen[1]);
        // The "type" extra tells ParahMushafActivity which mushaf mode to open.
        intent.putExtra("type", Settings.Mushaf.QURAN_PARAH);
        parent.startActivity(intent);
    }

    public static void goToLastReadMushafAuto(Context parent) {
        goToLastReadMushaf(parent, PreferenceUtil.getLastReadMushafPositionAuto(parent));
    }

    public static void goToLastReadMushafManual(Context parent) {
        goToLastReadMushaf(parent, PreferenceUtil.getLastReadMushafPositionManual(parent));
    }

    /**
     * lastSeen holds the surah number at index 0 and the scroll position at index 1. Unlike
     * goToLastReadAyah, no stored ayah is used.
     */
    private static void goToLastReadMushaf(Context parent, String[] lastSeen) {
        Intent intent = new Intent(parent, AyahMushafActivity.class);
        intent.putExtra("surahNumber", lastSeen[0]);
        // The ayah is fixed at "1", so the surah opens from its start, and the saved scroll offset
        // then brings back the exact place.
        intent.putExtra("ayahNumber", "1");
        intent.putExtra("scrollPosition", lastSeen[1]);
        // The surah mode is sent as its string form, unlike the parah launcher, which passes the
        // Settings.Mushaf value directly.
        intent.putExtra("type", Settings.Mushaf.QURAN_SURAH.toString());
        parent.startActivity(intent);
    }

    /**
     * Both Integers are turned into strings to match the extras keys and format of the ayah
     * screens; a null argument throws NullPointerException from toString.
     */
    public static void goToNotesActivity(Context parent, Integer surahN, Integer ayahN) {
        Intent intent = new Intent(parent, NotesActivity.class);
        intent.putExtra("surahNumber", surahN.toString());
        intent.putExtra("ayahNumber", ayahN.toString());
        parent.startActivity(intent);
    }

    /**
     * The share text is built from fixed Urdu phrases, the author and app names from resources,
     * getSubInfo's paragraph, and finally the store URL on its own line.
     */
    public static void shareApp(Context context) {
        String packageName = context.getPackageName();
        String url = "http://play.google.com/store/apps/details?id=" + packageName;

        String appName = context.getString(R.string.app_name_urdu);
        String shareText = "\u0627\u0644\u062d\u0645\u062f \u0644\u0644\u06c1\u060c " + context.getString(R.string.author_name_urdu)
                + " \u06a9\u06cc \u062a\u0641\u0633\u06cc\u0631\u0650 \u0642\u0631\u0627\u0653\u0646 \"" + appName + "\" " +
                getSubInfo() + "\n" + url;

        // The subject serves as EXTRA_SUBJECT for apps that support one and as the chooser's
        // title.
        String subject = "Share " + appName + " App";
        Intent intent = new Intent(Intent.ACTION_SEND);

        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, shareText);

        // createChooser makes the system show the app picker each time instead of reusing a
        // default share target.
        context.startActivity(Intent.createChooser(intent, subject));
    }

    /**
     * The dialog shows when the user opened it from the menu, or on an automatic call the first
     * time, before the shown flag is set. Otherwise the call does nothing.
     */
    public static void showIslamOneIntro(final Context context, boolean userOptedIn) {
        if (userOptedIn || !PreferenceUtil.isIslamOneIntroShown(context)) {
            // Only the builder from AyahUtil is reused for styling; create() gives an AlertDialog
            // so its window can be reached after show().
            AlertDialog alertDialog = AyahUtil.getAlertDialog(context).create();

            alertDialog.setMessage("\u0627\u0644\u0633\u0644\u0627\u0645 \u0639\u0644\u06cc\u06a9\u0645\u060c\n" +
                    "\u0627\u0644\u062d\u0645\u062f\u0644\u0644\u06c1 \u06c1\u0645 \u0646\u06d2 IslamOne \u06a9\u06d2 \u0646\u0627\u0645 \u0633\u06d2 \u0627\u06cc\u06a9 \u062c\u0627\u0645\u0639 \u0627\u0648\u0631 \u0645\u0633\u062a\u0646\u062f \u0627\u06cc\u067e\u0644\u06cc\u06a9\u06cc\u0634\u0646 \u062a\u06cc\u0627\u0631 \u06a9\u06cc \u06c1\u06d2 \u062c\u0633 \u0645\u06cc\u06ba \u0627\u06cc\u06a9 \u06c1\u06cc \u0627\u06cc\u067e \u0645\u06cc\u06ba \u0622\u067e \u0627\u0633\u062a\u0641\u0627\u062f\u06c1 \u06a9\u0631 \u0633\u06a9\u062a\u06d2 \u06c1\u06cc\u06ba:\n" +
                    "* \u0627\u0631\u062f\u0648 \u06a9\u06cc 9 \u0627\u0648\u0631 \u0627\u0646\u06af\u0644\u0634 \u06a9\u06cc 2 \u0645\u0633\u062a\u0646\u062f \u062a\u0631\u06cc\u0646 \u062a\u0641\u0627\u0633\u06cc\u0631\n" +
                    "* \u0627\u0631\u062f\u0648 \u06a9\u06d2 10 \u0627\u0648\u0631 \u0627\u0646\u06af\u0644\u0634 \u06a9\u06d2 8 \u0645\u0633\u062a\u0646\u062f \u062a\u0631\u0627\u062c\u0645 \u0642\u0631\u0622\u0646\n" +
                    "* \u0627\u0631\u062f\u0648 \u06a9\u06d2 2 \u0627\u0648\u0631 \u0627\u0646\u06af\u0644\u0634 \u06a9\u0627 1 \u0631\u0646\u06af\u06cc\u0646 \u0644\u0641\u0638\u06cc \u062a\u0631\u062c\u0645\u06c1\n" +
                    "* \u0627\u062d\u0627\u062f\u06cc\u062b \u06a9\u06cc 11 \u0645\u0633\u062a\u0646\u062f \u0627\u0648\u0631 \u0645\u0634\u06c1\u0648\u0631 \u06a9\u062a\u0628\n" +
                    "* \u0622\u0633\u0627\u0646 \u0627\u0648\u0631 \u0645\u06a9\u0645\u0644 \u0633\u06cc\u0631\u062a \u0627\u0644\u0646\u0628\u06cc \ufdfa\n" +
                    "* \u062c\u0644\u06cc\u0644 \u0627\u0644\u0642\u062f\u0631 \u0635\u062d\u0627\u0628\u06c1 \u06a9\u0631\u0627\u0645 \u06a9\u06cc \u0633\u06cc\u0631\u062a \u0645\u0628\u0627\u0631\u06a9\u06c1\n" +
                    "* 38 \u0642\u0631\u0627\u0621 \u06a9\u06cc \u062e\u0648\u0628\u0635\u0648\u0631\u062a \u0622\u0648\u0627\u0632 \u0645\u06cc\u06ba \u062a\u0644\u0627\u0648\u062a \u0642\u0631\u0622\u0646\n" +
                    "* \u0635\u0628\u062d \u0648 \u0634\u0627\u0645 \u06a9\u06d2 \u0627\u0630\u06a9\u0627\u0631 \u0627\u0648\u0631 \u062f\u0639\u0627\u0626\u06cc\u06ba\n" +
                    "* \u0631\u0648\u0632\u0645\u0631\u06c1 \u06a9\u06d2 \u0641\u0642\u06c1\u06cc \u0645\u0633\u0627\u0626\u0644 \u0633\u06d2 \u0645\u062a\u0639\u0644\u0642 \u0631\u06c1\u0646\u0645\u0627\u0626\u06cc\n" +
                    "* \u062a\u0641\u0627\u0633\u06cc\u0631 \u0627\u0648\u0631 \u0627\u062d\u0627\u062f\u06cc\u062b \u0645\u06cc\u06ba \u062a\u06cc\u0632 \u0627\u0648\u0631 \u0633\u0645\u0627\u0631\u0679 \u0633\u0631\u0686\n" +
                    "* \u062e\u0648\u0628\u0635\u0648\u0631\u062a \u0627\u0648\u0631 \u062f\u06cc\u062f\u06c1 \u0632\u06cc\u0628 \u0639\u0631\u0628\u06cc \u0627\u0648\u0631 \u0627\u0631\u062f\u0648 \u0641\u0648\u0646\u0679\u0633\n" +
                    "* \u0622\u0633\u0627\u0646 \u06a9\u0627\u067e\u06cc \u0627\u0648\u0631 \u0634\u06cc\u0626\u0631 \u0645\u062e\u062a\u0644\u0641 \u0622\u067e\u0634\u0646\u0632 \u06a9\u06d2 \u0633\u0627\u062a\u06be\n" +
                    "* \u0627\u06cc\u067e customize \u06a9\u0631\u0646\u06d2 \u06a9\u06d2 \u0648\u0633\u06cc\u0639 \u0627\u062e\u062a\u06cc\u0627\u0631\u0627\u062a\n" +
                    "* \u0627\u0633 \u06a9\u06d2 \u0639\u0644\u0627\u0648\u06c1 \u0627\u0648\u0631 \u0628\u06be\u06cc \u0628\u06c1\u062a \u06a9\u0686\u06be\u06d4\u06d4\u06d4\n\n" +
                    "\u0627\u0644\u062d\u0645\u062f\u0644\u0644\u06c1 \u06c1\u0645 \u0646\u06d2 IslamOne \u0627\u06cc\u067e \u06a9\u0648 \u0641\u06cc \u0633\u0628\u06cc\u0644 \u0627\u0644\u0644\u06c1 \u0634\u0627\u0626\u0639 \u06a9\u06cc\u0627 \u06c1\u06d2\u06d4 \u06c1\u0645\u0627\u0631\u06cc \u062f\u0648\u0633\u0631\u06cc \u062a\u0645\u0627\u0645 \u0627\u06cc\u067e\u0633 \u06a9\u06cc \u0637\u0631\u062d \u06cc\u06c1 \u0628\u06be\u06cc \u0627\u06cc\u06a9 \u0645\u06a9\u0645\u0644 Non-profit \u0627\u06cc\u067e \u06c1\u06d2 \u062c\u0633 \u0645\u06cc\u06ba \u06a9\u0633\u06cc \u0642\u0633\u0645 \u06a9\u06d2 \u0627\u0634\u062a\u06c1\u0627\u0631\u0627\u062a \u0646\u06c1\u06cc\u06ba \u062f\u06a9\u06be\u0627\u0626\u06d2 \u062c\u0627\u062a\u06d2 \u0627\u0648\u0631 \u0646\u06c1 \u06c1\u06cc \u0639\u0637\u06cc\u0627\u062a \u0648\u063a\u06cc\u0631\u06c1 \u06a9\u0627 \u0645\u0637\u0627\u0644\u0628\u06c1 \u06a9\u06cc\u0627 \u062c\u0627\u062a\u0627 \u06c1\u06d2\u06d4 \u0622\u067e \u0633\u06d2 \u06af\u0632\u0627\u0631\u0634 \u06c1\u06d2 \u06a9\u06c1 \u062e\u0648\u062f \u0628\u06be\u06cc IslamOne \u0627\u06cc\u067e \u0627\u0646\u0633\u0679\u0627\u0644 \u06a9\u0631 \u06a9\u06d2 \u0627\u0633 \u0633\u06d2 \u0627\u0633\u062a\u0641\u0627\u062f\u06c1 \u06a9\u0631\u06cc\u06ba \u0627\u0648\u0631 \u0627\u067e\u0646\u06d2 \u0639\u0632\u06cc\u0632 \u0648 \u0627\u0642\u0627\u0631\u0628 \u0627\u0648\u0631 \u062f\u0648\u0633\u062a \u0627\u062d\u0628\u0627\u0628 \u06a9\u06d2 \u0633\u0627\u062a\u06be \u0634\u06cc\u0626\u0631 \u0628\u06be\u06cc \u06a9\u0631\u06cc\u06ba\u06d4\n\n" +
                    "\u0627\u06cc\u067e \u0627\u0646\u0633\u0679\u0627\u0644 \u06a9\u0631\u0646\u06d2 \u06a9\u06d2 \u0644\u0626\u06d2 Google \u06cc\u0627 PlayStore \u067e\u0631 \u062c\u0627 \u06a9\u0631 IslamOne \u0633\u0631\u0686 \u06a9\u0631\u06cc\u06ba\u06d4\n" +
                    "\u062c\u0632\u0627\u06a9 \u0627\u0644\u0644\u06c1 \u062e\u06cc\u0631");

            // A single neutral button only dismisses; the dialog starts no action.
            alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "Ok",
                    (dialog, which) -> dialog.dismiss());

            // show() must come first, because the message TextView inside the window can only be
            // found and styled once the dialog has been shown.
            alertDialog.show();

            if (alertDialog.getWindow() != null) {
                // android.R.id.message is the platform ID of the TextView that AlertDialog fills
                // from setMessage, so restyling it changes the displayed message.
                TextView textView = alertDialog.getWindow().findViewById(android.R.id.message);
                textView.setTypeface(Settings.UrduFont.getSelectedFont(context));
                // The message is drawn two units smaller than the user's Urdu text size; for
                // example, a setting of 20 gives 18.
                textView.setTextSize(PreferenceUtil.getUrduTextFontSize(context) - 2);
                // Right gravity aligns the right-to-left Urdu text to the right edge of the
                // dialog.
                textView.setGravity(Gravity.RIGHT);

                // The shown flag is written only inside the window-null check, so if no window is
                // found the automatic call will try again next time.
                PreferenceUtil.setIslamOneIntroShown(context);
            }
        }
    }

    /**
     * Returns a fixed Urdu paragraph that shareApp places between the app name and the store URL.
     * Its last line ends with a newline, and shareApp adds one more before the URL.
     */
    private static String getSubInfo() {
        return "\u0627\u0628 \u0627\u06cc\u0646\u0688\u0631\u0627\u0626\u0688 \u0627\u06cc\u067e \u06a9\u06cc \u0635\u0648\u0631\u062a \u0645\u06cc\u06ba \u062f\u0633\u062a\u06cc\u0627\u0628 \u06c1\u06d2 \u062c\u0633 \u06a9\u06d2 \u062e\u0648\u0628\u0635\u0648\u0631\u062a \u0688\u06cc\u0632\u0627\u0626\u0646 \u0627\u0648\u0631 \u0645\u0646\u0641\u0631\u062f \u0641\u06cc\u0686\u0631\u0632 \u06a9\u06d2 \u0630\u0631\u06cc\u0639\u06d2 \u0627\u0653\u067e \u0627\u0653\u0633\u0627\u0646\u06cc \u0627\u0648\u0631 \u0633\u06c1\u0648\u0644\u062a \u06a9\u06d2 \u0633\u0627\u062a\u06be \u0642\u0631\u0627\u0653\u0646 \u0645\u062c\u06cc\u062f \u06a9\u06d2 \u062a\u0631\u062c\u0645\u06c1 \u0627\u0648\u0631 \u062a\u0641\u0633\u06cc\u0631 \u06a9\u0627 \u0645\u0637\u0627\u0644\u0639\u06c1 \u06a9\u0631 \u0633\u06a9\u062a\u06d2 \u06c1\u06cc\u06ba\u06d4\n\n" +
                "\u0627\u0644\u0644\u06c1 \u062a\u0639\u0627\u0644\u06cc\u0670 \u06a9\u06d2 \u0641\u0636\u0644 \u0633\u06d2 \u06cc\u06c1 \u0627\u06cc\u06a9 \u0645\u06a9\u0645\u0644 \u0641\u0631\u06cc \u0627\u0633\u0644\u0627\u0645\u06a9 \u0627\u06cc\u067e \u06c1\u06d2 \u062c\u0633 \u0645\u06cc\u06ba \u06a9\u0633\u06cc \u0642\u0633\u0645 \u06a9\u06d2 \u0627\u0634\u062a\u06c1\u0627\u0631\u0627\u062a \u0646\u06c1\u06cc\u06ba \u062f\u06a9\u06be\u0627\u0626\u06d2 \u062c\u0627\u062a\u06d2 \u0627\u0648\u0631 \u0646\u06c1 \u06c1\u06cc \u06a9\u0633\u06cc \u0642\u0633\u0645 \u06a9\u06d2 \u0645\u0627\u06c1\u0627\u0646\u06c1 \u0686\u0627\u0631\u062c\u0632 \u06cc\u0627 \u0639\u0637\u06cc\u0627\u062a \u06a9\u0627 \u0645\u0637\u0627\u0644\u0628\u06c1 \u06a9\u06cc\u0627 \u062c\u0627\u062a\u0627 \u06c1\u06d2\u06d4\n\n" +
                "\u0627\u0653\u067e \u0633\u06d2 \u06af\u0632\u0627\u0631\u0634 \u06c1\u06d2 \u06a9\u06c1 \u062e\u0648\u062f \u0628\u06be\u06cc \u0627\u06cc\u067e \u0627\u0646\u0633\u0679\u0627\u0644 \u06a9\u0631 \u06a9\u06d2 \u0627\u0633 \u0633\u06d2 \u0627\u0633\u062a\u0641\u0627\u062f\u06c1 \u06a9\u0631\u06cc\u06ba \u0627\u0648\u0631 \u0627\u067e\u0646\u06d2 \u0639\u0632\u06cc\u0632 \u0648 \u0627\u0642\u0627\u0631\u0628 \u0627\u0648\u0631 \u062f\u0648\u0633\u062a \u0627\u062d\u0628\u0627\u0628 \u06a9\u06d2 \u0633\u0627\u062a\u06be \u0627\u0633 \u0627\u06cc\u067e \u06a9\u0648 \u0634\u06cc\u0626\u0631 \u0628\u06be\u06cc \u06a9\u0631\u06cc\u06ba\u06d4 \u062c\u0632\u0627\u06a9\u0645 \u0627\u0644\u0644\u06c1 \u062e\u06cc\u0631\u0627\u064b\n\n" +
                "\u0627\u06cc\u067e \u0627\u0646\u0633\u0679\u0627\u0644 \u06a9\u0631\u0646\u06d2 \u06a9\u06d2 \u0644\u0626\u06d2 \u0646\u06cc\u0686\u06d2 \u062f\u06cc\u0626\u06d2 \u06af\u0626\u06d2 \u0644\u0646\u06a9 \u067e\u0631 \u06a9\u0644\u06a9 \u06a9\u0631\u06cc\u06ba:\n";
    }
}
