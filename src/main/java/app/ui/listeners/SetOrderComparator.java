package app.ui.listeners;

import at.solmerel.pricedex.data.model.SetListItem;

import java.util.Comparator;
import java.util.Map;

/**
 * Comparator chosen by kind. Kind 0 orders the search tab's set list by the release order the set
 * list callback computed for each set: the highest order, the newest release, first. A set with
 * no entry counts as order 0.
 */
public final class SetOrderComparator implements Comparator<SetListItem> {
    public final Map<SetListItem, Integer> orders;
    public final int kind;

    public SetOrderComparator(Map<SetListItem, Integer> orders, int kind) {
        this.orders = orders;
        this.kind = kind;
    }

    @Override
    public final int compare(SetListItem first, SetListItem second) {
        Integer order1 = orders.get(first);
        Integer order2 = orders.get(second);
        return Integer.compare(order2 == null ? 0 : order2, order1 == null ? 0 : order1);
    }
}
