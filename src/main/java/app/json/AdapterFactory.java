/*
 * A Gson factory that makes a SearchCardAdapter for one configured type token, passing along its
 * stored deserializer and itself. A null type token makes create throw NullPointerException.
 */
package app.json;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializer;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

public final class AdapterFactory implements TypeAdapterFactory {
    public final JsonDeserializer<?> constructorConstructor;
    public final TypeToken<?> type;
    public final boolean nullSafe;

    public AdapterFactory(JsonDeserializer<?> constructorConstructor, TypeToken<?> type, boolean nullSafe) {
        this.constructorConstructor = constructorConstructor;
        this.type = type;
        this.nullSafe = nullSafe;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
        final TypeToken<?> type = this.type;
        if(type == null) {
            // no type to match against
            throw new NullPointerException();
        }

        // Matches when the tokens are equal or, with nullSafe set, when the stored Type is the
        // very Class that is the requested raw type; for example, a stored SearchCard.class also
        // matches a parameterized request whose raw class is SearchCard.
        boolean matches = type.equals(typeToken) || (nullSafe && type.getType() == typeToken.getRawType());
        // Returning null tells Gson this factory does not handle the type, so Gson asks the next
        // factory.
        if(!matches) return null;

        final JsonDeserializer<?> constructorConstructor;
        constructorConstructor = this.constructorConstructor;
        // Passing this factory as skipPast lets the adapter's delegate lookup skip it, so the
        // adapter is not handed back to itself; nullSafe is always true here, whatever the
        // factory's own flag holds.
        SearchCardAdapter searchCardAdapter = new SearchCardAdapter(constructorConstructor, gson, typeToken, this, true);
        return (TypeAdapter<T>) searchCardAdapter;
    }
}
