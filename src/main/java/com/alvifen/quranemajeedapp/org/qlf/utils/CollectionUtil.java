/*
 * Drives the "add to collection" flow and opens saved collection items. handleAddToCollection asks
 * whether to use an existing collection or create one; it goes straight to creation when
 * CollectionService reports no collections. Both paths set the item's collection name and insert
 * the item. On success they open addCollectionItemComments on the row returned by
 * getLatestCollectionItem. Item types are matched by the integer from CollectionItem.getType()
 * against CollectionItemType numbers. That same number picks the display text and the target
 * activity.
 */
package com.alvifen.quranemajeedapp.org.qlf.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.alvifen.quranemajeedapp.org.qlf.R;
import com.alvifen.quranemajeedapp.org.qlf.activities.mushaf.ParahMushafActivity;
import com.alvifen.quranemajeedapp.org.qlf.activities.quran.AyahListActivity;
import com.alvifen.quranemajeedapp.org.qlf.activities.quran.AyahMushafActivity;
import com.alvifen.quranemajeedapp.org.qlf.activities.quran.AyahViewActivity;
import com.alvifen.quranemajeedapp.org.qlf.data.CollectionService;
import com.alvifen.quranemajeedapp.org.qlf.data.Settings;
import com.alvifen.quranemajeedapp.org.qlf.models.CollectionItem;

import java.util.List;

public class CollectionUtil {

    /**
     * The numbers 1, 2 and 3 are compared with CollectionItem.getType(), so the values must stay
     * equal to what is stored for each item.
     */
    public enum CollectionItemType {
        AYAH(1),
        PARAH(2),
        SURAH(3);

        private final int typeNumber;

        CollectionItemType(int typeNumber) {
            this.typeNumber = typeNumber;
        }

        public int getTypeNumber() {
            return typeNumber;
        }
    }

    /**
     * Builds display text from fixed label strings plus the item's numbers, chosen by type.
     * Comments, when present, go on a second line. A type number outside 1 to 3 yields only the
     * comment part, or an empty string.
     */
    public static String getFormattedCollectionItemName(CollectionItem collectionItem) {

        String localisedText = "";

        if (CollectionItemType.AYAH.getTypeNumber() == collectionItem.getType()) {
            localisedText = String.format("%s %s  %d  %s  %d",
                    "\u0633\u0648\u0631\u06c3 ",
                    collectionItem.getLabel(),
                    collectionItem.getSurahNumber(),
                    "\u0627\u0653\u06cc\u062a \u0646\u0645\u0628\u0631",
                    collectionItem.getAyahNumber());

        } else if (CollectionItemType.PARAH.getTypeNumber() == collectionItem.getType()) {
            localisedText = String.format("%s %d",
                    "\u067e\u0627\u0631\u06c1 \u0646\u0645\u0628\u0631",
                    collectionItem.getParahNumber());

        } else if (CollectionItemType.SURAH.getTypeNumber() == collectionItem.getType()) {
            localisedText = String.format("%s %d",
                    "\u0633\u0648\u0631\u06c3 \u0646\u0645\u0628\u0631",
                    collectionItem.getSurahNumber());
        }

        localisedText += !TextUtil.isEmpty(collectionItem.getComments()) ?
            "\n" + collectionItem.getComments() : "";

        return localisedText;
    }

    /**
     * Picks the screen by item type and passes every value as a String extra. Ayah items open the
     * slider or the list view depending on the layout setting. Parah and surah items also pass
     * their saved scroll location.
     */
    public static void openCollectionItem(Context context, CollectionItem collectionItem) {

        Intent intent = null;
        if (CollectionItemType.AYAH.getTypeNumber() == collectionItem.getType()) {
            intent = new Intent(context,
                    Settings.Layout.isSliderLayout(context) ?
                            AyahViewActivity.class : AyahListActivity.class);

            intent.putExtra("surahNumber", String.valueOf(collectionItem.getSurahNumber()));
            intent.putExtra("ayahNumber", String.valueOf(collectionItem.getAyahNumber()));

        } else if (CollectionItemType.PARAH.getTypeNumber() == collectionItem.getType()) {
            intent = new Intent(context, ParahMushafActivity.class);
            intent.putExtra("parahNumber", String.valueOf(collectionItem.getParahNumber()));
            intent.putExtra("scrollPosition", String.valueOf(collectionItem.getParahLocation()));

        } else if (CollectionItemType.SURAH.getTypeNumber() == collectionItem.getType()) {
            intent = new Intent(context, AyahMushafActivity.class);
            intent.putExtra("surahNumber", String.valueOf(collectionItem.getSurahNumber()));
            // A surah item always starts at ayah 1; the saved scroll position restores the place
            // within the surah.
            intent.putExtra("ayahNumber", "1");
            intent.putExtra("scrollPosition", String.valueOf(collectionItem.getSurahLocation()));
            intent.putExtra("type",
                Settings.Mushaf.QURAN_SURAH.toString());
        }
        context.startActivity(intent);
    }

