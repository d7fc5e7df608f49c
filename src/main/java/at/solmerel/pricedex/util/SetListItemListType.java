package at.solmerel.pricedex.util;

import at.solmerel.pricedex.data.model.SetListItem;

import java.util.ArrayList;

// Type token for a list of SetListItem
class SetListItemListType extends e5.a_2<ArrayList<SetListItem>> {
    /**
     * Being a subclass keeps the ArrayList<SetListItem> argument readable at runtime through the
     * generic superclass.
     */
    public SetListItemListType() {
    }
}
