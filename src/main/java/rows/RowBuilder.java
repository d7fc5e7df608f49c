package rows;

import java.util.ArrayList;

import widgets.PriceRow;

/**
 * Collects the price tiles of one section; a price that is missing (null or empty) adds no tile.
 */
public final class RowBuilder {
    public final int kind;
    public final ArrayList<PriceRow> entries = new ArrayList<>();

    public RowBuilder(int kind) {
        this.kind = kind;
    }

    public void add(String label, String value, String subtitle, boolean highlighted) {
        if (value == null || value.isEmpty()) {
            return;
        }
        entries.add(new PriceRow(label, value, subtitle, highlighted));
    }

    public boolean isEmpty() {
        return entries.isEmpty();
    }
}