    /**
     * Runs after an item has already been inserted, so SKIP still reports success and DONE only
     * updates the comment on the existing row.
     */
    private static void addCollectionItemComments(final Context context,
                                                  final CollectionItem collectionItem) {
        final int MAX_COMMENT_LENGTH = 300;
        AlertDialog.Builder alert = AyahUtil.getAlertDialog(context);

        LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.VERTICAL);

        final EditText commentEditText = new EditText(context);

        // The same color rule is used in showCreateCollectionDialog: white text on the dark theme,
        // the night primary color otherwise.
        int textColor = ContextCompat.getColor(context, (Settings.Theme.isDarkTheme(context) ?
            R.color.white : R.color.colorPrimaryNight));

        commentEditText.setTextColor(textColor);

        // LengthFilter stops typing at 300 characters, so the saved comment can never exceed that
        // limit.
        commentEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_COMMENT_LENGTH)});
        commentEditText.setGravity(Gravity.RIGHT);
        commentEditText.setLines(5);

        TextView lblPreferenceTitle = new TextView(context);
        lblPreferenceTitle.setText("\n   Enter Comment (Max " + MAX_COMMENT_LENGTH + " characters)");
        lblPreferenceTitle.setTextColor(textColor);

        ll.addView(lblPreferenceTitle);
        ll.addView(commentEditText);

        alert.setView(ll);

        alert.setTitle("Add Comment");

        alert.setPositiveButton("DONE", (DialogInterface dialog, int whichButton) -> {
            CollectionService collectionService = new CollectionService();

            //get comment text from edittext
            String commentEditTextValue = commentEditText.getText().toString().trim();
            // The trimmed text replaces any earlier comment; an empty entry stores an empty
            // comment.
            collectionItem.setComments(commentEditTextValue);

            boolean isCollectionUpdated = collectionService.updateCollectionItem(context, collectionItem);

            // Only the update result is reported here; the insert already succeeded before this
            // dialog opened.
            Toast.makeText(context, isCollectionUpdated ?
                "Added to collection successfully" : "Some unknown error occured",
                Toast.LENGTH_SHORT).show();
        });

        alert.setNegativeButton("SKIP", (dialog, whichButton) -> {
            Toast.makeText(context, "Added to collection successfully",
                Toast.LENGTH_SHORT).show();
            dialog.cancel();
        });

        alert.show();
    }

    public static void handleAddToCollection(final Context context,
                                             final CollectionItem collectionItem) {
        CollectionService collectionService = new CollectionService();
        List<String> optionsList = collectionService.getAllCollectionOptions(context);

        //if no collection exist insert new collection
        if (optionsList == null || optionsList.size() == 0) {
            showCreateCollectionDialog(context, collectionItem);
            return;
        }

        final CharSequence[] items = {"Add to existing collection", "Create new collection"};

        final AlertDialog.Builder alert = AyahUtil.getAlertDialog(context);
        alert.setTitle("Select Option");

        alert.setItems(items, (dialog, item) -> {
            String selectedOption = items[item].toString();
            // The tapped row is matched by its label text; index 0 adds to an existing collection
            // and index 1 creates a new one.
            if (selectedOption.equals(items[0].toString())) {
                addToCollection(context, collectionItem);

            } else if (selectedOption.equals(items[1].toString())) {
                showCreateCollectionDialog(context, collectionItem);
            }
        });

        alert.show();
    }

    /**
     * Lists the collections again at call time rather than reusing the caller's list. If none
     * exist, only a toast is shown.
     */
    private static void addToCollection(final Context context, final CollectionItem collectionItem) {
        CollectionService collectionService = new CollectionService();
        List<String> optionsList = collectionService.getAllCollectionOptions(context);

        if (optionsList == null || optionsList.size() == 0) {
            Toast.makeText(context, "No collections found.\nPlease create a new collection first.", Toast.LENGTH_LONG).show();
            return;
        }
        final String[] collectionNames = optionsList.toArray(new String[optionsList.size()]);

        AlertDialog.Builder alert = AyahUtil.getAlertDialog(context);

        alert.setTitle("Select Collection");

        alert.setItems(collectionNames, (dialog, item) -> {
            String selectedText = collectionNames[item].toString();
            // The chosen name is written onto the caller's item before insertion, so the same
            // object now carries that collection name.
            collectionItem.setCollectionName(selectedText);
            boolean isCollectionInserted = collectionService.createCollectionItem(context, collectionItem);
            if (isCollectionInserted) {
                // Comments are attached to the newest stored item, not to the passed object. This
                // relies on the insert just above being the latest row.
                addCollectionItemComments(context, collectionService.getLatestCollectionItem(context));
            } else {
                Toast.makeText(context, "Some unknown error occured",
                    Toast.LENGTH_SHORT).show();
            }
        });

        alert.show();
    }

    /**
     * Validates the typed name and, on empty or duplicate input, shows a toast and opens a fresh
     * copy of this dialog. On success it creates the collection, then inserts the item into it,
     * then asks for comments.
     */
    public static void showCreateCollectionDialog(final Context context,
                                                  final CollectionItem collectionItem) {
        final int MAX_COLLECTION_NAME_LENGTH = 100;
        AlertDialog.Builder alert = AyahUtil.getAlertDialog(context);
        CollectionService collectionService = new CollectionService();

        LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.VERTICAL);

        final EditText textInput = new EditText(context);

        int textColor = ContextCompat.getColor(context, (Settings.Theme.isDarkTheme(context) ?
            R.color.white : R.color.colorPrimaryNight));

        // The input is limited to 100 characters by the filter below.
        textInput.setInputType(InputType.TYPE_CLASS_TEXT);
        textInput.setTextColor(textColor);
        textInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_COLLECTION_NAME_LENGTH)});
        textInput.setGravity(Gravity.RIGHT);

        TextView txtPreferenceTitle = new TextView(context);
        txtPreferenceTitle.setText(
            "\n   Enter Collection Name (Max " + MAX_COLLECTION_NAME_LENGTH + " characters)");
        txtPreferenceTitle.setTextColor(textColor);
        textInput.setHint(AyahUtil.COLLECTION_NAME_HINT);

        ll.addView(txtPreferenceTitle);
        ll.addView(textInput);

        alert.setView(ll);

        alert.setTitle("Create Collection");

        alert.setPositiveButton("Create", (DialogInterface dialog, int whichButton) -> {
            String collectionName = textInput.getText().toString().trim();
            // Single quotes are removed after trimming. For example "Ali's notes" becomes "Alis
            // notes", and a name made only of quotes and spaces ends up empty.
            collectionName = collectionName.replace("'", "");

            //check if user input is not empty string
            if (!collectionName.equals("")) {

                // check if collection with same name already exist
                if (collectionService.getCollectionByName(context, collectionName) == null) {
                    // The collection row has to exist before the item is inserted with its name.
                    boolean isCollectionInserted =
                        collectionService.createCollection(context, collectionName);

                    if (isCollectionInserted) {
                        collectionItem.setCollectionName(collectionName);

                        boolean isCollectionItemInserted =
                            collectionService.createCollectionItem(context, collectionItem);

                        if (isCollectionItemInserted) {
                            addCollectionItemComments(context,
                                collectionService.getLatestCollectionItem(context));
                        } else {
                            Toast.makeText(context, "Some unknown error occured",
                                Toast.LENGTH_SHORT).show();
                        }
                    } else {

                        Toast.makeText(context, "Some unknown error occured",
                            Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(context, "Collection with this name already exists",
                        Toast.LENGTH_LONG).show();
                    // Reopening the dialog lets the user try another name. The item is passed
                    // along so the flow can still finish.
                    showCreateCollectionDialog(context, collectionItem);
                }

            } else {
                Toast.makeText(context,
                    "Invalid Input. Please Try again",
                    Toast.LENGTH_LONG).show();
                showCreateCollectionDialog(context, collectionItem);
            }
        });

        alert.setNegativeButton("Cancel", (dialog, whichButton) -> dialog.cancel());

        alert.show();
    }
}
