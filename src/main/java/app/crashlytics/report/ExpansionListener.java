package app.crashlytics.report;

import app.ui.listeners.CanonicalExpansionCallback;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Runs when PickPrintActivity.searchSetsThen has searched every English variant of the canonical
 * card name (kind 2): the search ends with everything collected, without another canonical lookup.
 */
public final class ExpansionListener implements Runnable {
    public final int kind;
    public final CanonicalExpansionCallback callback;
    public final ArrayList queries;
    public final LinkedHashMap unique;
    public final boolean retriedEn;

    public ExpansionListener(int kind, CanonicalExpansionCallback callback, ArrayList queries, LinkedHashMap unique, boolean retriedEn) {
        this.kind = kind;
        this.callback = callback;
        this.queries = queries;
        this.unique = unique;
        this.retriedEn = retriedEn;
    }

    @Override
    public final void run() {
        if (callback.activity.isFinishing() || callback.activity.isDestroyed()) return;
        callback.activity.searchSets(queries, queries.size(), unique, retriedEn, true);
    }
}
