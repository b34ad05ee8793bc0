/*
 * Lists every parah, with a search box and three links: two resume shortcuts and a bookmarks
 * screen. onCreateView loads the parah list once and hands it to the adapter. It then sets up the
 * search field, whatever the list holds. Typed text filters that list by English name, parah name
 * or number, and a hide reported by the scroll listener drops the field's focus.
 */
package com.alvifen.quranemajeedapp.org.qlf.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvifen.quranemajeedapp.org.qlf.R;
import com.alvifen.quranemajeedapp.org.qlf.activities.mushaf.ParahMushafBookmarksActivity;
import com.alvifen.quranemajeedapp.org.qlf.adapters.quran.ParahInfoAdapter;
import com.alvifen.quranemajeedapp.org.qlf.data.AyahTextService;
import com.alvifen.quranemajeedapp.org.qlf.data.HidingScrollListener;
import com.alvifen.quranemajeedapp.org.qlf.data.Settings;
import com.alvifen.quranemajeedapp.org.qlf.gridview.LinksAdapter;
import com.alvifen.quranemajeedapp.org.qlf.models.ParahInfo;
import com.alvifen.quranemajeedapp.org.qlf.utils.AyahUtil;
import com.alvifen.quranemajeedapp.org.qlf.utils.MenuUtil;

import java.util.ArrayList;
import java.util.List;

public class ParahIndexFragment extends Fragment {
    private final AyahTextService textService;
    private Context context;
    private RecyclerView recyclerView;
    private ParahInfoAdapter adapter;
    private EditText editTextSearch;
    /**
     * Loaded once in onCreateView and never reloaded, so filter always searches the full list.
     */
    private List<ParahInfo> parahInfoList;

    public ParahIndexFragment() {
        textService = new AyahTextService();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_parah_mushaf_index, container, false);

        context = getActivity();
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        parahInfoList = textService.getParahInfoList(context);
        adapter = new ParahInfoAdapter(context, parahInfoList);
        recyclerView.setAdapter(adapter);

        initializeSearchField(view);
        handleScrollForRecyclerView();
        setLinks(view);

        return view;
    }

    private void setLinks(View view) {
        // The click handler switches on the positions of these titles, so 0, 1 and 2 are Resume
        // Auto, Resume Manual and Bookmarks. Reordering the titles means reordering the cases.
        // icons holds one icon per title in the same order.
        String title[] = {"Resume Auto", "Resume Manual", "Bookmarks"};
        int icons[] = {R.drawable.ic_auto_history_link_icon, R.drawable.ic_history , R.drawable.ic_bookmark_link_icon};
        GridView linksGridView = view.findViewById(R.id.links_gridview);
        LinksAdapter linksMenuGridViewAdapter = new LinksAdapter(context,title,icons);
        linksGridView.setAdapter(linksMenuGridViewAdapter);
        addLinksListener(linksGridView);
    }

    private void addLinksListener(GridView linksGridView) {
        linksGridView.setOnItemClickListener((parent, v, position, id) -> {
            switch (position) {
                case 0:
                    // Which parah to resume is worked out by MenuUtil; this fragment only picks
                    // the auto or manual path.
                    MenuUtil.goToLastReadParahAuto(context);
                    break;
                case 1:
                    MenuUtil.goToLastReadParahManual(context);
                    break;
                case 2:
                    Intent intent = new Intent(context, ParahMushafBookmarksActivity.class);
                    context.startActivity(intent);
                    break;
            }
        });
    }

    private void handleScrollForRecyclerView() {
        recyclerView.addOnScrollListener(new HidingScrollListener() {
            @Override
            public void onHide() {
                // Dropping focus also restores the parah hint through the focus listener set in
                // initializeSearchField.
                editTextSearch.clearFocus();
            }

            @Override
            public void onShow() {
                //do nothing
            }
        });
    }

    /**
     * No size check here: the field is found and wired on every call, so editTextSearch is never
     * left null for the scroll listener.
     */
    private void initializeSearchField(View view) {
        editTextSearch = view.findViewById(R.id.editTextSearch);
        editTextSearch.setText("");
        editTextSearch.setHint(AyahUtil.SEARCH_PARAH_HINT);
        editTextSearch.setTypeface(Settings.EnglishFont.ROBOTO.getFont(context));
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
        editTextSearch.setOnFocusChangeListener((v, hasFocus) -> {
            if(hasFocus) editTextSearch.setHint("");
            else editTextSearch.setHint(AyahUtil.SEARCH_PARAH_HINT);
        });
    }

    /**
     * Compares names case-insensitively and checks the number against the raw query. The query "3"
     * keeps any parah whose number contains 3, such as 13, plus any whose names contain "3". An
     * empty query keeps them all.
     */
    private void filter(String text) {
        List<ParahInfo> filteredList = new ArrayList<>();
        for (ParahInfo parahInfo : parahInfoList) {
            String nameEnglish = parahInfo.getNameEnglish().toLowerCase();
            String parahName = parahInfo.getParahName().toLowerCase();
            String parahNumber = parahInfo.getParahNumber().toString();
            boolean matches = nameEnglish.contains(text.toLowerCase()) || parahName.contains(text.toLowerCase()) || parahNumber.contains(text);
            if (matches) filteredList.add(parahInfo);
        }
        adapter.filterList(filteredList);
    }
}
