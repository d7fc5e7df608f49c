package at.solmerel.pricedex.util;

import at.solmerel.pricedex.data.model.SetListItem;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Named subclass, so ArrayList<SetListItem> survives erasure. SetCache reads its type as setListType.
 */
class SetListTypeToken extends TypeToken<ArrayList<SetListItem>> {
    public SetListTypeToken() {}
}
