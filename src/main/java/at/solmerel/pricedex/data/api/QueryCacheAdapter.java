/*
 * Caches results of filtered card queries and serves them back when the network result is
 * unusable. The cache key joins the normalised language with SetCatalog.buildCacheKey(params), so
 * record() and get() for equal params meet on the same entry. When no cached query exists but the
 * params name a set, get() rebuilds a card list from that set's cached detail.
 */
package at.solmerel.pricedex.data.api;

import android.text.TextUtils;

import at.solmerel.pricedex.data.model.SearchCard;
import at.solmerel.pricedex.data.model.SetDetail;
import at.solmerel.pricedex.util.AppUtils;
import at.solmerel.pricedex.util.SetCatalog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class QueryCacheAdapter implements FallbackTcgDexService$Recorder, FallbackTcgDexService$Provider {
    public final String lang;
    public final Map params;

    public QueryCacheAdapter(String lang, Map params) {
        this.lang = lang;
        this.params = params;
    }

    @Override
    public Object get() {
        // Cached results for this query, then English ones, then the cards of a referenced set.
        Type listType = SetCatalog.searchCardListType;
        ArrayList cached = SetCatalog.readCachedList(
                "query_" + SetCatalog.normalizeLanguage(lang) + "_" + SetCatalog.buildCacheKey(params), listType);
        if (cached != null && !cached.isEmpty()) {
            return cached;
        }
        if (!"en".equalsIgnoreCase(lang)) {
            ArrayList cachedEnglish = SetCatalog.readCachedList("query_en_" + SetCatalog.buildCacheKey(params), listType);
            if (cachedEnglish != null && !cachedEnglish.isEmpty()) {
                return cachedEnglish;
            }
        }
        // The set id comes from the "set.id", "set" or "setId" parameter, in that order, through
        // AppUtils.firstNonEmpty.
        String setId = AppUtils.firstNonEmpty(
                (String) params.get("set.id"),
                (String) params.get("set"),
                (String) params.get("setId")
        );
        if (TextUtils.isEmpty(setId)) {
            // An empty list, not null, is returned when nothing can be found.
            return Collections.emptyList();
        }
        // The set is looked up in the requested language only.
        SetDetail setDetail = SetCatalog.getSetDetail(lang, setId);
        if (setDetail == null || setDetail.cards == null || setDetail.cards.isEmpty()) {
            return Collections.emptyList();
        }
        ArrayList<SearchCard> mapped = new ArrayList<>();
        if (setDetail.cards != null) {
            for (SetDetail.SetCard card : setDetail.cards) {
                // Cards without an id are skipped.
                if (card == null || TextUtils.isEmpty(card.id)) {
                    continue;
                }
                SearchCard entry = new SearchCard(0);
                entry.id = card.id;
                entry.localId = card.localId;
                entry.name = card.name;
                entry.image = card.image;
                // Every entry is tagged with the brief of the set that supplied it.
                entry.set = SetCatalog.toSetBrief(setDetail);
                mapped.add(entry);
            }
        }
        return mapped;
    }

    @Override
    public void record(Object value) {
        List list = (List) value;
        if (list != null && !list.isEmpty()) {
            // Empty lists are never stored, so they cannot overwrite an earlier non-empty entry
            // for the same query.
            SetCatalog.saveToCache(list, "query_" + SetCatalog.normalizeLanguage(lang) + "_" + SetCatalog.buildCacheKey(params));
            SetCatalog.cacheSearchSets(lang, list);
        }
    }
}
