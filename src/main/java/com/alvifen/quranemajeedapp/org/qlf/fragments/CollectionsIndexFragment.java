/*
 * Lists the user's collections, with a name search box and a "Create Collection" link that opens a
 * naming dialog. onCreateView loads the list before handleInfoText and initializeSearchField,
 * because both branch on its size. A successful create reloads the list into a new adapter. If the
 * search card is hidden, as it is after setup on an empty list, the create step then re-runs both
 * setup steps on the root view. Blank or duplicate names show a toast and open the dialog again.
 */
package com.alvifen.quranemajeedapp.org.qlf.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvifen.quranemajeedapp.org.qlf.R;
import com.alvifen.quranemajeedapp.org.qlf.activities.collections.CollectionsRecyclerAdapter;
import com.alvifen.quranemajeedapp.org.qlf.data.CollectionService;
import com.alvifen.quranemajeedapp.org.qlf.data.HidingScrollListener;
import com.alvifen.quranemajeedapp.org.qlf.data.Settings;
import com.alvifen.quranemajeedapp.org.qlf.gridview.LinksAdapter;
import com.alvifen.quranemajeedapp.org.qlf.models.Collection;
import com.alvifen.quranemajeedapp.org.qlf.utils.AyahUtil;

import java.util.ArrayList;
import java.util.List;

public class CollectionsIndexFragment extends Fragment {
    /**
     * Created once per fragment instance and used by updateRecyclerView to load the list.
     */
    private final CollectionService collectionService;
    private Context context;
    private RecyclerView recyclerView;
    private CollectionsRecyclerAdapter adapter;
    private EditText editTextSearch;
    private CardView searchCard;
    private CardView infoCard;
    /**
     * The list filter searches, so it is replaced together with the adapter in updateRecyclerView.
     */
    private List<Collection> collectionList;

    public CollectionsIndexFragment() {
        this.collectionService = new CollectionService();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_index_with_info, container, false);
        context = getActivity();
        searchCard = view.findViewById(R.id.search_field_card);
        infoCard = view.findViewById(R.id.info_card);

        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Has to run before handleInfoText and initializeSearchField, which read
        // collectionList.size() and would fail on a null list.
        updateRecyclerView();

        handleInfoText(view);
        initializeSearchField(view);
        handleScrollForRecyclerView();
        setLinks(view);

