package sorting;

import app.ui.listeners.SetEntry;
import at.solmerel.pricedex.ui.CollectionActivity;

import java.util.Comparator;

/**
 * Comparator chosen by kind. Kind 3 orders the collection-by-sets rows by the screen's sort mode:
 * 0 newest release first, 1 oldest release first, 2 name A–Z, 3 name Z–A, 4 most complete first,
 * 5 least complete first.
 */
public final class SortComparator implements Comparator {
    public final Object owner;
    public final int kind;

    public SortComparator(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final int compare(Object first, Object second) {
        switch (this.kind) {
            default: {
                CollectionActivity activity = (CollectionActivity) this.owner;
                SetEntry a = (SetEntry) first;
                SetEntry b = (SetEntry) second;
                switch (activity.sortMode) {
                    case 1:
                        return activity.compareByRelease(a, b, false);
                    case 2:
                        return CollectionActivity.compareByName(a, b, false);
                    case 3:
                        return CollectionActivity.compareByName(a, b, true);
                    case 4:
                        return CollectionActivity.compareByCompletion(a, b, true);
                    case 5:
                        return CollectionActivity.compareByCompletion(a, b, false);
                    default:
                        return activity.compareByRelease(a, b, true);
                }
            }
        }
    }
}
