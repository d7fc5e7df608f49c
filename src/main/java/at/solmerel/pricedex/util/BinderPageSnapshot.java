package at.solmerel.pricedex.util;

import java.util.Set;

/**
 * Snapshot of one binder page for the PNG export: its index, the page count, the columns, the
 * binder name, the page's slot records and which slots show a selected card.
 */
public final class BinderPageSnapshot {
    public final int pageIndex;
    public final int pageCount;
    public final int columns;
    public final String binderName;
    public final CardRecord[] slots;
    public final boolean[] selectedSlots;

    public BinderPageSnapshot(CardBinder binder, int page, Set<String> selectedIds) {
        this.pageIndex = page;
        this.pageCount = binder.pages;
        this.columns = binder.cols;
        this.binderName = binder.name;
        int perPage = binder.slotsPerPage();
        this.slots = new CardRecord[perPage];
        this.selectedSlots = new boolean[perPage];
        for (int i = 0; i < perPage; i++) {
            CardRecord record = binder.getSlot(page * perPage + i);
            this.slots[i] = record;
            this.selectedSlots[i] = record != null && record.cardId != null && selectedIds.contains(record.cardId);
        }
    }
}
