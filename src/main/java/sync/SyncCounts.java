package sync;

import java.util.ArrayList;

/** Result of BinderStorage.prepareCardFetch: the binder ids to fetch and the merge counts. */
public final class SyncCounts {
    public final ArrayList ids;
    /** Binders added. */
    public final int first;
    /** Binders updated. */
    public final int second;

    public SyncCounts(ArrayList ids, int first, int second) {
        this.ids = ids;
        this.first = first;
        this.second = second;
    }
}
