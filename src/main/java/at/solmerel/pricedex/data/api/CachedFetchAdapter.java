/*
 * Acts as both the cache writer and the cache reader for a fallback network call, with kind
 * choosing the resource. get() handles kinds 1, 3 and 5 (set brief, set detail, search results)
 * and record() handles kinds 0, 2 and 4 (set brief, set detail, search results); any other kind in
 * either method uses the card cache. Search and card keys join a prefix, the normalised language
 * and the normalised id or sanitised text, so they are read back under the key they were written
 * to. Brief, search and card reads retry in English when a non-English language misses.
 */
package at.solmerel.pricedex.data.api;

import android.text.TextUtils;

import at.solmerel.pricedex.data.model.CardDetail;
import at.solmerel.pricedex.data.model.SetBrief;
import at.solmerel.pricedex.data.model.SetDetail;
import at.solmerel.pricedex.data.model.SetListItem;
import at.solmerel.pricedex.util.SetCatalog;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;

// The kind selects which cached resource is read or written.
public final class CachedFetchAdapter implements FallbackTcgDexService$Recorder, FallbackTcgDexService$Provider {
    public final int kind;
    public final String lang;
    /**
     * Holds a set id, card id or search text depending on kind; when it is empty, brief and card
     * reads return null and set-detail and card writes are skipped.
     */
    public final String code;

    public CachedFetchAdapter(int kind, String lang, String code) {
        this.kind = kind;
        this.lang = lang;
        this.code = code;
    }

    @Override
    public Object get() {
        Object result = null;
        switch (kind) {
            case 1: {
                // Set brief: requested language, then English, then the cached set list.
                if (!TextUtils.isEmpty(code)) {
                    SetBrief brief = (SetBrief) SetCatalog.readCachedObject(SetBrief.class,
                            "set_brief_" + SetCatalog.normalizeLanguage(lang) + "_" + SetCatalog.normalizeId(code));
                    if (brief == null && !"en".equalsIgnoreCase(lang)) {
                        brief = (SetBrief) SetCatalog.readCachedObject(SetBrief.class,
                                "set_brief_en_" + SetCatalog.normalizeId(code));
                    }
                    if (brief != null) {
                        result = brief;
                    } else {
                        SetListItem item = SetCatalog.findSetItem(code, SetCatalog.getSetList(lang));
                        if (item != null) {
                            result = SetCatalog.listItemToBrief(item);
                        }
                    }
                }
                return result;
            }
            case 3: {
                SetDetail detail = SetCatalog.getSetDetail(lang, code);
                if (detail != null) {
                    List<SetDetail.SetCard> cards = detail.cards;
                    boolean hasCards = cards != null && !cards.isEmpty();
                    SetDetail.CardCount cardCount = detail.cardCount;
                    boolean hasCount = cardCount != null && cardCount.total > 0;
                    // A detail with neither cards nor a positive card total counts as missing: for
                    // example, empty cards with a total of 0 leave result null, so the caller
                    // treats the cache as empty.
                    if (hasCards || hasCount) {
                        result = detail;
                    }
                }
                return result;
            }
            case 5: {
                Type listType = SetCatalog.searchCardListType;
                List list = SetCatalog.readCachedList(
                        "search_" + SetCatalog.normalizeLanguage(lang) + "_" + SetCatalog.sanitizeKey(code), listType);
                // A missing or empty list falls back to English; if that is empty too, an empty
                // list rather than null comes back, and isValidResult rejects it only when the
                // call requires non-empty results.
                if (list == null || list.isEmpty()) {
                    if (!"en".equalsIgnoreCase(lang)) {
                        list = SetCatalog.readCachedList("search_en_" + SetCatalog.sanitizeKey(code), listType);
                        if (list != null && !list.isEmpty()) {
                            return list;
                        }
                    }
                    list = Collections.emptyList();
                }
                return list;
            }
            default: {
                if (!TextUtils.isEmpty(code)) {
                    CardDetail detail = (CardDetail) SetCatalog.readCachedObject(CardDetail.class,
                            "card_" + SetCatalog.normalizeLanguage(lang) + "_" + SetCatalog.normalizeId(code));
                    if (detail != null) {
                        result = detail;
                    } else if (!"en".equalsIgnoreCase(lang)) {
                        result = (CardDetail) SetCatalog.readCachedObject(CardDetail.class,
                                "card_en_" + SetCatalog.normalizeId(code));
                    }
                }
                return result;
            }
        }
    }

    @Override
    public void record(Object value) {
        switch (kind) {
            case 0:
                // Unlike the other cases, no null or empty-code check happens here before
                // cacheSetBrief.
                SetCatalog.cacheSetBrief(lang, code, (SetBrief) value);
                return;
            case 2: {
                SetDetail detail = (SetDetail) value;
                if (detail != null && !TextUtils.isEmpty(code)) {
                    SetCatalog.saveToCache(detail,
                            "set_detail_" + SetCatalog.normalizeLanguage(lang) + "_" + SetCatalog.normalizeId(code));
                    // Besides storing the detail under set_detail_<lang>_<id>, a brief derived
                    // from it is passed to cacheSetBrief.
                    SetCatalog.cacheSetBrief(lang, code, SetCatalog.toSetBrief(detail));
                }
                return;
            }
            case 4: {
                List list = (List) value;
                if (list != null && !list.isEmpty()) {
                    // Written under the same search_ key that get() reads for kind 5; empty
                    // results are not stored, so they cannot overwrite an earlier non-empty entry.
                    SetCatalog.saveToCache(list,
                            "search_" + SetCatalog.normalizeLanguage(lang) + "_" + SetCatalog.sanitizeKey(code));
                    SetCatalog.cacheSearchSets(lang, list);
                }
                return;
            }
            default: {
                CardDetail detail = (CardDetail) value;
                if (detail != null && !TextUtils.isEmpty(code)) {
                    SetCatalog.saveToCache(detail,
                            "card_" + SetCatalog.normalizeLanguage(lang) + "_" + SetCatalog.normalizeId(code));
                    SetBrief set = detail.set;
                    if (set != null) {
                        // The card's embedded set is cached under the set's own id, not under
                        // code, which here is a card id.
                        SetCatalog.cacheSetBrief(lang, set.id, set);
                    }
                }
                return;
            }
        }
    }
}
