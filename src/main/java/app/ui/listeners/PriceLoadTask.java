/*
 * A Runnable that merges price data. When the merge yields anything, it stores the result in
 * PriceCache and then posts ShellNavigationTask kind 1 for the host fragment. The merge and the
 * store run on whichever thread executes run; only the follow-up task moves to the main thread.
 */
package app.ui.listeners;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import at.solmerel.pricedex.util.PriceCache;
import at.solmerel.pricedex.util.PriceMerger;

import java.util.ArrayList;
import java.util.HashMap;

public final class PriceLoadTask implements Runnable {

    public final ScanMenuFragment host;
    public final ArrayList items;
    public final HashMap lookup;
    public final boolean reversed;
    public final Context context;

    public PriceLoadTask( ScanMenuFragment scanMenuFragment, ArrayList items, HashMap lookup, boolean reversed, Context context) {
        this.host = scanMenuFragment;
        this.items = items;
        this.lookup = lookup;
        this.reversed = reversed;
        this.context = context;
    }

    @Override
    public final void run() {
        boolean notReversed;
        // The reversed flag reaches mergePrices inverted: reversed true passes false, and reversed
        // false passes true.
        if (this.reversed) {
            notReversed = false;
        } else {
            notReversed = true;
        }
        HashMap merged = PriceMerger.mergePrices(this.items, this.lookup, notReversed);
        // An empty merge result stores nothing and posts nothing.
        if (merged.isEmpty()) {
            return;
        }
        // The store happens before ShellNavigationTask kind 1 is posted. The post goes to the main
        // looper, so that task runs on the main thread.
        PriceCache.storePrices(this.context, merged);
        new Handler(Looper.getMainLooper()).post(new ShellNavigationTask(this.host, 1));
    }
}
