package at.solmerel.pricedex.util;

import java.util.ArrayList;

/**
 * Result of a binder load operation.
 * Captures whether the file was read but contained unreadable data
 * vs whether the file could not be read at all.
 */
public final class BinderLoadResult {
    /**
     * Never null when built by BinderStorage.readBinders, and always empty when either flag is
     * set.
     */
    public final ArrayList<CardBinder> items;
    /** true = file could not be read at all */
    public final boolean readFailed;
    /** true = file was read but contained unreadable data */
    public final boolean unreadable;

    public BinderLoadResult(ArrayList<CardBinder> items, boolean readFailed, boolean unreadable) {
        this.items = items;
        this.readFailed = readFailed;
        this.unreadable = unreadable;
    }
}
