/*
 * Builds a list of pickable cards, either by filtering the user's stored collection or by running
 * a remote card search, depending on whether the owned-filter chip is checked. onCreate wires the
 * views, starts with the chip checked and calls refreshResults once. Each refresh cancels any
 * in-flight request, bumps searchGeneration and hands the new number to the search callback.
 * showResults is the single place that replaces the shared results list, notifies the adapter and
 * updates the status text.
 */
package at.solmerel.pricedex.ui;

import camera.DelegatingFactory;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import retrofit2.Call;
import app.callbacks.UpdateCallback;
import app.chip.ChipCheckListener;
import app.loader.ApiClientProvider;
import app.ui.listeners.BinderPickerClickListener;
import app.ui.listeners.MultiTextWatcher;
import app.ui.listeners.SlotListAdapter;
import app.ui.listeners.SourcePositionHolder;

import at.solmerel.pricedex.data.api.CachingTcgDexService;
import at.solmerel.pricedex.util.AppUtils;
import at.solmerel.pricedex.util.CardRecord;
import at.solmerel.pricedex.util.CollectionCard;
import at.solmerel.pricedex.util.CollectionStore;
import at.solmerel.pricedex.util.PriceUtils;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.chip.Chip;
import com.google.android.material.textfield.TextInputEditText;

import java.util.ArrayList;
import java.util.Locale;

/** Lets the user pick a card either from the owned collection or from an online search. */
public class BinderPickerActivity extends AppCompatActivity {

    public static final int DEFAULT_MODE = 0;

    public String collectionKey;
    public String language;

    public TextView statusText;
    public Chip ownedFilterChip;
    public TextInputEditText searchInput;
    public SlotListAdapter adapter;

    /**
     * Bound to the main looper, so anything posted here runs on the UI thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final ArrayList<SourcePositionHolder> results = new ArrayList<>();
    // Incremented on each refresh; passed to the search callback.
    public int searchGeneration = 0;
    /**
     * The in-flight remote search. Both refreshResults and onDestroy cancel it, so at most one
     * request from this activity is outstanding at a time.
     */
    public Call pendingSearch;
    public boolean loading;

    // Runnable posted on mainHandler; removed in onDestroy.
    public final UpdateCallback pendingTask = new UpdateCallback(this, 1);

    @Override
    public final void attachBaseContext(Context newBase) {
        // Runs before super.attachBaseContext so that whatever it applies to the incoming context
        // is in place when that context is attached.
        PriceUtils.applyAppLanguage(newBase);
        super.attachBaseContext(newBase);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate and setContentView so the theme mode is already set when
        // the layout is inflated.
        PriceUtils.applyThemeMode(PriceUtils.getAppTheme(this));
        super.onCreate(savedInstanceState);
        setContentView(2131492895/* layout */);
        AppUtils.applyInsetPadding(findViewById(2131296888/* contentFrame */));

        // This key selects whose stored collection refreshResults reads.
        collectionKey = AppUtils.getUserId(this);
        language = PriceUtils.getAppLanguage(this);

        MaterialToolbar toolbar = findViewById(2131297055/* toolbar */);
        toolbar.setTitle(2131886306/* string */);
        toolbar.setNavigationOnClickListener(new BinderPickerClickListener(this, 0));

        statusText = findViewById(2131297104/* statusText */);

        ownedFilterChip = findViewById(2131296475/* ownedFilterChip */);
        ownedFilterChip.setCheckable(true);
        // The chip starts checked, so the first refresh lists owned cards instead of waiting for a
        // search query.
        ownedFilterChip.setChecked(true);
        ownedFilterChip.setOnCheckedChangeListener(new ChipCheckListener(this, 1));

        searchInput = findViewById(2131296597/* searchInput */);
        searchInput.addTextChangedListener(new MultiTextWatcher(this, 1));

        statusText.setOnClickListener(new BinderPickerClickListener(this, 1));
        statusText.setClickable(false);

        adapter = new SlotListAdapter(this, 1);

        RecyclerView list = findViewById(2131296915/* searchResults */);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);

        // Fills the list once at startup.
        refreshResults();
    }

    @Override
    public final void onDestroy() {
        // Removes the posted task and cancels the request so neither runs after the activity is
        // gone.
        mainHandler.removeCallbacks(pendingTask);
        if (pendingSearch != null) {
            pendingSearch.cancel();
        }
        super.onDestroy();
    }

    // With the owned chip checked, filters the local collection; otherwise searches remotely, needing at least 2 chars.
    public final void refreshResults() {
        // A later refresh increments the field again, so the number given to this refresh's
        // callback no longer matches searchGeneration.
        final int generation = ++searchGeneration;
        if (pendingSearch != null) {
            pendingSearch.cancel();
            pendingSearch = null;
        }
        // A null text counts as empty. Trimming makes whitespace-only input empty too, so "  " has
        // length 0.
        final String query = searchInput.getText() == null ? "" : searchInput.getText().toString().trim();

        ArrayList<SourcePositionHolder> slots = new ArrayList<>();
        if (ownedFilterChip.isChecked()) {
            // Both sides are lowercased with Locale.ROOT, so matching ignores case and the device
            // locale. For example, the needle "pika" matches "Pikachu".
            final String needle = query.toLowerCase(Locale.ROOT);
            for (CollectionCard card : CollectionStore.listAll(this, collectionKey)) {
                // Skips null entries, cards without an id, and cards whose ownedCount is zero or
                // negative.
                if (card == null || TextUtils.isEmpty(card.cardId) || card.ownedCount <= 0) {
                    continue;
                }
                // An empty query keeps every owned card. Once a query is present, cards with no
                // name are dropped.
                if (!needle.isEmpty() && (card.name == null
                        || !card.name.toLowerCase(Locale.ROOT).contains(needle))) {
                    continue;
                }
                CardRecord record = new CardRecord();
                record.cardId = card.cardId;
                record.name = card.name;
                record.setId = card.setId;
                record.setName = card.setName;
                record.localId = card.localId;
                record.image = card.image;
                // Cards stored without a language fall back to the app language.
                record.lang = TextUtils.isEmpty(card.lang) ? language : card.lang;
                slots.add(new SourcePositionHolder(card.ownedCount, record));
                // Stops at 80 entries, so the order returned by listAll decides which cards
                // appear.
                if (slots.size() >= 80) {
                    break;
                }
            }
            showResults(getString(2131886303/* string */), slots);
            return;
        }

        // A one-character query such as "p" shows a status with an empty list and sends no
        // request.
        if (query.length() < 2) {
            showResults(getString(2131886307/* string */), slots);
            return;
        }

        // Clears the list before enqueueing, so results from the previous query are not shown
        // while this request is pending.
        showResults(getString(2131886305/* string */), slots);
        pendingSearch = ((CachingTcgDexService) ApiClientProvider.getService()).searchCards(language, query);
        pendingSearch.enqueue(new DelegatingFactory(this, generation, 9));
    }

    /**
     * Clears loading and click handling, then replaces the results contents before notifying the
     * adapter. The status text is visible only when the new list is empty.
     */
    public final void showResults(String status, ArrayList<SourcePositionHolder> slots) {
        loading = false;
        statusText.setClickable(false);
        results.clear();
        results.addAll(slots);
        adapter.notifyDataSetChanged();
        statusText.setText(status);
        statusText.setVisibility(slots.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
