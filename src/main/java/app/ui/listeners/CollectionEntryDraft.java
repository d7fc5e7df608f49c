/*
 * Mutable per-card record of collection fields plus UI flags, converted into a CollectionCard for
 * storage.
 */
package app.ui.listeners;

import android.text.TextUtils;

import at.solmerel.pricedex.util.CollectionCard;

public final class CollectionEntryDraft {
    public String cardId;
    public String name;
    public String localId;
    public String image;
    public String setId;
    public String setName;
    public String lang;
    public int ownedCount;
    public boolean favorite;
    public boolean bookmarked;
    public long updatedAt;
    public boolean selected;
    public boolean pending;
    /** Whether the user stored an illustration choice for this card, and that choice. */
    public boolean hasIllustrationPref;
    public boolean illustration;

    /**
     * Copies eleven fields; selected, pending, hasIllustrationPref and illustration are not
     * carried over. A null or empty lang is replaced by fallbackLang, so "" with fallback "en"
     * becomes "en".
     */
    public final CollectionCard toCollectionItem(String fallbackLang) {
        final CollectionCard collectionItem = new CollectionCard();
        collectionItem.cardId = this.cardId;
        collectionItem.name = this.name;
        collectionItem.localId = this.localId;
        collectionItem.image = this.image;
        collectionItem.setId = this.setId;
        collectionItem.setName = this.setName;
        collectionItem.lang = TextUtils.isEmpty(this.lang) ? fallbackLang : this.lang;
        collectionItem.ownedCount = this.ownedCount;
        collectionItem.favorite = this.favorite;
        collectionItem.bookmarked = this.bookmarked;
        collectionItem.updatedAt = this.updatedAt;
        return collectionItem;
    }
}
