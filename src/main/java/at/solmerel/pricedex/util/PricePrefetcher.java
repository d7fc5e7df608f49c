package at.solmerel.pricedex.util;

/**
 * Throttle of the set-symbol prefetch that runs after the set list loads. The class itself is the
 * lock around the check and update of lastPrefetchAt.
 */
public final class PricePrefetcher {
    // When the last set-symbol prefetch started, in wall-clock milliseconds; 0 until the first run
    public static long lastPrefetchAt;

    private PricePrefetcher() {}
}
