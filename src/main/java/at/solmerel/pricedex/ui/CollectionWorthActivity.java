/*
 * Shows what the user's stored cards are worth and fetches prices that are absent or stale in the
 * background. onCreate binds the views and reads language, USD-per-EUR rate and currency mode
 * once. Each onResume reloads the cards, merges persisted prices into priceCache, redraws through
 * refreshTotals, and starts a four-thread pool for cards still needing a price. pendingKeys
 * records the cache keys already queued. finishFetch clears a batch's keys and hides the progress
 * bar, and updateProgress drives the bar. onDestroy stops the pool with shutdownNow.
 */
package at.solmerel.pricedex.ui;

import app.dispatch.Dispatcher;

import K.Task2;

import androidx.core.view.WindowCompat;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import at.solmerel.pricedex.R;
import at.solmerel.pricedex.util.CardPriceData;
import at.solmerel.pricedex.util.PriceCache;
import at.solmerel.pricedex.util.CollectionCard;
import at.solmerel.pricedex.util.CollectionStore;
import at.solmerel.pricedex.util.SortComparator;
import at.solmerel.pricedex.util.CollectionValue;
import at.solmerel.pricedex.util.CardPricing;
import at.solmerel.pricedex.util.ExchangeRates;
import at.solmerel.pricedex.util.PriceUtils;
import at.solmerel.pricedex.util.AppUtils;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.progressindicator.LinearProgressIndicator;

import androidx.appcompat.app.AppCompatActivity;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.ui.listeners.WorthActionListener;
import app.ui.listeners.DexListAdapter;
import app.ui.listeners.UiHelpers;

public class CollectionWorthActivity extends AppCompatActivity {

    public static final int DEFAULT_SORT = 0;

    /**
     * Maps PriceCache.cacheKey(lang, cardId) to CardPriceData. It is refilled from
     * PriceCache.copyPrices on each resume and read by both CardPricing calls in refreshTotals.
     */
    public final ConcurrentHashMap priceCache = new ConcurrentHashMap();
    public final DexListAdapter adapter = new DexListAdapter(this);
    public ArrayList cards = new ArrayList();
    public ExecutorService executor;
    public boolean firstLoad = true;
    public double exchangeRate;
    public String languageCode;
    public boolean useUsd;
    public TextView totalValueView;
    public TextView countView;
    public TextView collectionValueView;
    public TextView progressLabel;
    public TextView emptyView;
    public LinearProgressIndicator progressBar;
    public NumberFormat priceFormat;
    /**
     * Holds the cache keys of cards already queued for fetching. Because HashSet.add returns false
     * for a key already present, a card is never queued twice while its key is here.
     */
    public final HashSet pendingKeys = new HashSet();

