/*
 * Loads every card of one set into the search fragment from a set detail response, with fallbacks.
 * Stale calls are ignored, and failures mark the load as failed. A detail that lists cards fills
 * the fragment's card list directly. A detail with a positive card count but no card list triggers
 * a card query by set id. Otherwise the request is repeated in English, and an English miss hands
 * null to setAllCards.
 */
package app.ui.listeners;

import android.text.TextUtils;

import app.callbacks.ListCardsCallback;
import app.loader.ApiClientProvider;
import at.solmerel.pricedex.data.api.CachingTcgDexService;
import at.solmerel.pricedex.data.api.FallbackTcgDexCall;
import at.solmerel.pricedex.data.model.SearchCard;
import at.solmerel.pricedex.data.model.SetBrief;
import at.solmerel.pricedex.data.model.SetDetail;
import at.solmerel.pricedex.util.PriceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class SetDetailCallback implements Callback {
    public final SearchFragment presenter;
    public final int requestId;
    public final String setId;
    public final String languageCode;

    public SetDetailCallback(SearchFragment presenter, int requestId, String setId, String languageCode) {
        this.presenter = presenter;
        this.requestId = requestId;
        this.setId = setId;
        this.languageCode = languageCode;
    }

    @Override
    public final void onFailure(Call call, Throwable throwable) {
        SearchFragment searchFragment = this.presenter;
        // A failure is reported only when isStale does not flag this request id and call.
        if (!searchFragment.isStale(this.requestId, call)) {
            searchFragment.markLoadFailed();
        }
    }

    @Override
    public final void onResponse(Call call, Response response) {
        SearchFragment searchFragment = this.presenter;
        int requestId = this.requestId;
        if (!searchFragment.isStale(requestId, call)) {
            // A response for which shouldRetry holds is treated as a failure and its body is not
            // read.
            if (SearchFragment.shouldRetry(response)) {
                searchFragment.markLoadFailed();
                return;
            }
            SetDetail setDetail = (SetDetail) response.body();
            if (setDetail != null) {
                List<SetDetail.SetCard> cards = setDetail.cards;
                if (cards != null && !cards.isEmpty()) {
                    ArrayList allCards = searchFragment.allCards;
                    // The list is rebuilt only while the fragment is ready. Otherwise the response
                    // is dropped, and no fallback runs either, because the return below still
                    // applies.
                    if (searchFragment.isReady() && setDetail.cards != null) {
                        allCards.clear();
                        for (SetDetail.SetCard card : setDetail.cards) {
                            // A card is kept only if it has a non-empty id that isPocketCard
                            // rejects. Unless excluded sets are shown, the set must also not be a
                            // special set, and that test depends only on the set, so it keeps or
                            // drops the whole batch.
                            if (card != null && !TextUtils.isEmpty(card.id) && !SearchFragment.isPocketCard(card.id)
                                    && (searchFragment.showExcludedSets || !PriceUtils.isSpecialSetName(setDetail.id, setDetail.name))) {
                                // Each kept card gets its own SetBrief copied from the detail, so
                                // every card of the batch carries the same set id, name and
                                // release date.
                                SearchCard searchCard = new SearchCard(0);
                                searchCard.id = card.id;
                                searchCard.localId = card.localId;
                                searchCard.name = card.name;
                                searchCard.image = card.image;
                                SetBrief setBrief = new SetBrief(0);
                                setBrief.id = setDetail.id;
                                setBrief.name = setDetail.name;
                                setBrief.releaseDate = setDetail.releaseDate;
                                searchCard.set = setBrief;
                                allCards.add(searchCard);
                            }
                        }
                        // applyFilters(true) runs once, after the whole list has been built.
                        searchFragment.applyFilters(true);
                    }
                    return;
                }
            }
            String languageCode = this.languageCode;
            String setId = this.setId;
            if (setDetail != null) {
                SetDetail.CardCount cardCount = setDetail.cardCount;
                // A detail that reports cards but lists none falls back to a card query filtered
                // by set.id in the same language, handled by a ListCardsCallback that keeps the
                // request id.
                if (cardCount != null && cardCount.total > 0) {
                    HashMap map = new HashMap<>();
                    map.put("set.id", setId);
                    ((CachingTcgDexService) ApiClientProvider.getService()).listCardsByQueryMap(languageCode, map)
                            .enqueue(new ListCardsCallback(searchFragment, requestId, setId, languageCode, 3, false));
                    return;
                }
            }
            // Only an English request ends with null. Any other language retries in English, whose
            // own miss then stops here, so the fallback runs at most once.
            if ("en".equalsIgnoreCase(languageCode)) {
                searchFragment.setAllCards(null);
                return;
            }
            // The fallback call is stored on the fragment as setDetailCall, and its callback keeps
            // the request id so the staleness check still applies to it.
            Call detailCall = searchFragment.setDetailCall = ((CachingTcgDexService) ApiClientProvider.getService()).getSetDetail("en", setId);
            ((FallbackTcgDexCall) detailCall).enqueue(new SetDetailCallback(searchFragment, requestId, setId, "en"));
        }
    }
}
