package at.solmerel.pricedex.util;

import android.content.Context;

import java.io.IOException;
import java.util.HashMap;

/**
 * Writes the price cache to its store. Kind 0 runs on PriceCache's executor and writes the
 * current map; any other kind (posted on the main thread) hands such a write to that executor.
 */
public final class CacheFlushTask implements Runnable {
    public final Context context;
    public final int kind;

    public CacheFlushTask(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                HashMap prices;
                synchronized (PriceCache.class) {
                    // Cleared first, so a store made while this write runs queues the next one.
                    PriceCache.flushScheduled = false;
                    prices = PriceCache.copyPrices(context);
                }
                try {
                    PriceCache.store.write(context, "prices", PriceCache.gson.toJson(prices, PriceCache.mapType));
                } catch (IOException | RuntimeException ignored) {
                }
                return;
            }
            default:
                synchronized (PriceCache.class) {
                    if (PriceCache.entries == null && PriceCache.pendingEntries == null) {
                        return;
                    }
                }
                PriceCache.executor.execute(new CacheFlushTask(context.getApplicationContext(), 0));
        }
    }
}
