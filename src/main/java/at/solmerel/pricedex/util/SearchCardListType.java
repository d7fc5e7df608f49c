package at.solmerel.pricedex.util;

import at.solmerel.pricedex.data.model.SearchCard;

import java.util.ArrayList;

// Type token for a list of SearchCard
class SearchCardListType extends com.google.gson.reflect.TypeToken<ArrayList<SearchCard>> {
    /**
     * Being a subclass keeps the ArrayList<SearchCard> argument readable at runtime through the
     * generic superclass.
     */
    public SearchCardListType() {
    }
}
