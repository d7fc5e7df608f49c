package sync;

import java.util.ArrayList;

/** Result of merging remote binders into the local list (PriceUtils.mergeCardRecords). */
public final class MergeResult {
    /** Binders added. */
    public final int a;
    /** Binders replaced by a newer remote one. */
    public final int b;
    /** The merged list. */
    public final ArrayList c;
    /** Ids of remote binders left out because the list was full. */
    public final ArrayList d;

    public MergeResult(int added, int updated, ArrayList merged, ArrayList slotsFull) {
        this.a = added;
        this.b = updated;
        this.c = merged;
        this.d = slotsFull;
    }
}
