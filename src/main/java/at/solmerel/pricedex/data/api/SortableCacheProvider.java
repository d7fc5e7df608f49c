/*
 * Returns the cached set list for a language as a fallback, optionally sorted; without sorting,
 * the list from getSetList is returned as is.
 */
package at.solmerel.pricedex.data.api;

import at.solmerel.pricedex.util.SetCatalog;

import camera.CardComparator;

import java.util.ArrayList;
import java.util.Collections;

public final class SortableCacheProvider implements FallbackTcgDexService$Provider {

    public final boolean sorted;
    public final String lang;

    public SortableCacheProvider(String lang, boolean sorted) {
        this.sorted = sorted;
        this.lang = lang;
    }

    @Override
    public final Object get() {
        if (sorted) {
            // Sorting a copy leaves the list returned by getSetList in its original order.
            ArrayList list = new ArrayList<>(SetCatalog.getSetList(lang));
            Collections.sort(list, new CardComparator(9));
            return list;
        }
        return SetCatalog.getSetList(lang);
    }
}
