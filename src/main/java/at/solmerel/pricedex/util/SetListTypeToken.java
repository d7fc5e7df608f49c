package at.solmerel.pricedex.util;

import at.solmerel.pricedex.data.model.SetListItem;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Named subclass, so ArrayList<SetListItem> survives erasure. SetCache reads its type as setListType.
 */
<<<<<<< HEAD
class SetListTypeToken extends com.google.gson.reflect.TypeToken<ArrayList<SetListItem>> {
=======
class SetListTypeToken extends TypeToken<ArrayList<SetListItem>> {
>>>>>>> main
    public SetListTypeToken() {}
}
