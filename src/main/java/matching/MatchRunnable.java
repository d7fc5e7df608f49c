package matching;

import android.content.Context;
import android.text.TextUtils;

import at.solmerel.pricedex.ui.VariantsDexActivity;
import at.solmerel.pricedex.util.DataSnapshot;
import at.solmerel.pricedex.util.MetadataCache;
import at.solmerel.pricedex.util.PokemonFormUtils;

/**
 * Matching jobs, chosen by kind. Kind 10: the variants dex rebuilds its matching data (owned cards
 * per form and type) for the region the job was started for, records the matcher version and
 * shows the new data. Only the newest job (its generation) ends the running state.
 */
public final class MatchRunnable implements Runnable {
    public final VariantsDexActivity activity;
    public final int generation;
    public final int kind;

    public MatchRunnable(VariantsDexActivity activity, int generation, int kind) {
        this.activity = activity;
        this.generation = generation;
        this.kind = kind;
    }

    @Override
    public final void run() {
        Context context = this.activity.getApplicationContext();
        String region = this.activity.matchingRegion;
        DataSnapshot snapshot = MetadataCache.saveSnapshot(context, region);
        context.getSharedPreferences("pricedex_dex_matcher", Context.MODE_PRIVATE).edit()
                .putInt("version_" + region, 2).apply();
        this.activity.runOnUiThread(() -> {
            VariantsDexActivity activity = this.activity;
            if (activity.matchGeneration == this.generation) activity.matchRunning = false;
            if (activity.isFinishing() || activity.isDestroyed()) return;
            if (!TextUtils.equals(region, activity.region)) return;
            activity.dexData = snapshot.owner != null ? snapshot.owner : PokemonFormUtils.currentFor(region);
            activity.setLoadingVisible(false);
            activity.updateList();
        });
    }
}
