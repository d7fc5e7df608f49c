package at.solmerel.pricedex.data.api;

import at.solmerel.pricedex.data.model.CardDetail;

import java.util.Map;

import app.bridge.d_2;

/**
 * Decorates a {@link TcgDexService}: every call it returns is wrapped in a
 * {@link FallbackTcgDexCall} together with the helpers for its endpoint.
 */
public final class CachingTcgDexService implements TcgDexService {

    public final TcgDexService delegate;

    public CachingTcgDexService(TcgDexService delegate) {
        this.delegate = delegate;
    }

    /** Wraps a set-list call; {@code sorted} is true for the sorted variants. */
    public static FallbackTcgDexCall wrapCached(d_2 call, String lang, boolean sorted) {
        return new FallbackTcgDexCall(
                call,
                new SetListCacheRecorder(lang),
                new SortableCacheProvider(lang, sorted),
                true);
    }

    @Override
    public d_2 getCard(String lang, String cardId) {
        d_2<CardDetail> delegated = delegate.getCard(lang, cardId);
        return new FallbackTcgDexCall(
                delegated,
                new CachedFetchAdapter(6, lang, cardId),
                new CachedFetchAdapter(7, lang, cardId),
                false);
    }

    @Override
    public d_2 getCardWithCacheControl(String lang, String cardId, String cacheControl) {
        // Same adapter kinds 6 and 7 as getCard; only lang and cardId reach them, so cacheControl
        // does not change this wrapping.
        d_2<CardDetail> delegated = delegate.getCardWithCacheControl(lang, cardId, cacheControl);
        return new FallbackTcgDexCall(
                delegated,
                new CachedFetchAdapter(6, lang, cardId),
                new CachedFetchAdapter(7, lang, cardId),
                false);
    }

    @Override
    public d_2 getSet(String lang, String setId) {
        d_2 delegated = delegate.getSet(lang, setId);
        // Each endpoint has its own pair of adapter kinds: 0/1 set, 2/3 set detail, 4/5 search,
        // 6/7 card.
        return new FallbackTcgDexCall(
                delegated,
                new CachedFetchAdapter(0, lang, setId),
                new CachedFetchAdapter(1, lang, setId),
                false);
    }

    @Override
    public d_2 getSetDetail(String lang, String setId) {
        d_2 delegated = delegate.getSetDetail(lang, setId);
        return new FallbackTcgDexCall(
                delegated,
                new CachedFetchAdapter(2, lang, setId),
                new CachedFetchAdapter(3, lang, setId),
                false);
    }

    @Override
    public d_2 listCardsByQueryMap(String lang, Map query) {
        d_2 delegated = delegate.listCardsByQueryMap(lang, query);
        // Two separate adapters built from the same lang and query map; the map is passed by
        // reference and not copied here.
        return new FallbackTcgDexCall(
                delegated,
                new QueryCacheAdapter(lang, query),
                new QueryCacheAdapter(lang, query),
                true);
    }

    @Override
    public d_2 listSets(String lang) {
        d_2 delegated = delegate.listSets(lang);
        return wrapCached(delegated, lang, false);
    }

    @Override
    public d_2 listSetsSorted(String lang, String sortBy, String order) {
        d_2 delegated = delegate.listSetsSorted(lang, sortBy, order);
        return wrapCached(delegated, lang, true);
    }

    @Override
    public d_2 listSetsSortedMap(String lang, Map query) {
        d_2 delegated = delegate.listSetsSortedMap(lang, query);
        return wrapCached(delegated, lang, true);
    }

    @Override
    public d_2 searchCards(String lang, String name) {
        d_2 delegated = delegate.searchCards(lang, name);
        // The last argument is true for the list and search endpoints and false for single-item
        // lookups.
        return new FallbackTcgDexCall(
                delegated,
                new CachedFetchAdapter(4, lang, name),
                new CachedFetchAdapter(5, lang, name),
                true);
    }
}
