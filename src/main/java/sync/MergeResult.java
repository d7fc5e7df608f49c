package sync;

import java.util.ArrayList;

/**
 * Outcome of merging remote binders into the local list (PriceUtils.mergeCardRecords): a = added,
 * b = updated, c = the merged list, d = ids of remote binders that found no free slot.
 */
public final class MergeResult {
    public final int a;
    public final int b;
    public final ArrayList c;
    public final ArrayList d;

    public MergeResult(int added, int updated, ArrayList merged, ArrayList slotsFull) {
        this.a = added;
        this.b = updated;
        this.c = merged;
        this.d = slotsFull;
    }
}
