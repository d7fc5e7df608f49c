package at.solmerel.pricedex.util;

import android.content.Context;

import java.io.IOException;
import java.util.HashMap;

/**
 * Writes the in-memory price cache back to its store. Kind 0 is the flush PriceCache.storePrices
 * queues; kind 6 is the one the shell posts on resume, which writes only while a flush is pending.
 */
public final class CacheFlushTask implements Runnable {
    public final Context context;
    public final int kind;

    public CacheFlushTask(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                HashMap snapshot;
                synchronized (PriceCache.class) {
                    PriceCache.flushScheduled = false;
                    snapshot = new HashMap(PriceCache.loadPrices(this.context));
                }
                try {
                    PriceCache.store.write(this.context, "prices", PriceCache.gson.toJson(snapshot, PriceCache.mapType));
                } catch (IOException | RuntimeException e) {
                    AppLog.logError("price_cache_write_failed", e);
                }
                return;
            }
            default: {
                synchronized (PriceCache.class) {
                    if (!PriceCache.flushScheduled) {
                        return;
                    }
                }
                PriceCache.executor.execute(new CacheFlushTask(this.context, 0));
                return;
            }
        }
    }
}
