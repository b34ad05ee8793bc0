/*
 * Lists the saved ayah bookmarks, with a search box that narrows them by number and a single
 * "Delete All" link. onCreateView loads the list first, because the info card, the search card and
 * the filter all read the bookmarks field that the load fills. The search card is set up only when
 * that first load has entries, and each text change calls filter, which hands a subset to the
 * current adapter. Confirming a delete-all reloads through updateRecyclerView, which builds a
 * fresh adapter and decides again whether the empty-state card shows.
 */
package com.alvifen.quranemajeedapp.org.qlf.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvifen.quranemajeedapp.org.qlf.R;
import com.alvifen.quranemajeedapp.org.qlf.adapters.quran.AyahBookmarksRecyclerAdapter;
import com.alvifen.quranemajeedapp.org.qlf.data.HidingScrollListener;
import com.alvifen.quranemajeedapp.org.qlf.data.Settings;
import com.alvifen.quranemajeedapp.org.qlf.gridview.LinksAdapter;
import com.alvifen.quranemajeedapp.org.qlf.models.AyahBookmark;
import com.alvifen.quranemajeedapp.org.qlf.utils.AyahBookmarkUtil;
import com.alvifen.quranemajeedapp.org.qlf.utils.AyahUtil;

import java.util.ArrayList;
import java.util.List;

public class BookmarksIndexFragment extends Fragment {
    private Context context;
    private RecyclerView recyclerView;
    private AyahBookmarksRecyclerAdapter adapter;
    private EditText editTextSearch;
    private CardView searchCard;
    private CardView infoCard;
    private TextView info;
    /**
     * Holds the last list loaded from AyahBookmarkUtil and is the list filter searches. The
     * delete-all click also replaces it from storage before checking whether there is anything to
     * delete.
     */
    private List<AyahBookmark> bookmarks;

    public BookmarksIndexFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_index_with_info, container, false);

        context = getActivity();
        searchCard = view.findViewById(R.id.search_field_card);
        infoCard = view.findViewById(R.id.info_card);
        info = view.findViewById(R.id.info_text);

        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Must run before initializeSearchField, which reads bookmarks.size() and would fail while
        // the list is still null. The info views that handleInfoText touches are looked up just
        // above.
        updateRecyclerView();

        initializeSearchField(view);
        handleScrollForRecyclerView();
        setLinks(view);

        return view;
    }

    /**
     * Builds a new adapter over a fresh load instead of updating the old one. Any filter applied
     * earlier is dropped from the display, while the text in the search field stays as typed.
     */
    private void updateRecyclerView() {
        bookmarks = AyahBookmarkUtil.getBookmarkList(context);
        adapter = new AyahBookmarksRecyclerAdapter(context, bookmarks);
        recyclerView.setAdapter(adapter);
        handleInfoText();
    }

    /**
     * Shows the card with a fixed message only when the list has no entries, and otherwise hides
     * it. Calling it after each reload keeps the card in step with the data.
     */
    private void handleInfoText() {
        boolean isNotEmpty = bookmarks.size() != 0;
        if(isNotEmpty) {
            infoCard.setVisibility(View.GONE);
        }
        else {
            infoCard.setVisibility(View.VISIBLE);
            info.setTypeface(Settings.EnglishFont.getDefaultFont().getFont(context));
            info.setText("Your bookmarks will appear here...");
            info.setTextSize(14);
            info.setVisibility(View.VISIBLE);
        }
    }

    private void setLinks(View view) {
        String title[] = {"Delete All"};
        int icons[] = {R.drawable.ic_clear_all_link};
        GridView linksGridView = view.findViewById(R.id.links_gridview);
        LinksAdapter linksMenuGridViewAdapter = new LinksAdapter(context,title,icons);
        linksGridView.setAdapter(linksMenuGridViewAdapter);
        addLinksListener(linksGridView);
    }

    private void addLinksListener(GridView linksGridView) {
        // Position 0 is the only entry, matching the one-element titles array in setLinks.
        linksGridView.setOnItemClickListener((parent, v, position, id) -> {
            switch (position) {
                case 0:
                    try {
                        // Reloads from storage instead of using the field, so the check runs
                        // against the bookmarks currently saved.
                        bookmarks = AyahBookmarkUtil.getBookmarkList(context);
                        if(bookmarks.size() == 0) {
                            Toast.makeText(context, "No bookmarks available.", Toast.LENGTH_LONG).show();
                        }
                        else {
                            AlertDialog.Builder alertDialog = AyahUtil.getAlertDialog(context);
                            alertDialog.setTitle("Delete All Bookmarks");
                            alertDialog.setMessage("Are you sure?");
                            // This handler runs later, after the try block has finished, so an
                            // exception thrown inside it is not caught by the catch below.
                            alertDialog.setPositiveButton("YES", (dialog, which) -> {
                                AyahBookmarkUtil.deleteAllBookmark(context);
                                updateRecyclerView();
                                Toast.makeText(context, "All bookmarks deleted.", Toast.LENGTH_LONG).show();
                                dialog.dismiss();
                            });
                            alertDialog.setNegativeButton("NO", (dialog, which) -> dialog.dismiss());
                            alertDialog.create().show();
                        }
                    }
                    catch (Exception e) {
                    }
                    break;
            }
        });
    }

    private void handleScrollForRecyclerView() {
        recyclerView.addOnScrollListener(new HidingScrollListener() {
            @Override
            public void onHide() {
                // Dropping focus also brings back the hint, through the focus listener set in
                // initializeSearchField.
                editTextSearch.clearFocus();
            }

            @Override
            public void onShow() {
                //do nothing
            }
        });
    }

    private void initializeSearchField(View view) {
        // Relies on updateRecyclerView having loaded bookmarks. With no bookmarks the search card
        // is hidden and editTextSearch is never looked up.
        boolean isNotEmpty = bookmarks.size() != 0;
        if(isNotEmpty) {
            searchCard.setVisibility(View.VISIBLE);
            editTextSearch = view.findViewById(R.id.editTextSearch);
            editTextSearch.setText("");
            editTextSearch.setHint(AyahUtil.GENERAL_URDU_SEARCH_HINT);
            editTextSearch.setTypeface(Settings.UrduFont.getSelectedFont(context));
            editTextSearch.setTextSize(15);
            editTextSearch.clearFocus();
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
            // Blanks the hint while the field has focus and restores it when focus leaves.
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
     * Keeps bookmarks whose ayah or surah number, as text, contains the query. For the query "2",
     * a bookmark in surah 2 and one at ayah 12 both match, and an empty query keeps every
     * bookmark.
     */
    private void filter(String text) {
        List<AyahBookmark> filteredList = new ArrayList<>();
        for (AyahBookmark bookmark : bookmarks) {
            String ayahNumber = bookmark.getAyahNumber().toString();
            String surahNumber = bookmark.getSurahNumber().toString();
            boolean matches = ayahNumber.contains(text.toLowerCase()) || surahNumber.contains(text.toLowerCase());
            if (matches) filteredList.add(bookmark);
        }
        adapter.filterList(filteredList);
    }
}
