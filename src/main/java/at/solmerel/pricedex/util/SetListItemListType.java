package at.solmerel.pricedex.util;

import at.solmerel.pricedex.data.model.SetListItem;

import java.util.ArrayList;

// Type token for a list of SetListItem
class SetListItemListType extends com.google.gson.reflect.TypeToken<ArrayList<SetListItem>> {
    /**
     * Being a subclass keeps the ArrayList<SetListItem> argument readable at runtime through the
     * generic superclass.
     */
    public SetListItemListType() {
    }
}
