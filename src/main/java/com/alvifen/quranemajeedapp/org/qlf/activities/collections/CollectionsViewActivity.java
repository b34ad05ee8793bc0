/*
 * Lists all saved collections with a search box, a menu action that creates a collection through a
 * dialog, and a confirm dialog that deletes one. Tapping a collection starts
 * CollectionsItemViewActivity with its name as the "name" extra, which is how that screen knows
 * what to load. collections holds the full list from the service, and filter builds a matching
 * subset for the adapter without changing it. Creating and deleting both reload from the service,
 * which builds a new adapter over the full list.
 */
package com.alvifen.quranemajeedapp.org.qlf.activities.collections;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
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

public class CollectionsViewActivity extends AppCompatActivity {
    private CollectionsRecyclerAdapter adapter;
    /**
     * Full list from the last load; filter reads from here and never from the adapter.
     */
    private List<Collection> collections;
    private EditText editTextSearch;
    private final Context context = this;
    private final CollectionService collectionService = new CollectionService();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AyahUtil.setupTheme(this.context, getWindow(), false);
        setContentView(R.layout.activity_collections_view);
        loadToolbar();
        initializeSearchField();
        loadCollections();
    }

    private void loadToolbar() {
        setSupportActionBar(findViewById(R.id.tool_bar));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("Collections");
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
    }

    private void loadCollections() {
        // Re-queries the service and then builds a new adapter, so after a create or delete the
        // screen follows the stored state.
        this.collections = this.collectionService.getAllCollections(this.context);
        TextView noCollections = findViewById(R.id.no_collections);
        noCollections.setTypeface(Settings.EnglishFont.ROBOTO.getFont(this.context));
        // The "no collections" text shows only when the list is empty, and the search card only
        // when it is not.
        boolean hasItems = this.collections.size() > 0;
        noCollections.setVisibility(hasItems ? View.GONE : View.VISIBLE);
        RecyclerView recyclerView = findViewById(R.id.recycler_view_collections);
        CardView cardView = findViewById(R.id.search_card);
        cardView.setVisibility(hasItems ? View.VISIBLE : View.GONE);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        this.adapter = new CollectionsRecyclerAdapter(this.context, this.collections);
        recyclerView.setAdapter(this.adapter);
    }

    public void openCollection(View view) {
        try {
            // The tag is the collection name set by the adapter. Any exception, such as a missing
            // tag, is caught, and nothing opens.
            String collectionName = view.getTag().toString();
            Intent collectionsItemViewActivity = new Intent(this.context, CollectionsItemViewActivity.class);
            collectionsItemViewActivity.putExtra("name", collectionName);
            this.context.startActivity(collectionsItemViewActivity);
        } catch (Exception e) {
        }
    }

    public void deleteCollection(View view) {
        // Read before the dialog opens and captured by the YES handler, so the collection deleted
        // is the one tapped.
        final String collectionName = view.getTag().toString();
        AlertDialog.Builder builder = AyahUtil.getAlertDialog(this.context);
        builder.setTitle("Delete Collection");
        builder.setMessage("The items added in this collection will also be deleted.\n\nAre you sure?");
        builder.setPositiveButton("YES", (dialog, which) -> {
            boolean deleted = this.collectionService.deleteCollection(this.context, collectionName);
            Toast.makeText(this.context, deleted ? "Collection deleted" : "Error deleting collection", Toast.LENGTH_LONG).show();
            // Reloads whether or not the delete succeeded, so the list and its empty state match
            // what the service now returns.
            loadCollections();
        });
        // NO only dismisses, and nothing is deleted.
        builder.setNegativeButton("NO", (dialog, which) -> dialog.dismiss());
        builder.create().show();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds add_menu, whose action_add item opens the create dialog through
        // onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.add_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (android.R.id.home == itemId) {
            finish();
        } else if (R.id.action_add == itemId) {
            showCreateCollectionDialog(this.context);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the dialog in code as a prompt text above a right-aligned input. It uses its own
     * context parameter and its own service instance rather than the fields, and it calls
     * loadCollections after a successful create.
     */
    public void showCreateCollectionDialog(final Context context) {
        AlertDialog.Builder alert = AyahUtil.getAlertDialog(context);
        final CollectionService collectionService = new CollectionService();
        LinearLayout ll = new LinearLayout(context);
        // Vertical, so the prompt text sits above the input.
        ll.setOrientation(LinearLayout.VERTICAL);
        final EditText nameInput = new EditText(context);
        // Text colour follows the theme: white on the dark theme, the primary night colour
        // otherwise.
        int color = ContextCompat.getColor(context, Settings.Theme.isDarkTheme(context) ? R.color.white : R.color.colorPrimaryNight);
        nameInput.setInputType(InputType.TYPE_CLASS_TEXT);
        nameInput.setTextColor(color);
        // LengthFilter stops input at 100 characters, matching the limit stated in the prompt.
        nameInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
        nameInput.setGravity(Gravity.RIGHT);
        TextView info = new TextView(context);
        info.setText("\n   Enter Collection Name (Max 100 characters)");
        info.setTextColor(color);
        ll.addView(info);
        ll.addView(nameInput);
        alert.setView(ll);
        alert.setTitle("Create Collection");
        alert.setPositiveButton("Create", (dialog, whichButton) -> {
            // Trimmed first, so "   " becomes "" and is rejected below, and " Fav " is stored as
            // "Fav".
            String collectionName = nameInput.getText().toString().trim();
            if (!collectionName.equals("")) {
                Collection collection = collectionService.getCollectionByName(context, collectionName);
                // A null lookup means no collection has this name; only then is it created and the
                // list reloaded.
                if (collection == null) {
                    collectionService.createCollection(context, collectionName);
                    loadCollections();
                    return;
                }
                Toast.makeText(context, "Collection with this name already exists", Toast.LENGTH_LONG).show();
                // After the duplicate-name toast, a fresh dialog opens with an empty input so the
                // user can retry.
                showCreateCollectionDialog(context);
                return;
            }
            // Reached only for an empty name after trimming, which then also reopens an empty
            // dialog.
            Toast.makeText(context, "Invalid Input. Please Try again", Toast.LENGTH_LONG).show();
            showCreateCollectionDialog(context);
        });
        // Cancel closes the dialog without creating anything.
        alert.setNegativeButton("Cancel", (dialog, whichButton) -> dialog.cancel());
        alert.show();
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
                // Runs after every edit; clearing the field matches all names and shows the whole
                // list again.
                CollectionsViewActivity.this.filter(s.toString());
            }
        });
        // The hint hides while the field has focus and comes back when focus leaves.
        this.editTextSearch.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                this.editTextSearch.setHint("");
            } else {
                this.editTextSearch.setHint(AyahUtil.GENERAL_URDU_SEARCH_HINT);
            }
        });
    }

    /**
     * Case-insensitive substring match on the collection name, e.g. "my" keeps "MyList" and
     * "Summary". The matches go to the adapter as a new list, leaving collections unchanged.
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
