/*
 * Shows the items of one named collection, with a search box that narrows the list by label and a
 * confirm dialog to delete an item. The collection name arrives as the "name" intent extra; it
 * becomes the toolbar subtitle and is the key for asking the collection service for items.
 * collectionItemList keeps the full loaded list, while the adapter holds whatever filtered subset
 * is shown, and filter always starts from the full list. The search field is set up before items
 * load, and its watcher is attached after setText(""), so that reset does not run filter before
 * the list and adapter exist.
 */
package com.alvifen.quranemajeedapp.org.qlf.activities.collections;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvifen.quranemajeedapp.org.qlf.R;
import com.alvifen.quranemajeedapp.org.qlf.data.CollectionService;
import com.alvifen.quranemajeedapp.org.qlf.data.Settings;
import com.alvifen.quranemajeedapp.org.qlf.models.CollectionItem;
import com.alvifen.quranemajeedapp.org.qlf.utils.AyahUtil;
import com.alvifen.quranemajeedapp.org.qlf.utils.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

public class CollectionsItemViewActivity extends AppCompatActivity {
    private CollectionItemRecyclerAdapter adapter;
    /**
     * Full, unfiltered list from the last load; filter reads from here and never from the adapter.
     */
    private List<CollectionItem> collectionItemList;
    private String collectionName;
    private EditText editTextSearch;
    /**
     * The activity itself, used wherever a Context is needed, including inside dialog callbacks.
     */
    private final Context context = this;
    private final CollectionService collectionService = new CollectionService();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AyahUtil.setupTheme(this.context, getWindow(), false);
        setContentView(R.layout.activity_collections_item_view);
        // Taken as is, even if the extra is missing, and passed unchanged to the subtitle and the
        // service.
        this.collectionName = getIntent().getStringExtra("name");
        loadToolbar();
        initializeSearchField();
        loadCollectionItems();
    }

    private void loadToolbar() {
        setSupportActionBar(findViewById(R.id.tool_bar));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("Collections");
            actionBar.setSubtitle(this.collectionName);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
    }

    private void loadCollectionItems() {
        // Replaced on every load. A new adapter is built below from this full list, so any earlier
        // filter is dropped until filter runs again.
        this.collectionItemList = this.collectionService.getCollectionItems(this.context, this.collectionName);
        // The list layout shows only when there are items, and the empty-state card only when
        // there are none.
        boolean hasItems = this.collectionItemList.size() > 0;
        findViewById(R.id.collection_items_layout).setVisibility(hasItems ? View.VISIBLE : View.GONE);
        CardView cardView = findViewById(R.id.no_items_card);
        cardView.setVisibility(hasItems ? View.GONE : View.VISIBLE);
        RecyclerView recyclerView = findViewById(R.id.recycler_view_collections);
        // Each load sets a fresh layout manager and adapter on the same RecyclerView.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        this.adapter = new CollectionItemRecyclerAdapter(this.context, this.collectionItemList);
        recyclerView.setAdapter(this.adapter);
    }

    public void openCollectionItem(View view) {
        try {
            // The tag holds the item id as text, as set by the adapter. Any exception in parsing,
            // lookup or opening is caught, and the item simply does not open.
            int id = Integer.parseInt(view.getTag().toString());
            CollectionItem collectionItem = this.collectionService.getCollectionItemById(this.context, id);
            CollectionUtil.openCollectionItem(this.context, collectionItem);
        } catch (Exception e) {
        }
    }

    public void deleteCollectionItem(View view) {
        // Read before the dialog opens and captured by the YES handler, so the item deleted is the
        // one tapped, even if the list changes while the dialog is up.
        final int id = Integer.parseInt(view.getTag().toString());
        AlertDialog.Builder builder = AyahUtil.getAlertDialog(this.context);
        builder.setTitle("Delete Item");
        builder.setMessage("\nAre you sure?");
        builder.setPositiveButton("YES", (dialog, which) -> {
            boolean deleted = this.collectionService.deleteCollectionItem(this.context, id);
            Toast.makeText(this.context, deleted ? "Item deleted" : "Error deleting item", Toast.LENGTH_LONG).show();
            // Reloads whether or not the delete succeeded, so the list and empty state follow what
            // the service now returns, filtered again by the text in the search field.
            loadCollectionItems();
            filter(this.editTextSearch.getText().toString());
        });
        // NO only dismisses, and nothing is deleted or reloaded.
        builder.setNegativeButton("NO", (dialog, which) -> dialog.dismiss());
        builder.create().show();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in loadToolbar closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void initializeSearchField() {
        this.editTextSearch = findViewById(R.id.editTextSearch);
        this.editTextSearch.setText("");
        this.editTextSearch.setHint(AyahUtil.GENERAL_URDU_SEARCH_HINT);
        this.editTextSearch.setTypeface(Settings.UrduFont.getSelectedFont(this.context));
        this.editTextSearch.setTextSize(18.0f);
        this.editTextSearch.clearFocus();
        this.editTextSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including clearing the field. Empty text matches every
                // label, since every string contains "".
                CollectionsItemViewActivity.this.filter(s.toString());
            }
        });
        // The hint hides while the field has focus and comes back when focus leaves, whatever text
        // the field holds.
        this.editTextSearch.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                this.editTextSearch.setHint("");
            } else {
                this.editTextSearch.setHint(AyahUtil.GENERAL_URDU_SEARCH_HINT);
            }
        });
    }

    /**
     * Case-insensitive substring match on the display label, e.g. text "ab" keeps a label "xABy".
     * The matches go to the adapter as a new list, so collectionItemList itself is never narrowed.
     */
    private void filter(String text) {
        List<CollectionItem> filteredList = new ArrayList<>();
        for (CollectionItem item : this.collectionItemList) {
            if (item.getDisplayLabel().toLowerCase().contains(text.toLowerCase())) {
                filteredList.add(item);
            }
        }
        this.adapter.filterList(filteredList);
    }
}