        return view;
    }

    /**
     * Replaces the adapter with one over the freshly loaded list. It does not touch the info card
     * or the search card.
     */
    private void updateRecyclerView() {
        collectionList = collectionService.getAllCollections(context);
        adapter = new CollectionsRecyclerAdapter(context, collectionList);
        recyclerView.setAdapter(adapter);
    }

    /**
     * With entries it hides the whole info card. With an empty list it only fills in the text and
     * leaves the card's visibility as it is. The create dialog calls it again with getView() once
     * the first collection exists.
     */
    private void handleInfoText(View view) {
        boolean isNotEmpty = collectionList.size() != 0;
        if(isNotEmpty) {
            infoCard.setVisibility(View.GONE);
        }
        else {
            TextView info = view.findViewById(R.id.info_text);
            info.setTypeface(Settings.EnglishFont.getDefaultFont().getFont(context));
            info.setText("Your collections will appear here...");
            info.setTextSize(14);
            info.setVisibility(View.VISIBLE);
        }
    }

    private void setLinks(View view) {
        String title[] = {"Create Collection"};
        int icons[] = {R.drawable.ic_add};
        GridView linksGridView = view.findViewById(R.id.links_gridview);
        LinksAdapter linksMenuGridViewAdapter = new LinksAdapter(context,title,icons);
        linksGridView.setAdapter(linksMenuGridViewAdapter);
        addLinksListener(linksGridView);
    }

    private void addLinksListener(GridView linksGridView) {
        // Position 0 is the only link, the "Create Collection" entry from setLinks.
        linksGridView.setOnItemClickListener((parent, v, position, id) -> {
            switch (position) {
                case 0:
                    showCreateCollectionDialog();
                    break;
            }
        });
    }

    private void handleScrollForRecyclerView() {
        recyclerView.addOnScrollListener(new HidingScrollListener() {
            @Override
            public void onHide() {
                // Dropping focus also restores the hint, through the focus listener, in the cases
                // where that listener was attached.
                editTextSearch.clearFocus();
            }

            @Override
            public void onShow() {
                //do nothing
            }
        });
    }

    private void initializeSearchField(View view) {
        boolean isNotEmpty = collectionList.size() != 0;
        // The scroll listener clears its focus whatever the list holds.
        editTextSearch = view.findViewById(R.id.editTextSearch);
        if(isNotEmpty) {
            searchCard.setVisibility(View.VISIBLE);
            editTextSearch.setText("");
            editTextSearch.setHint(AyahUtil.GENERAL_URDU_SEARCH_HINT);
            editTextSearch.setTypeface(Settings.UrduFont.getSelectedFont(context));
            editTextSearch.setTextSize(15);
            editTextSearch.clearFocus();
            // Filters in afterTextChanged, so every edit, including clearing the field, runs
            // filter again over the whole current list.
            editTextSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    String query = s.toString();
                    filter(query);
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }
            });
            editTextSearch.setOnFocusChangeListener((v, hasFocus) -> {
                if(hasFocus) editTextSearch.setHint("");
                else editTextSearch.setHint(AyahUtil.GENERAL_URDU_SEARCH_HINT);
            });
        }
        else {
            searchCard.setVisibility(View.GONE);
        }
    }

    /**
     * Matches the query as a case-insensitive substring of the collection name. The query "dua"
     * keeps "Morning Duas" because "morning duas" contains "dua", and an empty query keeps every
     * collection.
     */
    private void filter(String text) {
        List<Collection> filteredList = new ArrayList<>();
        for (Collection collection : collectionList) {
            String collectionName = collection.getCollectionName().toLowerCase();
            if (collectionName.contains(text.toLowerCase()))
                filteredList.add(collection);
        }
        adapter.filterList(filteredList);
    }

    /**
     * Builds the dialog by hand as a vertical layout holding a label and a text input. Each
     * rejected attempt opens a fresh dialog through a recursive call, so text typed before is not
     * carried over.
     */
    public void showCreateCollectionDialog() {

        AlertDialog.Builder alertDialog = AyahUtil.getAlertDialog(context);
        // A separate service instance from the field, used only by the Create handler below.
        CollectionService collectionService = new CollectionService();

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText input = new EditText(context);
        // White on the dark theme and colorPrimaryNight otherwise; the label and the input both
        // use it.
        int color = (Settings.Theme.isDarkTheme(context) ? ContextCompat.getColor(context, R.color.white) : ContextCompat.getColor(context, R.color.colorPrimaryNight));
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        input.setTextColor(color);
        // Caps the name at 100 characters, the same number written into the label below, so the
        // two must change together.
        input.setFilters(new InputFilter[] {new InputFilter.LengthFilter(100)});
        input.setGravity(Gravity.RIGHT);

        final TextView text = new TextView(context);
        String message = "\n   Enter Collection Name (Max " + 100 + " characters)";
        text.setText(message);
        text.setTextColor(color);

        layout.addView(text);
        layout.addView(input);
        alertDialog.setView(layout);
        alertDialog.setTitle("Create Collection");
        alertDialog.setPositiveButton("Create",
            (dialog, whichButton) -> {
                // Trimmed first, so a name made only of spaces counts as blank, and "  Quran  " is
                // passed on as "Quran".
                String collectionName = input.getText().toString().trim();
                if(!collectionName.equals("")) {
                    // A non-null result means a collection with this name already exists. How
                    // names are compared is decided inside CollectionService.
                    Collection collection = collectionService.getCollectionByName(context, collectionName);
                    if(collection == null) {
                        collectionService.createCollection(context, collectionName);
                        // Replaces both the adapter and collectionList, so a filter typed earlier
                        // no longer applies to what is shown.
                        updateRecyclerView();
                        // The first collection hides the empty-state card and sets up the search
                        // card, which onCreateView left hidden.
                        if(searchCard.getVisibility() == View.GONE) {
                            handleInfoText(getView());
                            initializeSearchField(getView());
                        }
                    }
                    else {
                        Toast.makeText(context, "Collection with this name already exists", Toast.LENGTH_LONG).show();
                        // Opens a new dialog instead of keeping this one, since an AlertDialog
                        // closes once a button handler returns.
                        showCreateCollectionDialog();
                    }
                } else {
                    Toast.makeText(context, "Invalid Input. Please Try again", Toast.LENGTH_LONG).show();
                    showCreateCollectionDialog();
                }
            });

        alertDialog.setNegativeButton("Cancel",
            (dialog, whichButton) -> dialog.cancel());

        alertDialog.show();
    }
}
