/*
 * Runs one step of a sequential chain of search queries for PickPrintActivity. The response's
 * cards are merged into a shared insertion-ordered map keyed by card id. Then the activity is
 * asked to run the query at index + 1 with the same map, list and listener, so results pile up
 * across steps.
 */
package callbacks;

import android.text.TextUtils;

import app.crashlytics.report.ExpansionListener;
import at.solmerel.pricedex.data.model.SearchCard;
import at.solmerel.pricedex.ui.PickPrintActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One English variant of PickPrintActivity.searchSetsThen: its hits join the collected cards (first
 * occurrence wins), then the next variant is requested; a cancelled call ends the chain.
 */
public final class CardPriceEntry implements Callback {
    public final PickPrintActivity activity;
    public final LinkedHashMap<String, SearchCard> unique;
    public final ArrayList<String> queries;
    public final int index;
    public final ExpansionListener listener;

    public CardPriceEntry(PickPrintActivity activity, LinkedHashMap<String, SearchCard> unique, ArrayList<String> queries, int index, ExpansionListener listener) {
        this.activity = activity;
        this.unique = unique;
        this.queries = queries;
        this.index = index;
        this.listener = listener;
    }

    @Override
    public final void onResponse(Call call, Response response) {
        // Stops the chain once the screen is closing, so no further request starts.
        if (activity.isFinishing() || activity.isDestroyed()) return;
        if (response.isSuccessful() && response.body() != null) {
            for (Object raw : (List) response.body()) {
                SearchCard card = PickPrintActivity.toSearchCard(raw);
                // Cards without an id or that fail conversion are skipped, and an id already
                // present keeps its first card.
                if (card != null && !TextUtils.isEmpty(card.id) && !unique.containsKey(card.id)) {
                    unique.put(card.id, card);
                }
            }
        }
        activity.searchSetsThen(queries, index + 1, unique, listener);
    }

    @Override
    public final void onFailure(Call call, Throwable t) {
        // A cancelled call ends the chain, while any other failure skips this query and moves on.
        if (call.isCanceled() || activity.isFinishing() || activity.isDestroyed()) return;
        activity.searchSetsThen(queries, index + 1, unique, listener);
    }
}
