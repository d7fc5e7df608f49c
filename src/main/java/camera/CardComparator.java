package camera;

import at.solmerel.pricedex.util.CollectionCard;
import at.solmerel.pricedex.util.KeyValueEntry;

import java.util.Comparator;

/**
 * One Comparator for several lists, chosen by kind: 3 collection cards by name then id, 4 set
 * counts by owned copies (most first) then set id, 16 collection cards newest first.
 */
public final class CardComparator implements Comparator {
    public final int kind;

    public CardComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object first, Object second) {
        switch (this.kind) {
            case 3: {
                CollectionCard a = (CollectionCard) first;
                CollectionCard b = (CollectionCard) second;
                int byName = text(a.name).compareToIgnoreCase(text(b.name));
                return byName != 0 ? byName : text(a.cardId).compareTo(text(b.cardId));
            }
            case 4: {
                KeyValueEntry a = (KeyValueEntry) first;
                KeyValueEntry b = (KeyValueEntry) second;
                int byCount = Integer.compare(b.order, a.order);
                return byCount != 0 ? byCount : text(a.key).compareTo(text(b.key));
            }
            default: {
                CollectionCard a = (CollectionCard) first;
                CollectionCard b = (CollectionCard) second;
                return Long.compare(b.updatedAt, a.updatedAt);
            }
        }
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }
}