    /**
     * If the activity is finishing or destroyed, the method returns without touching the set or
     * the views. Otherwise each card's key is removed so a later onResume can queue it again.
     */
    public static void finishFetch(CollectionWorthActivity activity, ArrayList batch) {
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            for (Object item : batch) {
                CollectionCard card = (CollectionCard) item;
                activity.pendingKeys.remove(PriceCache.cacheKey(card.lang, card.cardId));
            }
            // With (0, 0), fetched < total is false, so the bar and its label are hidden.
            activity.updateProgress(0, 0);
        }
    }

    @Override
    public final void attachBaseContext(Context base) {
        PriceUtils.applyAppLanguage(base);
        super.attachBaseContext(base);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        setContentView(R.layout.activity_worth);
        AppUtils.applyInsetPadding(findViewById(R.id.root));
        MaterialToolbar toolbar = (MaterialToolbar) findViewById(R.id.toolbar);
        toolbar.setTitle((int) R.string.collection_worth_title);
        toolbar.setNavigationOnClickListener(new WorthActionListener(this, 0));
        this.totalValueView = (TextView) findViewById(R.id.total_value);
        this.countView = (TextView) findViewById(R.id.count_value);
        this.collectionValueView = (TextView) findViewById(R.id.collection_value);
        this.progressLabel = (TextView) findViewById(R.id.progress_text);
        this.emptyView = (TextView) findViewById(R.id.empty_view);
        this.progressBar = (LinearProgressIndicator) findViewById(R.id.progress_bar);
        findViewById(R.id.btn_privacy).setOnClickListener(new WorthActionListener(this, 1));
        RecyclerView recycler = (RecyclerView) findViewById(R.id.worth_list);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        recycler.setAdapter(this.adapter);
        ((ChipGroup) findViewById(R.id.chip_group_sort)).setOnCheckedStateChangeListener(new Dispatcher(this, recycler, 27));
        this.languageCode = PriceUtils.getAppLanguage(this);
        // These three settings are read only here. A change to them takes effect only when the
        // activity is created again.
        this.exchangeRate = ExchangeRates.getUsdPerEurRate(this);
        this.useUsd = "usd".equals(PriceUtils.getCurrencyMode(this));
        this.priceFormat = CardPricesActivity.currencyFormat(this.useUsd ? "USD" : "EUR");
    }

    @Override
    public final void onDestroy() {
        // The pool is created only in onResume, so it can still be null if nothing was ever
        // fetched.
        if (this.executor != null) {
            this.executor.shutdownNow();
        }
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        this.cards = CollectionStore.listAll(this, AppUtils.getUserId(this));
        // putAll keeps entries that are already in the map and overwrites only the keys that
        // copyPrices returns.
        this.priceCache.putAll(PriceCache.copyPrices(this));
        // Totals are drawn from cached prices first, before any fetch is started.
        refreshTotals();
        // A new batch starts only if no pool exists yet or the previous pool has fully terminated.
        // While a pool is still running, resumes queue nothing.
        if ((this.executor == null || this.executor.isTerminated())) {
            long now = System.currentTimeMillis();
            ArrayList missing = new ArrayList();
            for (Object item : this.cards) {
                CollectionCard card = (CollectionCard) item;
                if (card != null && card.ownedCount > 0 && !TextUtils.isEmpty(card.cardId)) {
                    String key = PriceCache.cacheKey(card.lang, card.cardId);
                    CardPriceData cached = (CardPriceData) this.priceCache.get(key);
                    // Fetch only prices that are missing, outdated or older than a day and not already pending.
                    if (!(cached != null && cached.version >= 3 && now - cached.updatedAt <= 86400000)) {
                        if (this.pendingKeys.add(key)) {
                            missing.add(card);
                        }
                    }
                }
            }
            if (!missing.isEmpty()) {
                // The bar starts at 0 out of the number of cards queued, for example 0 of 7.
                updateProgress(0, missing.size());
                // The pool is stored in this.executor so that onDestroy can stop it and the next
                // onResume can check whether it has terminated.
                ExecutorService service = Executors.newFixedThreadPool(4);
                this.executor = service;
                service.execute(new Task2(this, missing, service, 23));
            }
        }
    }

    public final void refreshTotals() {
        // computeCollectionValue supplies the total, the card, copy, extra-card and missing-price
        // counts, and the entry list that is sorted and shown.
        CollectionValue sums = CardPricing.computeCollectionValue(this.cards, this.priceCache, this.useUsd, this.exchangeRate);
        int missingCount = sums.missingPriceCount;
        ArrayList sorted = sums.entries;
        Collections.sort(sorted, new SortComparator(0, this.firstLoad));
        this.totalValueView.setText(this.priceFormat.format(sums.total));
        // The card count adds the extra cards to the regular ones. For example, 12 regular and 2
        // extra cards show as 14.
        int pricedCount = sums.cardCount + sums.extraCardCount;
        StringBuilder sb = new StringBuilder();
        Resources res = getResources();
        Object[] argsCards = new Object[1];
        argsCards[0] = pricedCount;
        sb.append(res.getQuantityString(R.plurals.collection_count_cards, pricedCount, argsCards)).append(getString(R.string.fmt_separator));
        Resources res2 = getResources();
        Object[] argsCopies = new Object[1];
        argsCopies[0] = sums.copyCount;
        String countText = sb.append(res2.getQuantityString(R.plurals.collection_count_copies, sums.copyCount, argsCopies)).toString();
        // The extra-card and missing-price parts are appended only when their count is positive.
        // Each is preceded by the separator string, after the cards and copies parts.
        if (sums.extraCardCount > 0) {
            StringBuilder sb2 = new StringBuilder(countText);
            sb2.append(getString(R.string.fmt_separator));
            Resources res3 = getResources();
            Object[] argsOne = new Object[1];
            argsOne[0] = sums.extraCardCount;
            sb2.append(res3.getQuantityString(R.plurals.collection_count_rotated, sums.extraCardCount, argsOne));
            countText = sb2.toString();
        }
        if (missingCount > 0) {
            StringBuilder sb3 = new StringBuilder(countText);
            sb3.append(getString(R.string.fmt_separator));
            Resources res4 = getResources();
            // The missing-prices plural is chosen to match the currency being shown.
            int i = this.useUsd ? R.plurals.summary_missing_prices_usd : R.plurals.summary_missing_prices_eur;
            Object[] argsMissing = new Object[1];
            argsMissing[0] = missingCount;
            sb3.append(res4.getQuantityString(i, missingCount, argsMissing));
            countText = sb3.toString();
        }
        this.countView.setText(countText);
        // The exchange rate is passed as the multiplier in USD mode and 1.0 otherwise.
        UiHelpers.bindPrice(this.collectionValueView, CardPricing.computeTotals(this.cards, this.priceCache), this.priceFormat, this.useUsd ? this.exchangeRate : 1.0d);
        this.emptyView.setVisibility(sorted.isEmpty() ? 0 : 8);
        DexListAdapter adapter = this.adapter;
        ArrayList items = adapter.items;
        // The adapter's own list is cleared and refilled in place, and notifyDataSetChanged then
        // redraws every row.
        items.clear();
        items.addAll(sorted);
        adapter.notifyDataSetChanged();
    }

    public final void updateProgress(int fetched, int total) {
        // Example: (3, 10) shows a bar with maximum 10 at position 3, plus the label. Both (10,
        // 10) and (0, 0) hide the bar and the label.
        boolean fetching = fetched < total;
        this.progressBar.setVisibility(fetching ? 0 : 8);
        this.progressLabel.setVisibility(fetching ? 0 : 8);
        if (fetching) {
            this.progressBar.setMax(total);
            this.progressBar.setProgressCompat(fetched, true);
            this.progressLabel.setText(getString(R.string.summary_fetching_prices, fetched, total));
        }
    }
}
