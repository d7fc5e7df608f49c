package at.solmerel.pricedex.util;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The About screen's cache clearing: one background thread for the file work, and the in-memory
 * cache that is emptied at once.
 */
public final class CacheStore {
    public static final ExecutorService executor = Executors.newSingleThreadExecutor(r -> new Thread(r, "pricedex-cache-clear"));
    public static final HashMap memoryCache = new HashMap();

    private CacheStore() {
    }
}
