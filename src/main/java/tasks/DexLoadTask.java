package tasks;

import android.content.Context;

import at.solmerel.pricedex.ui.PokedexActivity;
import at.solmerel.pricedex.util.DataSnapshot;
import at.solmerel.pricedex.util.MetadataCache;
import at.solmerel.pricedex.util.PokemonFormUtils;

/**
 * Pokédex reload, kind 8: builds a fresh metadata snapshot for the screen's collection key on the
 * load thread, records the matcher version, and hands the owned dex numbers to the screen. Only
 * the newest request (its token) updates the screen.
 */
public final class DexLoadTask implements Runnable {
    public final PokedexActivity activity;
    public final int token;
    public final int kind;

    public DexLoadTask(PokedexActivity activity, int token, int kind) {
        this.activity = activity;
        this.token = token;
        this.kind = kind;
    }

    @Override
    public final void run() {
        Context context = this.activity.getApplicationContext();
        String key = this.activity.currencyCode;
        DataSnapshot snapshot = MetadataCache.saveSnapshot(context, key);
        context.getSharedPreferences("pricedex_dex_matcher", Context.MODE_PRIVATE).edit()
                .putInt("version_" + key, 2).apply();
        this.activity.runOnUiThread(() -> {
            PokedexActivity activity = this.activity;
            if (activity.isFinishing() || activity.isDestroyed() || activity.requestCounter != this.token) return;
            activity.loadInProgress = false;
            activity.collectedIds.clear();
            if (snapshot != null) activity.collectedIds.addAll(snapshot.values);
            activity.dexSnapshot = snapshot != null && snapshot.owner != null ? snapshot.owner
                    : PokemonFormUtils.currentFor(key);
            activity.showLoading(false);
            activity.rebuildList();
        });
    }
}
