package com.alvifen.quranemajeedapp.org.qlf.activities.collections;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvifen.quranemajeedapp.org.qlf.R;
import com.alvifen.quranemajeedapp.org.qlf.data.CollectionService;
import com.alvifen.quranemajeedapp.org.qlf.data.Settings;
import com.alvifen.quranemajeedapp.org.qlf.models.Collection;
import com.alvifen.quranemajeedapp.org.qlf.utils.AyahUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Top-level list of collections. Opening one starts CollectionsItemViewActivity with the
 * collection name as the "name" extra.
 */
public class CollectionsViewActivity extends AppCompatActivity {
    private CollectionsRecyclerAdapter adapter;
    private List<Collection> collections;
    private EditText editTextSearch;
    private final Context context = this;
    private final CollectionService collectionService = new CollectionService();

    @Override // androidx.appcompat.app.AppCompatActivity, androidx.fragment.app.FragmentActivity, androidx.activity.ComponentActivity, androidx.core.app.ComponentActivity, android.app.Activity
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AyahUtil.setupTheme(this.context, getWindow(), false);
        setContentView(R.layout.activity_collections_view);
        loadToolbar();
        initializeSearchField();
        loadCollections();
    }

    private void loadToolbar() {
        setSupportActionBar((Toolbar) findViewById(R.id.tool_bar));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("Collections");
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
    }

    private void loadCollections() {
        this.collections = this.collectionService.getAllCollections(this.context);
        TextView noCollections = (TextView) findViewById(R.id.no_collections);
        noCollections.setTypeface(Settings.EnglishFont.ROBOTO.getFont(this.context));
        // 8 and 0 are View.GONE and View.VISIBLE. The "no collections" text shows only when the
        // list is empty, and the search card only when it is not.
        boolean hasItems = this.collections.size() > 0;
        noCollections.setVisibility(hasItems ? 8 : 0);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view_collections);
        CardView cardView = (CardView) findViewById(R.id.search_card);
        cardView.setVisibility(hasItems ? 0 : 8);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Each reload builds a new adapter over the full list. Text already in the search field is
        // not applied to it again.
        CollectionsRecyclerAdapter collectionsRecyclerAdapter = new CollectionsRecyclerAdapter(this.context, this.collections);
        this.adapter = collectionsRecyclerAdapter;
        recyclerView.setAdapter(collectionsRecyclerAdapter);
    }

    /**
     * The tag is the collection name. Any failure is swallowed and the click then does nothing.
     */
    public void openCollection(View view) {
        try {
            String collectionName = view.getTag().toString();
            Intent collectionsItemViewActivity = new Intent(this.context, CollectionsItemViewActivity.class);
            // The key "name" must match the one CollectionsItemViewActivity reads in onCreate.
            collectionsItemViewActivity.putExtra("name", collectionName);
            this.context.startActivity(collectionsItemViewActivity);
        } catch (Exception e) {
        }
    }

    public void deleteCollection(View view) {
        // Made final so the dialog lambda can use it. A missing tag throws here rather than being
        // swallowed.
        final String collectionName = view.getTag().toString();
        AlertDialog.Builder builder = AyahUtil.getAlertDialog(this.context);
        builder.setTitle("Delete Collection");
        builder.setMessage("The items added in this collection will also be deleted.\n\nAre you sure?");
        builder.setPositiveButton("YES", (dialog, which) -> {
            boolean deleted = this.collectionService.deleteCollection(this.context, collectionName);
            Toast.makeText(this.context, deleted ? "Collection deleted" : "Error deleting collection", 1).show();
            // Reloads whether or not the delete succeeded, so the list and empty state follow what
            // the service now returns.
            loadCollections();
        });
        builder.setNegativeButton("NO", (dialog, which) -> dialog.dismiss());
        builder.create().show();
    }

    @Override // android.app.Activity
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override // androidx.appcompat.app.AppCompatActivity, android.app.Activity
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.add_menu, menu);
        return true;
    }

    @Override // androidx.appcompat.app.AppCompatActivity, androidx.fragment.app.FragmentActivity, android.app.Activity
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        if (android.R.id.home == i) {
            finish();
        } else if (R.id.action_add == i) {
            showCreateCollectionDialog(this.context);
        }
        // Both branches still pass the item on to super.
        return super.onOptionsItemSelected(item);
    }

    public void showCreateCollectionDialog(final Context context) {
        AlertDialog.Builder alert = AyahUtil.getAlertDialog(context);
        final CollectionService collectionService = new CollectionService();
        LinearLayout ll = new LinearLayout(context);
        // 1 is LinearLayout.VERTICAL, so the prompt text sits above the input.
        ll.setOrientation(1);
        final EditText nameInput = new EditText(context);
        int color = ContextCompat.getColor(context, Settings.Theme.isDarkTheme(context) ? R.color.white : R.color.colorPrimaryNight);
        // 1 is InputType.TYPE_CLASS_TEXT; 5 below is Gravity.RIGHT.
        nameInput.setInputType(1);
        nameInput.setTextColor(color);
        // The 100-character cap must match the number shown in the prompt text below; change both
        // together.
        nameInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
        nameInput.setGravity(5);
        TextView info = new TextView(context);
        info.setText("\n   Enter Collection Name (Max " + 100 + " characters)");
        info.setTextColor(color);
        ll.addView(info);
        ll.addView(nameInput);
        alert.setView(ll);
        alert.setTitle("Create Collection");
        alert.setPositiveButton("Create", (dialog1, whichButton) -> {
            // Trimmed before both the empty check and the duplicate lookup, so "A " and "A" count
            // as the same name. Input that is blank after trimming is rejected.
            String collectionName = nameInput.getText().toString().trim();
            if (!collectionName.equals("")) {
                Collection collection = collectionService.getCollectionByName(context, collectionName);
                if (collection == null) {
                    collectionService.createCollection(context, collectionName);
                    loadCollections();
                    return;
                }
                Toast.makeText(context, "Collection with this name already exists", 1).show();
                // On error a fresh, empty dialog is opened and the typed text is lost. This is not
                // deep recursion: each call returns once show() has run.
                showCreateCollectionDialog(context);
                return;
            }
            Toast.makeText(context, "Invalid Input. Please Try again", 1).show();
            showCreateCollectionDialog(context);
        });
        alert.setNegativeButton("Cancel", (dialog12, whichButton) -> dialog12.cancel());
        alert.show();
    }

    private void initializeSearchField() {
        this.editTextSearch = (EditText) findViewById(R.id.editTextSearch);
        // The text is reset before the watcher is attached, so filter is not called while the
        // adapter is still null.
        this.editTextSearch.setText("");
        this.editTextSearch.setHint("\u0639\u0646\u0648\u0627\u0646 \u06a9\u06d2 \u0630\u0631\u06cc\u0639\u06d2 \u062a\u0644\u0627\u0634 \u06a9\u0631\u06cc\u06ba");
        this.editTextSearch.setTypeface(Settings.UrduFont.getSelectedFont(this.context));
        this.editTextSearch.setTextSize(18.0f);
        this.editTextSearch.clearFocus();
        this.editTextSearch.addTextChangedListener(new TextWatcher() {
            @Override // android.text.TextWatcher
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override // android.text.TextWatcher
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override // android.text.TextWatcher
            public void afterTextChanged(Editable s) {
                CollectionsViewActivity.this.filter(s.toString());
            }
        });
        this.editTextSearch.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                this.editTextSearch.setHint("");
            } else {
                this.editTextSearch.setHint("\u0639\u0646\u0648\u0627\u0646 \u06a9\u06d2 \u0630\u0631\u06cc\u0639\u06d2 \u062a\u0644\u0627\u0634 \u06a9\u0631\u06cc\u06ba");
            }
        });
    }

    /**
     * Case-insensitive substring match over the full loaded list, not the shown subset. Empty text
     * matches every collection.
     */
    private void filter(String text) {
        List<Collection> filteredList = new ArrayList<>();
        for (Collection item : this.collections) {
            if (item.getCollectionName().toLowerCase().contains(text.toLowerCase())) {
                filteredList.add(item);
            }
        }
        this.adapter.filterList(filteredList);
    }
}
