/*
 * Counts, for each species of one variant type (form), how many distinct cards the card API
 * returns under that species' names in one language. The counts are saved to shared preferences
 * together with a timestamp, and handed to the variants dex if it still shows that language and
 * form. The method first asks the screen to redraw. It then runs the blocking network loop on the
 * calling thread, and finally posts the bookkeeping and the update back to the main thread.
 */
package tasks;

import android.content.Context;
import android.text.TextUtils;

import at.solmerel.pricedex.data.api.TcgDexService;
import at.solmerel.pricedex.data.model.SearchCard;
import at.solmerel.pricedex.ui.VariantsDexActivity;
import at.solmerel.pricedex.util.LocalizedCard;
import at.solmerel.pricedex.util.PokemonFormUtils;
import at.solmerel.pricedex.util.VariantCountStore;

import app.loader.ApiClientProvider;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;

import retrofit2.Response;

/**
 * Background loads of the variants dex, chosen by kind. Kind 11: counts the cards of every species
 * of one variant type (form) in one language on the card API (the same names the species' card
 * list searches), stores the counts with their time in {@code variant_card_counts} and shows them.
 * While it runs its "lang|form" key is pending; a failed load frees the key for a later try.
 */
public final class BackgroundTask implements Runnable {
    public final VariantsDexActivity activity;
    public final String language;
    public final String form;
    public final String loadKey;
    public final int kind;

    public BackgroundTask(VariantsDexActivity activity, String language, String form, String loadKey, int kind) {
        this.activity = activity;
        this.language = language;
        this.form = form;
        this.loadKey = loadKey;
        this.kind = kind;
    }

    @Override
    public final void run() {
        VariantsDexActivity activity = this.activity;
        // Redraws the list before any network work starts, skipping a screen that is already
        // closing.
        activity.runOnUiThread(() -> {
            if (!activity.isFinishing() && !activity.isDestroyed()) activity.updateList();
        });
        // The insertion order follows formsOfType, so the stored JSON lists species in that same
        // order.
        LinkedHashMap<String, Integer> counts = new LinkedHashMap<>();
        boolean failed = false;
        try {
            TcgDexService service = ApiClientProvider.getService();
            for (LocalizedCard card : PokemonFormUtils.formsOfType(this.form)) {
                // Checked once per species; the thrown exception lands in the catch below, so an
                // interrupted load counts as failed.
                if (Thread.currentThread().isInterrupted()) throw new InterruptedException();
                // German searches only the localized name, one request per species; every other
                // language sends one request per entry name.
                List<String> names = PokemonFormUtils.isGerman(this.language)
                        ? java.util.Collections.singletonList(card.localizedName()) : card.entries;
                // A card found under two names counts once: if names A and B both return id "x",
                // the set ends up with size 1.
                HashSet<String> ids = new HashSet<>();
                for (String name : names) {
                    Response<List<SearchCard>> response = service.searchCards(this.language, name).execute();
                    // Any non-2xx reply aborts the whole load, so nothing is stored for this key.
                    if (!response.isSuccessful()) throw new java.io.IOException("HTTP " + response.code());
                    List<SearchCard> found = response.body();
                    if (found == null) continue;
                    for (SearchCard sc : found) {
                        String normalized = PokemonFormUtils.normalize(sc.name);
                        // A result counts only if it has an id, a non-empty normalized name, and
                        // that name matches one of the species' forms.
                        if (sc.id != null && !normalized.isEmpty() && PokemonFormUtils.matchesAnyForm(card, normalized)) {
                            ids.add(sc.id);
                        }
                    }
                }
                counts.put(VariantCountStore.cardKey(card), ids.size());
            }
            // Written only after every species has finished; the count and timestamp entries share
            // one key suffix, so they describe the same load.
            String storeKey = VariantCountStore.buildCountsKey(this.language, this.form);
            activity.getApplicationContext().getSharedPreferences("variant_card_counts", Context.MODE_PRIVATE).edit()
                    .putString("counts_v2_" + storeKey, VariantCountStore.gson.toJson(counts))
                    .putLong("ts_v2_" + storeKey, System.currentTimeMillis())
                    .apply();
        } catch (Exception e) {
            // This also covers interruption and errors from the API client setup.
            failed = true;
        }
        final boolean loadFailed = failed;
        activity.runOnUiThread(() -> {
            // The pending mark is always removed. The requested mark is dropped only on failure,
            // so a successful key is not requested again while a failed one can be retried.
            activity.pendingKeys.remove(this.loadKey);
            if (loadFailed) activity.requested.remove(this.loadKey);
            if (activity.isFinishing() || activity.isDestroyed()) return;
            // The screen's counts are replaced only when the load succeeded and the screen still
            // shows this language and form; otherwise the result lives only in preferences.
            if (!loadFailed && TextUtils.equals(this.language, activity.language) && TextUtils.equals(this.form, activity.key)) {
                activity.counts.clear();
                activity.counts.putAll(counts);
            }
            // Runs on failure or a mismatch too, so the list stops showing this key as loading.
            activity.updateList();
        });
    }
}
