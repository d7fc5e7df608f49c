package at.solmerel.pricedex.util;

import at.solmerel.pricedex.data.model.SetListItem;

import java.util.ArrayList;

/**
 * Named subclass, so ArrayList<SetListItem> survives erasure. SetCache reads its b as setListType.
 */
class SetListTypeToken extends com.google.gson.reflect.TypeToken<ArrayList<SetListItem>> {
    public SetListTypeToken() {}
}
