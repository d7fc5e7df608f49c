/*
 * Gives DiffUtil identity and content checks for three kinds of list: set entries, collection
 * entries and FaqQuery items. Identity decides which old and new items DiffUtil pairs as the same.
 * Content then decides which of those pairs get a change notification, so each content check
 * covers fields the identity check ignores. Kinds 0 and 1 cast the new list to ArrayList.
 */
package app.ui.listeners;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/** Diff callback for set entries (kind 0), collection entries (kind 1) and any other kind of FaqQuery lists. */
public final class ListDiffCallback extends androidx.recyclerview.widget.DiffUtil.Callback {

    public final int kind;
    /**
     * Read by position only; neither list is modified here.
     */
    public final ArrayList oldList;
    public final List newList;

    public ListDiffCallback(ArrayList oldList, List newList, int kind) {
        this.kind = kind;
        this.oldList = oldList;
        this.newList = newList;
    }

    /** Whether both items show the same contents. */
    @Override
    public final boolean areContentsTheSame(int oldPosition, int newPosition) {
        switch (this.kind) {
            case 0:
                SetEntry setEntry = (SetEntry) this.oldList.get(oldPosition);
                SetEntry setEntry2 = (SetEntry) ((ArrayList) this.newList).get(newPosition);
                // Counts are compared first. The name uses equals, so the old entry's name must be
                // set.
                return setEntry.ownedCount == setEntry2.ownedCount && setEntry.totalCount == setEntry2.totalCount && setEntry.name.equals(setEntry2.name);
            case 1:
                CollectionEntryDraft collectionEntryDraft = (CollectionEntryDraft) this.oldList.get(oldPosition);
                CollectionEntryDraft collectionEntryDraft2 = (CollectionEntryDraft) ((ArrayList) this.newList).get(newPosition);
                // TextUtils.equals treats two nulls as equal, and null against text as different.
                return collectionEntryDraft.ownedCount == collectionEntryDraft2.ownedCount && collectionEntryDraft.favorite == collectionEntryDraft2.favorite && collectionEntryDraft.bookmarked == collectionEntryDraft2.bookmarked && TextUtils.equals(collectionEntryDraft.name, collectionEntryDraft2.name) && TextUtils.equals(collectionEntryDraft.localId, collectionEntryDraft2.localId) && TextUtils.equals(collectionEntryDraft.image, collectionEntryDraft2.image) && TextUtils.equals(collectionEntryDraft.setId, collectionEntryDraft2.setId) && TextUtils.equals(collectionEntryDraft.setName, collectionEntryDraft2.setName);
            default:
                FaqQuery faqQuery = (FaqQuery) this.oldList.get(oldPosition);
                FaqQuery faqQuery2 = (FaqQuery) this.newList.get(newPosition);
                // Content adds count, flag, detail and note to the fields identity already
                // compares.
                return faqQuery.id == faqQuery2.id && faqQuery.count == faqQuery2.count && faqQuery.flag == faqQuery2.flag && Objects.equals(faqQuery.title, faqQuery2.title) && Objects.equals(faqQuery.subtitle, faqQuery2.subtitle) && Objects.equals(faqQuery.detail, faqQuery2.detail) && Objects.equals(faqQuery.category, faqQuery2.category) && Objects.equals(faqQuery.note, faqQuery2.note);
        }
    }

    /** Whether both positions hold the same item. */
    @Override
    public final boolean areItemsTheSame(int oldPosition, int newPosition) {
        switch (this.kind) {
            case 0:
                // Same item when set ids are equal, so a changed name or count shows as a change,
                // not a replacement.
                return ((SetEntry) this.oldList.get(oldPosition)).setId.equals(((SetEntry) ((ArrayList) this.newList).get(newPosition)).setId);
            case 1:
                // Drafts are paired by card id; two null ids count as the same item.
                return TextUtils.equals(((CollectionEntryDraft) this.oldList.get(oldPosition)).cardId, ((CollectionEntryDraft) ((ArrayList) this.newList).get(newPosition)).cardId);
            default:
                FaqQuery faqQuery = (FaqQuery) this.oldList.get(oldPosition);
                FaqQuery faqQuery2 = (FaqQuery) this.newList.get(newPosition);
                // Identity requires id, title, subtitle and category to all match. An edited title
                // therefore appears as a removal plus an insertion.
                return faqQuery.id == faqQuery2.id && Objects.equals(faqQuery.title, faqQuery2.title) && Objects.equals(faqQuery.subtitle, faqQuery2.subtitle) && Objects.equals(faqQuery.category, faqQuery2.category);
        }
    }

    /** Size of the new list. */
    @Override
    public final int getNewListSize() {
        switch (this.kind) {
            case 0:
                // Every kind returns the new list's size; only the cast differs.
                return ((ArrayList) this.newList).size();
            case 1:
                return ((ArrayList) this.newList).size();
            default:
                return this.newList.size();
        }
    }

    /** Size of the old list. */
    @Override
    public final int getOldListSize() {
        switch (this.kind) {
            case 0:
                return this.oldList.size();
            case 1:
                return this.oldList.size();
            default:
                return this.oldList.size();
        }
    }
}
