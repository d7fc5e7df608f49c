package at.solmerel.pricedex.util;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * One binder: a grid of card slots spread over a number of pages.
 */
public class CardBinder {
    @SerializedName("createdAt")
    public long createdAt;

    @SerializedName("updatedAt")
    public long updatedAt;

    @SerializedName("id")
    public String id = UUID.randomUUID().toString();

    @SerializedName("name")
    public String name = "";

    /**
     * Defaults: 3 × 3 on one page, so 9 slots.
     */
    @SerializedName("rows")
    public int rows = 3;

    @SerializedName("cols")
    public int cols = 3;

    @SerializedName("pages")
    public int pages = 1;

    @SerializedName("slots")
    public List<CardRecord> slots = new ArrayList<CardRecord>();

    /** Sleeves per page. */
    public final int slotsPerPage() {
        // Zero or negative rows or cols count as 1. pages is used as stored, so it stays unclamped
        // until normalize. Example: 3 × 3 × 4 pages gives 36.
        return Math.max(1, rows) * Math.max(1, cols);
    }

    /** Total slots over all pages. */
    public final int totalSlots() {
        return slotsPerPage() * pages;
    }

    public final CardRecord getSlot(int index) {
        if (index < 0 || index >= slots.size()) {
            return null;
        }
        return slots.get(index);
    }

    /** Drops an emptied trailing page. Returns false for page 1 / filled pages. */
    public final boolean removeLastPage() {
        // Page 1 is never removed. On 3 × 3 with 2 pages the last page is indexes 9 to 17, and
        // slots beyond the list count as empty.
        if (pages <= 1) {
            return false;
        }
        int last = pages - 1;
        for (int i = 0; i < slotsPerPage(); i++) {
            CardRecord record = getSlot(slotsPerPage() * last + i);
            if (record != null && !AppUtils.isEmptyText(record.cardId)) {
                return false;
            }
        }
        pages--;
        // Shrinks the list to the new total, dropping the last page's slots.
        normalize();
        return true;
    }

    /** Clamps the dimensions and keeps the slot list at exactly {@link #totalSlots()} entries. */
    public final void normalize() {
        // Rows and cols are 1 to 6 and pages 1 to 60, so at most 2160 slots. New slots are null
        // (empty). Shrinking drops trailing slots, cards included.
        rows = Math.max(1, Math.min(6, rows));
        cols = Math.max(1, Math.min(6, cols));
        pages = Math.max(1, Math.min(60, pages));
        if (slots == null) {
            slots = new ArrayList<>();
        }
        while (slots.size() < totalSlots()) slots.add(null);
        while (slots.size() > totalSlots()) slots.remove(slots.size() - 1);
        if (id == null || id.isEmpty()) {
            id = UUID.randomUUID().toString();
        }
        if (name == null) {
            name = "";
        }
    }

    /** Puts a card into a slot, or clears it. */
    public final void setSlot(int index, CardRecord record) {
        // Out-of-range indexes are ignored silently. The list only covers totalSlots() after
        // normalize().
        if (index < 0 || index >= slots.size()) {
            return;
        }
        slots.set(index, record);
    }

    /** True for an in-range slot that holds no card. */
    public final boolean isSlotValid(int index) {
        // True means free: null, or a record with an empty cardId. Out of range gives false.
        if (index >= 0 && index < slots.size()) {
            CardRecord record = slots.get(index);
            return record == null || AppUtils.isEmptyText(record.cardId);
        }
        return false;
    }
}
