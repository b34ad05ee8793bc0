/*
 * Builds the surah index screen: a scrollable list of surahs, a search box that narrows it, and a
 * grid of shortcut links. onCreateView reads the mode from the arguments and loads the full surah
 * list once from AyahTextService. It binds that list to SurahInfoAdapter, then wires the search
 * field, the scroll listener and the links. Each keystroke runs filter over the kept full list and
 * hands only the subset to the adapter. The mode picks both the link labels and how a tapped
 * position is handled, so the two must stay in step.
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
import com.alvifen.quranemajeedapp.org.qlf.activities.mushaf.SurahMushafBookmarksActivity;
import com.alvifen.quranemajeedapp.org.qlf.activities.notes.NotesViewActivity;
import com.alvifen.quranemajeedapp.org.qlf.activities.quran.AyahSearchActivity;
import com.alvifen.quranemajeedapp.org.qlf.adapters.quran.SurahInfoAdapter;
import com.alvifen.quranemajeedapp.org.qlf.data.AyahTextService;
import com.alvifen.quranemajeedapp.org.qlf.data.HidingScrollListener;
import com.alvifen.quranemajeedapp.org.qlf.data.Settings;
import com.alvifen.quranemajeedapp.org.qlf.gridview.LinksAdapter;
import com.alvifen.quranemajeedapp.org.qlf.models.SurahInfo;
import com.alvifen.quranemajeedapp.org.qlf.utils.AyahUtil;
import com.alvifen.quranemajeedapp.org.qlf.utils.MenuUtil;

import java.util.ArrayList;
import java.util.List;

public class SurahIndexFragment extends Fragment
{
    /**
     * The host activity, taken in onCreateView and used to start activities and load fonts; it is
     * null until the view has been created.
     */
    private Context context;
    private RecyclerView recyclerView;
    private EditText editTextSearch;
    /**
     * The unfiltered list, loaded on each onCreateView; filter always searches this list, never
     * the adapter's current contents.
     */
    private List<SurahInfo> surahInfoList;
    private SurahInfoAdapter adapter;
    /**
     * True selects the three mushaf links, false the six Quran links; it is read again from the
     * arguments on every onCreateView.
     */
    private boolean mushafMode;
    private final AyahTextService textService = new AyahTextService();

    /**
     * The system uses this constructor when it recreates the fragment; the mode then comes from
     * the saved arguments.
     */
    public SurahIndexFragment() { }

    /**
     * Only this constructor sets mushafMode. It is kept in the arguments too, so a fragment that the
     * system recreates through the no-arg one keeps it; otherwise it is false, the Quran link set.
     */
    public SurahIndexFragment(boolean mushafMode)
    {
        this.mushafMode = mushafMode;
        Bundle arguments = new Bundle();
        arguments.putBoolean("mushafMode", mushafMode);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_surah_index, container, false);
        // Missing arguments mean false, so a fragment made through the no-arg constructor shows
        // the Quran links.
        mushafMode = getArguments() != null && getArguments().getBoolean("mushafMode");

        context = this.getActivity();
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        surahInfoList = textService.getSurahInfoList(context);
        adapter = new SurahInfoAdapter(context, surahInfoList, mushafMode);
        recyclerView.setAdapter(adapter);

        // The list and adapter must exist before the search field is wired, because typing calls
        // filter, which uses both.
        initializeSearchField(view);
        // This comes after initializeSearchField because onHide dereferences editTextSearch.
        handleScrollForRecyclerView();

        setLinks(view);

        return view;
    }

    private void setLinks(View view)
    {
        // In each pair of arrays, names[i] and images[i] describe one link, and i is the position
        // that addLinksListener acts on.
        String[] names = {"Resume Auto", "Resume Manual", "Bookmarks"};
        int[] images = {R.drawable.ic_auto_history_link_icon,R.drawable.ic_history, R.drawable.ic_bookmark_link_icon};
        if(!mushafMode)
        {
            names = new String[]{"Go to Ayah", "Search", "Share App", "Resume Auto", "Resume Manual", "Notes"};
            images = new int[]{R.drawable.ic_goto_icon, R.drawable.ic_search_link_icon, R.drawable.ic_share_link_icon,
                               R.drawable.ic_auto_history_link_icon,R.drawable.ic_history, R.drawable.ic_notes_link_icon};
        }

        GridView linksGridView = view.findViewById(R.id.links_gridview);
        linksGridView.setAdapter(new LinksAdapter(context, names, images));

        addLinksListener(linksGridView);
    }

    private void addLinksListener(GridView linksGridView)
    {
        // Links are dispatched by grid position alone, so reordering names or images needs the
        // same change here.
        linksGridView.setOnItemClickListener((parent, view, position, id) ->
        {
            if(mushafMode)
            {
                // In mushaf mode, 0 resumes the auto last-read page, 1 the manual one and 2 opens
                // the mushaf bookmarks; the return keeps these overlapping positions out of the
                // Quran branch.
                if(position == 0)
                    MenuUtil.goToLastReadMushafAuto(context);
                else if(position == 1)
                    MenuUtil.goToLastReadMushafManual(context);
                else if(position == 2)
                {
                    Intent noteIntent = new Intent(context, SurahMushafBookmarksActivity.class);
                    context.startActivity(noteIntent);
                }
                return;
            }

            if(position == 0)
                MenuUtil.showJumpToAyahDialog(context);
            else if(position == 1)
            {
                Intent searchIntent = new Intent(context, AyahSearchActivity.class);
                // The search activity receives "quran" as its source.
                searchIntent.putExtra("source", "quran");
                context.startActivity(searchIntent);
            }
            else if(position == 2)
                MenuUtil.shareApp(context);
            else if(position == 3)
                MenuUtil.goToLastReadAyahAuto(context);
            else if(position == 4)
                MenuUtil.goToLastReadAyahManual(context);
            else if(position == 5)
            {
                Intent noteIntent = new Intent(context, NotesViewActivity.class);
                context.startActivity(noteIntent);
            }
        });
    }

    private void handleScrollForRecyclerView()
    {
        recyclerView.addOnScrollListener(new HidingScrollListener()
        {
            @Override public void onHide()
            {
                // When HidingScrollListener calls onHide, the box loses focus, and the focus
                // listener then puts the hint back.
                editTextSearch.clearFocus();
            }

            @Override public void onShow() { }
        });
    }

    private void initializeSearchField(View view)
    {
        editTextSearch = view.findViewById(R.id.editTextSearch);
        // The text is cleared before the watcher is attached below, so this does not trigger a
        // filter.
        editTextSearch.setText("");
        editTextSearch.setHint(AyahUtil.SEARCH_HINT);
        editTextSearch.setTypeface(Settings.EnglishFont.ROBOTO.getFont(context));
        editTextSearch.setTextSize(15);
        editTextSearch.clearFocus();
        editTextSearch.addTextChangedListener(new TextWatcher()
        {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override public void afterTextChanged(Editable s) { filter(s.toString()); }
        });

        editTextSearch.setOnFocusChangeListener((view1, hasFocus) ->
                                                {
                                                    if(hasFocus)
                                                        editTextSearch.setHint("");
                                                    else
                                                        editTextSearch.setHint(AyahUtil.SEARCH_HINT);
                                                });
    }

    /**
     * The subset is rebuilt on every text change; empty text keeps every surah, since any string
     * contains "".
     */
    private void filter(String text)
    {
        List<SurahInfo> filteredList = new ArrayList<>();

        // Names match case-insensitively and numbers as digit substrings: "1" keeps any surah
        // whose number contains a 1, such as 1, 10 or 21.
        for(SurahInfo item : surahInfoList)
            if(item.getNameEnglish().toLowerCase().contains(text.toLowerCase()) ||
               item.getNameArabic().toLowerCase().contains(text.toLowerCase()) ||
               item.getSurahNumber().toString().contains(text))
                filteredList.add(item);

        adapter.filterList(filteredList);
    }
}
