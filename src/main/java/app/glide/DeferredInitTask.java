/*
 * Runs one deferred start-up step per instance, picked by kind, and chains the steps. Kind 0
 * starts a named worker thread that runs kind 1. When kind 1 finishes the preference move, it
 * posts kind 2 to the main looper, and kind 2 reaches the default branch. So the file move runs
 * off the main thread, and BillingConnector.startConnection runs on the main thread only after
 * that move.
 */
package app.glide;

import setLoading.Errors;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import at.solmerel.pricedex.PriceDexApp;
import at.solmerel.pricedex.util.BillingConnector;
import at.solmerel.pricedex.util.JsonFileCache;
import at.solmerel.pricedex.util.PriceHistoryStore;

import java.io.File;
import java.io.IOException;
import java.util.Map;

// Deferred start-up steps, chosen by kind: 0 starts the background init thread;
// 1 moves leftover "price_history" preferences into files (dropping the
// preferences only when every entry was written), then schedules kind 2 on the
// main thread and starts the ML Kit warm-up thread; any other kind calls
// BillingConnector.startConnection.
public final class DeferredInitTask implements Runnable {
    public final PriceDexApp app;
    public final int kind;

    public DeferredInitTask(PriceDexApp app, int kind) {
        this.kind = kind;
        this.app = app;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        // Stays 1 unless some write throws, and a 0 keeps the preferences from being deleted.
        // Entries whose value is not a String are skipped and do not count as failures. For
        // example, a map holding one written String and one Integer is still deleted, and the
        // Integer goes with it.
        int preferred = 1;
        switch (kind) {
            case 0:
                PriceDexApp app = this.app;
                new Thread(new DeferredInitTask(app, 1), "pricedex-deferred-app-init").start();
                return;
            case 1:
                final PriceDexApp app2 = this.app;
                JsonFileCache keyValueStore = PriceHistoryStore.store;
                SharedPreferences sharedPreferences = app2.getSharedPreferences("price_history", 0);
                Map<String, ?> all = sharedPreferences.getAll();
                if (!all.isEmpty()) {
                    for (Map.Entry entry : all.entrySet()) {
                        if (entry.getValue() instanceof String) {
                            File fileFor = keyValueStore.fileFor(app2, (String) entry.getKey());
                            // An entry is left alone when its file or that file's temp file
                            // already exists, so data already on disk is not overwritten from the
                            // preferences.
                            if (!fileFor.isFile() && !JsonFileCache.tempFileFor(fileFor).isFile()) {
                                try {
                                    keyValueStore.write(app2, (String) entry.getKey(), (String) entry.getValue());
                                } catch (IOException | RuntimeException unused) {
                                    preferred = 0;
                                }
                            }
                        }
                    }
                    if (preferred != 0) {
                        app2.deleteSharedPreferences("price_history");
                    }
                }
                new Handler(Looper.getMainLooper()).post(new DeferredInitTask(app2, 2));
                new Thread(new Errors(11), "pricedex-mlkit-warmup").start();
                return;
            default:
                PriceDexApp app3 = this.app;
                BillingConnector.startConnection(app3);
                return;
        }
    }
}
