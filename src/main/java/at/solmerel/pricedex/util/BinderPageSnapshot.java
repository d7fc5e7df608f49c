package androidx.emoji2.text;

import at.solmerel.pricedex.util.CardBinder;
import at.solmerel.pricedex.util.CardRecord;

import java.util.Set;

/**
 * Snapshot of one binder page for the PNG export: a = page index, b = page count, c = columns,
 * d = binder name, e = the page's slot records, f = which slots show a selected card.
 */
public final class p_2 {
    public final int a;
    public final int b;
    public final int c;
    public final String d;
    public final CardRecord[] e;
    public final boolean[] f;

    public p_2(CardBinder binder, int page, Set<String> selectedIds) {
        this.a = page;
        this.b = binder.pages;
        this.c = binder.cols;
        this.d = binder.name;
        int perPage = binder.slotsPerPage();
        this.e = new CardRecord[perPage];
        this.f = new boolean[perPage];
        for (int i = 0; i < perPage; i++) {
            CardRecord record = binder.getSlot(page * perPage + i);
            this.e[i] = record;
            this.f[i] = record != null && record.cardId != null && selectedIds.contains(record.cardId);
        }
    }
}
