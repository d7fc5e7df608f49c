/*
 * Wraps each call from another TcgDexService in a FallbackTcgDexCall that pairs the network call
 * with two cache helpers and a boolean flag. The card, set and set-detail endpoints use two
 * CachedFetchAdapter instances with their own pair of codes. The set-list endpoints share
 * wrapCached, and card queries use QueryCacheAdapter.
 */
package at.solmerel.pricedex.data.api;

import at.solmerel.pricedex.data.model.CardDetail;

import java.util.Map;

import retrofit2.Call;

/**
 * Decorates a {@link TcgDexService}: every call it returns is wrapped in a
 * {@link FallbackTcgDexCall} together with the helpers for its endpoint.
 */
public final class CachingTcgDexService implements TcgDexService {

    /**
     * Each method gets its call from this delegate first, then only wraps it.
     */
    public final TcgDexService delegate;

    public CachingTcgDexService(TcgDexService delegate) {
        this.delegate = delegate;
    }

    /** Wraps a set-list call; {@code sorted} is true for the sorted variants. */
    public static FallbackTcgDexCall wrapCached(Call call, String lang, boolean sorted) {
        return new FallbackTcgDexCall(
                call,
                new SetListCacheRecorder(lang),
                new SortableCacheProvider(lang, sorted),
                true);
    }

    @Override
    public Call getCard(String lang, String cardId) {
        // getCard and getCardWithCacheControl use the same codes 6 and 7, so the cache-control
        // variant shares the helpers for a card id.
        Call<CardDetail> delegated = delegate.getCard(lang, cardId);
        return new FallbackTcgDexCall(
                delegated,
                new CachedFetchAdapter(6, lang, cardId),
                new CachedFetchAdapter(7, lang, cardId),
                false);
    }

    @Override
    public Call getCardWithCacheControl(String lang, String cardId, String cacheControl) {
        Call<CardDetail> delegated = delegate.getCardWithCacheControl(lang, cardId, cacheControl);
        return new FallbackTcgDexCall(
                delegated,
                new CachedFetchAdapter(6, lang, cardId),
                new CachedFetchAdapter(7, lang, cardId),
                false);
    }

    @Override
    public Call getSet(String lang, String setId) {
        Call delegated = delegate.getSet(lang, setId);
        return new FallbackTcgDexCall(
                delegated,
                new CachedFetchAdapter(0, lang, setId),
                new CachedFetchAdapter(1, lang, setId),
                false);
    }

    @Override
    public Call getSetDetail(String lang, String setId) {
        Call delegated = delegate.getSetDetail(lang, setId);
        return new FallbackTcgDexCall(
                delegated,
                new CachedFetchAdapter(2, lang, setId),
                new CachedFetchAdapter(3, lang, setId),
                false);
    }

    @Override
    public Call listCardsByQueryMap(String lang, Map query) {
        // Both helper slots get separate QueryCacheAdapter instances built from the same language
        // and the same query map reference.
        Call delegated = delegate.listCardsByQueryMap(lang, query);
        return new FallbackTcgDexCall(
                delegated,
                new QueryCacheAdapter(lang, query),
                new QueryCacheAdapter(lang, query),
                true);
    }

    @Override
    public Call listSets(String lang) {
        Call delegated = delegate.listSets(lang);
        return wrapCached(delegated, lang, false);
    }

    @Override
    public Call listSetsSorted(String lang, String sortBy, String order) {
        // sortBy and order reach only the delegate, so the helpers get identical arguments for any
        // sort field or direction.
        Call delegated = delegate.listSetsSorted(lang, sortBy, order);
        return wrapCached(delegated, lang, true);
    }

    @Override
    public Call listSetsSortedMap(String lang, Map query) {
        Call delegated = delegate.listSetsSortedMap(lang, query);
        return wrapCached(delegated, lang, true);
    }

    @Override
    public Call searchCards(String lang, String name) {
        // The search name goes where the other endpoints pass an id, with codes 4 and 5 and the
        // flag true, like the list endpoints.
        Call delegated = delegate.searchCards(lang, name);
        return new FallbackTcgDexCall(
                delegated,
                new CachedFetchAdapter(4, lang, name),
                new CachedFetchAdapter(5, lang, name),
                true);
    }
}
