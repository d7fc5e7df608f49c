package camera;

import at.solmerel.pricedex.util.CardPriceData;
import at.solmerel.pricedex.util.CollectionCard;
import at.solmerel.pricedex.util.KeyValueEntry;

import java.util.Comparator;
import java.util.Map;

/**
 * One Comparator for several lists, chosen by kind: 2 price-cache entries oldest first, 3 collection cards by name then id, 4 set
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
            case 2: {
                CardPriceData a = (CardPriceData) ((Map.Entry) first).getValue();
                CardPriceData b = (CardPriceData) ((Map.Entry) second).getValue();
                return Long.compare(a == null ? 0L : a.updatedAt, b == null ? 0L : b.updatedAt);
            }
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
