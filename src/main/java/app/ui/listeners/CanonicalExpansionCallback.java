/*
 * Handles the reply to a single-card detail request made from PickPrintActivity. When the activity
 * is still alive and the body carries a non-empty name, it builds search-name variants from the
 * trimmed name. It passes them, the shared entry map and a new ExpansionListener given this
 * callback, entryList, entryMap and flag to searchSetsThen, starting at index 0. A failed call, an
 * unsuccessful status, a missing body or an empty name all fall back to filterByNumber on the
 * snapshot list.
 */
package app.ui.listeners;

import android.text.TextUtils;

import app.crashlytics.report.ExpansionListener;

import at.solmerel.pricedex.data.model.CardDetail;
import at.solmerel.pricedex.ui.PickPrintActivity;
import at.solmerel.pricedex.util.AppLog;
import at.solmerel.pricedex.util.SearchNameVariants;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import okhttp3.Response;
import retrofit2.Call;
import retrofit2.Callback;

/** Callback for loading the canonical card in {@code PickPrintActivity}. */
public final class CanonicalExpansionCallback implements Callback {
    public final PickPrintActivity activity;
    public final LinkedHashMap entryMap;
    public final ArrayList entryList;
    public final boolean flag;
    /**
     * List handed to filterByNumber whenever the expansion cannot go ahead.
     */
    public final ArrayList entryListSnapshot;

    public CanonicalExpansionCallback(PickPrintActivity activity, LinkedHashMap entryMap, ArrayList entryList, boolean flag, ArrayList entryListSnapshot) {
        this.activity = activity;
        this.entryMap = entryMap;
        this.entryList = entryList;
        this.flag = flag;
        this.entryListSnapshot = entryListSnapshot;
    }

    @Override
    public final void onFailure(Call call, Throwable throwable) {
        // A cancelled call or a finishing or destroyed activity gets no fallback at all, so no UI
        // work runs on a screen that is going away.
        if (call.isCanceled() || this.activity.isFinishing() || this.activity.isDestroyed()) {
            return;
        }
        AppLog.logDebug("canonical EN expansion failed: " + throwable.getClass().getSimpleName());
        this.activity.filterByNumber(this.entryListSnapshot);
    }

    @Override
    public final void onResponse(Call call, retrofit2.Response response) {
        PickPrintActivity owner = this.activity;
        if (owner.isFinishing() || owner.isDestroyed()) {
            return;
        }
        Response raw = response.raw();
        CardDetail detail = (CardDetail) response.body();
        if (!raw.isSuccessful() || detail == null || TextUtils.isEmpty(detail.name)) {
            owner.filterByNumber(entryListSnapshot);
            return;
        }
        // Expand the search variants of the canonical card name.
        ArrayList variants = SearchNameVariants.buildSearchVariants(detail.name.trim());
        owner.searchSetsThen(variants, 0, entryMap, new ExpansionListener(2, this, entryList, entryMap, flag));
    }
}
