/*
 * DiffUtil item callback whose mode, fixed at construction, chooses both the item type and the
 * fields that decide identity and content equality. Modes 0 and 4 compare SearchCard items, while
 * modes 1, 2, 3 and any other value compare CollectionCard items, so every item given to an
 * instance must have its mode's type or the casts throw ClassCastException. Identity rests on a
 * single id field. Content checks range from a few counters and flags up to every displayed
 * string, and in mode 3 they also cover the owned copies list.
 */
package app.ui.listeners;

import android.text.TextUtils;

import androidx.recyclerview.widget.DiffUtil;

import at.solmerel.pricedex.data.model.SearchCard;
import at.solmerel.pricedex.util.CardCopy;
import at.solmerel.pricedex.util.CollectionCard;

import java.util.List;
import java.util.Objects;

public final class ItemCompareCallback extends DiffUtil.ItemCallback {
    public final int mode;

    public ItemCompareCallback(int mode) {
        super();
        this.mode = mode;
    }

    /**
     * Callback for items with the same content.
     */
    @Override
    public final boolean areContentsTheSame(Object oldItem, Object newItem) {
        int mode = this.mode;
        boolean result = false;
        switch (mode) {
            case 0: {
                SearchCard oldSearchCard = (SearchCard) oldItem;
                SearchCard newSearchCard = (SearchCard) newItem;
                // TextUtils.equals treats two nulls as equal but null and an empty string as
                // different.
                if (TextUtils.equals(oldSearchCard.name, newSearchCard.name)
                        && TextUtils.equals(oldSearchCard.localId, newSearchCard.localId)
                        && TextUtils.equals(oldSearchCard.image, newSearchCard.image)) {
                    result = true;
                }
                return result;
            }
            case 1: {
                CollectionCard oldMcCard = (CollectionCard) oldItem;
                CollectionCard newMcCard = (CollectionCard) newItem;
                // Every counter, flag, the updatedAt value and six text fields must match, so an
                // edit to any one of them shows as a content change.
                if (oldMcCard.ownedCount == newMcCard.ownedCount
                        && oldMcCard.favorite == newMcCard.favorite
                        && oldMcCard.bookmarked == newMcCard.bookmarked
                        && oldMcCard.updatedAt == newMcCard.updatedAt
                        && TextUtils.equals(oldMcCard.lang, newMcCard.lang)
                        && TextUtils.equals(oldMcCard.name, newMcCard.name)
                        && TextUtils.equals(oldMcCard.setName, newMcCard.setName)
                        && TextUtils.equals(oldMcCard.setId, newMcCard.setId)
                        && TextUtils.equals(oldMcCard.localId, newMcCard.localId)
                        && TextUtils.equals(oldMcCard.image, newMcCard.image)) {
                    result = true;
                }
                return result;
            }
            case 2: {
                CollectionCard oldMcCard = (CollectionCard) oldItem;
                CollectionCard newMcCard = (CollectionCard) newItem;
                // Only counters, flags and updatedAt are checked, so a changed name or image with
                // the same updatedAt counts as unchanged content.
                if (oldMcCard.updatedAt == newMcCard.updatedAt
                        && oldMcCard.ownedCount == newMcCard.ownedCount
                        && oldMcCard.favorite == newMcCard.favorite
                        && oldMcCard.bookmarked == newMcCard.bookmarked) {
                    result = true;
                }
                return result;
            }
            case 3: {
                CollectionCard oldMcCard = (CollectionCard) oldItem;
                CollectionCard newMcCard = (CollectionCard) newItem;
                // The scalar checks run first, so the copy list is walked only when they already
                // match.
                if (oldMcCard.ownedCount == newMcCard.ownedCount
                        && oldMcCard.updatedAt == newMcCard.updatedAt
                        && TextUtils.equals(oldMcCard.lang, newMcCard.lang)) {
                    List leftCopies = oldMcCard.ownedCopies;
                    List rightCopies = newMcCard.ownedCopies;
                    // A null list counts as size 0, so null and an empty list compare equal.
                    int leftSize = leftCopies == null ? 0 : leftCopies.size();
                    int rightSize = rightCopies == null ? 0 : rightCopies.size();
                    if (leftSize == rightSize) {
                        // Copies are compared by index, so the same copies in a different order
                        // count as changed, and the first differing field returns false at once.
                        for (int index = 0; index < leftSize; index++) {
                            CardCopy oldCopy = (CardCopy) leftCopies.get(index);
                            CardCopy newCopy = (CardCopy) rightCopies.get(index);
                            if (oldCopy.quantity != newCopy.quantity
                                    || oldCopy.legacy != newCopy.legacy
                                    || !Objects.equals(oldCopy.language, newCopy.language)
                                    || !Objects.equals(oldCopy.condition, newCopy.condition)
                                    || !Objects.equals(oldCopy.version, newCopy.version)) {
                                return false;
                            }
                        }
                        if (oldMcCard.favorite == newMcCard.favorite
                                && oldMcCard.bookmarked == newMcCard.bookmarked
                                && TextUtils.equals(oldMcCard.name, newMcCard.name)
                                && TextUtils.equals(oldMcCard.setName, newMcCard.setName)
                                && TextUtils.equals(oldMcCard.setId, newMcCard.setId)
                                && TextUtils.equals(oldMcCard.localId, newMcCard.localId)
                                && TextUtils.equals(oldMcCard.image, newMcCard.image)) {
                            result = true;
                        }
                    }
                }
                return result;
            }
            case 4: {
                SearchCard oldSearchCard = (SearchCard) oldItem;
                SearchCard newSearchCard = (SearchCard) newItem;
                // Checks the same three fields as mode 0 using Objects.equals, which likewise
                // treats two nulls as equal.
                if (Objects.equals(oldSearchCard.name, newSearchCard.name)
                        && Objects.equals(oldSearchCard.localId, newSearchCard.localId)
                        && Objects.equals(oldSearchCard.image, newSearchCard.image)) {
                    result = true;
                }
                return result;
            }
            default: {
                CollectionCard oldMcCard = (CollectionCard) oldItem;
                CollectionCard newMcCard = (CollectionCard) newItem;
                // Unlike mode 1, this branch does not compare favorite or bookmarked.
                if (oldMcCard.ownedCount == newMcCard.ownedCount
                        && oldMcCard.updatedAt == newMcCard.updatedAt) {
                    String oldLang = oldMcCard.lang;
                    String newLang = newMcCard.lang;
                    // Each string maps null to empty before comparing, so lang null against ""
                    // matches here but not in mode 1.
                    if ((oldLang == null ? "" : oldLang).equals(newLang == null ? "" : newLang)) {
                        String oldName = oldMcCard.name;
                        String newName = newMcCard.name;
                        if ((oldName == null ? "" : oldName).equals(newName == null ? "" : newName)) {
                            String oldSetId = oldMcCard.setId;
                            String newSetId = newMcCard.setId;
                            if ((oldSetId == null ? "" : oldSetId).equals(newSetId == null ? "" : newSetId)) {
                                String oldLocalId = oldMcCard.localId;
                                String newLocalId = newMcCard.localId;
                                if ((oldLocalId == null ? "" : oldLocalId).equals(newLocalId == null ? "" : newLocalId)) {
                                    String oldImage = oldMcCard.image;
                                    String newImage = newMcCard.image;
                                    if ((oldImage == null ? "" : oldImage).equals(newImage == null ? "" : newImage)) {
                                        String oldSetName = oldMcCard.setName;
                                        String newSetName = newMcCard.setName;
                                        if ((oldSetName == null ? "" : oldSetName).equals(newSetName == null ? "" : newSetName)) {
                                            result = true;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                return result;
            }
        }
    }

    /**
     * Callback for items representing the same object.
     */
    @Override
    public final boolean areItemsTheSame(Object oldItem, Object newItem) {
        switch (mode) {
            case 0: {
                // SearchCard identity is the id field alone.
                return TextUtils.equals(((SearchCard) oldItem).id, ((SearchCard) newItem).id);
            }
            case 1: {
                CollectionCard oldCard = (CollectionCard) oldItem;
                CollectionCard newCard = (CollectionCard) newItem;
                String oldId = oldCard.cardId;
                String newId = newCard.cardId;
                // Null ids become empty strings, so two null ids, or a null and an empty id, count
                // as the same item.
                return (oldId == null ? "" : oldId).equals(newId == null ? "" : newId);
            }
            case 2: {
                // TextUtils.equals keeps a null and an empty cardId distinct here, unlike mode 1
                // and the default branch.
                return TextUtils.equals(((CollectionCard) oldItem).cardId, ((CollectionCard) newItem).cardId);
            }
            case 3: {
                return TextUtils.equals(((CollectionCard) oldItem).cardId, ((CollectionCard) newItem).cardId);
            }
            case 4: {
                return TextUtils.equals(((SearchCard) oldItem).id, ((SearchCard) newItem).id);
            }
            default: {
                CollectionCard oldCard = (CollectionCard) oldItem;
                CollectionCard newCard = (CollectionCard) newItem;
                String oldId = oldCard.cardId;
                String newId = newCard.cardId;
                return (oldId == null ? "" : oldId).equals(newId == null ? "" : newId);
            }
        }
    }
}
