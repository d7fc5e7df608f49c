/*
 * Receives one page of a card search and then asks PickPrintActivity for the next page, so pages
 * load one after another through this callback. Cards are gathered into the shared cardsById map,
 * keyed by id in first-seen order. Failures raise the activity's failureCount without stopping the
 * chain. This callback drops the chain only when the activity is finishing or destroyed, or when
 * the call was cancelled.
 */
package app.ui.listeners;

import android.text.TextUtils;

import at.solmerel.pricedex.data.model.SearchCard;
import at.solmerel.pricedex.ui.PickPrintActivity;
import at.solmerel.pricedex.util.AppLog;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public final class SearchCardsCallback implements Callback {
    public final PickPrintActivity activity;
    public final LinkedHashMap<String, SearchCard> cardsById;
    public final ArrayList pendingCards;
    public final int page;
    public final boolean includeSealed;
    public final boolean includeOther;

    public SearchCardsCallback(final PickPrintActivity activity, final LinkedHashMap<String, SearchCard> cardsById, final ArrayList pendingCards, final int page, final boolean includeSealed, final boolean includeOther) {
        this.activity = activity;
        this.cardsById = cardsById;
        this.pendingCards = pendingCards;
        this.page = page;
        this.includeSealed = includeSealed;
        this.includeOther = includeOther;
    }

    @Override
    public final void onResponse(final Call call, final Response response) {
        final PickPrintActivity activity = this.activity;
        // Once the activity is going away, nothing is added and no further page is requested.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        if (response.raw().isSuccessful() && response.body() != null) {
            for (final Object cardObj : (List) response.body()) {
                final SearchCard card = PickPrintActivity.toSearchCard(cardObj);
                // Skips results that convert to null, cards with empty ids, and ids already
                // present, so the first card seen for an id is the one kept.
                if (card != null && !TextUtils.isEmpty(card.id) && !this.cardsById.containsKey(card.id)) {
                    this.cardsById.put(card.id, card);
                }
            }
        }
        else if (response.raw().code() != 404) {
            // A missing result is not counted as a failure
            activity.failureCount++;
        }
        // Runs after both success and failure responses, with page + 1, so page 2 requests page 3.
        activity.searchSets(this.pendingCards, this.page + 1, this.cardsById, this.includeSealed, this.includeOther);
    }

    @Override
    public final void onFailure(final Call call, final Throwable t) {
        // A cancelled call ends the chain quietly, without counting a failure.
        if (call.isCanceled()) {
            return;
        }
        final PickPrintActivity activity = this.activity;
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // Only the exception's simple class name is logged, not its message.
        AppLog.logDebug("searchCards failed: " + t.getClass().getSimpleName());
        ++activity.failureCount;
        activity.searchSets(this.pendingCards, this.page + 1, this.cardsById, this.includeSealed, this.includeOther);
    }
}
