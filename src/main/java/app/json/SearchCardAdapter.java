/*
 * Builds a SearchCard from a parsed JSON tree by hand, accepting several spellings of the local id
 * and set id and several shapes for the set field. All other work goes to the next Gson adapter
 * for the same type. When constructorConstructor is null, read passes straight to that delegate,
 * and write always does. The delegate is looked up lazily through getDelegateAdapter, skipping the
 * skipPast factory, and it is cached in one volatile field shared by read, write and delegate().
 */
package app.json;

import at.solmerel.pricedex.data.model.SearchCard;
import at.solmerel.pricedex.data.model.SetBrief;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.Streams;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Map;

public final class SearchCardAdapter extends DelegatingTypeAdapter {

    public final JsonDeserializer<?> constructorConstructor;
    public final Gson gson;
    public final TypeToken<?> typeToken;
    public final TypeAdapterFactory skipPast;
    public final boolean nullSafe;

    /**
     * Volatile, so a delegate stored by one thread is seen by the others; two threads may both
     * look it up, and the later store just replaces the earlier one.
     */
    public volatile TypeAdapter<Object> cachedDelegate;

    public SearchCardAdapter(JsonDeserializer<?> constructorConstructor, Gson gson, TypeToken<?> typeToken, TypeAdapterFactory skipPast, boolean nullSafe) {
        this.constructorConstructor = constructorConstructor;
        this.gson = gson;
        this.typeToken = typeToken;
        this.skipPast = skipPast;
        this.nullSafe = nullSafe;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final Object read(JsonReader reader) throws IOException {
        // With no deserializer set, reading is left entirely to the delegate and none of the
        // hand-written mapping below runs.
        if(constructorConstructor == null) {
            TypeAdapter<Object> delegate = cachedDelegate;
            if(delegate == null) {
                // skipPast makes Gson return the adapter after that factory, so this adapter does
                // not find itself again.
                delegate = (TypeAdapter<Object>) gson.getDelegateAdapter(skipPast, typeToken);
                cachedDelegate = delegate;
            }
            return delegate.read(reader);
        }
        // The whole next JSON value is read into a tree first; an empty document comes back as
        // JsonNull.
        JsonElement qod = Streams.parse(reader);
        if(nullSafe) { // null-safe
            qod.getClass();
            // Only when nullSafe does a top-level JsonNull give null instead of a card.
            if(qod instanceof JsonNull) return null;
        }
        final Type type = typeToken.getType();
        // Any top-level value that is not a JsonObject yields an empty SearchCard, not an error.
        if(qod != null && qod instanceof JsonObject) {
            JsonObject obj = qod.getAsJsonObject();
            // The map view is used only for the containsKey checks, while the values are fetched
            // again through obj.get.
            Map<String, JsonElement> json = obj.asMap();
            SearchCard card = new SearchCard(0);
            // For each key, a missing key or a JsonNull value leaves the field at its default from
            // SearchCard(0).
            if(json.containsKey("id")) {
                qod = obj.get("id");
                qod.getClass();
                if(!(qod instanceof JsonNull)) {
                    // getAsString turns a number or boolean into its text, so an id of 25 becomes
                    // "25", while an object value makes it throw.
                    card.id = obj.get("id").getAsString();
                }
            }
            if(json.containsKey("name")) {
                qod = obj.get("name");
                qod.getClass();
                if(!(qod instanceof JsonNull)) {
                    card.name = obj.get("name").getAsString();
                }
            }
            // the local id may come under several keys; the first non-null one wins
            localId: {
                // Keys are tried in the order localId, localID, number, local_id; for example
                // {"localId":null,"number":7} skips the null localId, finds no localID and stores
                // "7" from number.
                if(json.containsKey("localId")) {
                    qod = obj.get("localId");
                    qod.getClass();
                    if(!(qod instanceof JsonNull)) {
                        card.localId = obj.get("localId").getAsString();
                        break localId;
                    }
                }
                if(json.containsKey("localID")) {
                    qod = obj.get("localID");
                    qod.getClass();
                    if(!(qod instanceof JsonNull)) {
                        card.localId = obj.get("localID").getAsString();
                        break localId;
                    }
                }
                if(json.containsKey("number")) {
                    qod = obj.get("number");
                    qod.getClass();
                    if(!(qod instanceof JsonNull)) {
                        card.localId = obj.get("number").getAsString();
                        break localId;
                    }
                }
                if(json.containsKey("local_id")) {
                    qod = obj.get("local_id");
                    qod.getClass();
                    if(!(qod instanceof JsonNull)) {
                        // The last key needs no break, since the labeled block ends right after
                        // it.
                        card.localId = obj.get("local_id").getAsString();
                    }
                }
            }
            if(json.containsKey("image")) {
                qod = obj.get("image");
                qod.getClass();
                if(!(qod instanceof JsonNull)) {
                    card.image = obj.get("image").getAsString();
                }
            }
            // handle set that may be an object or a plain string
            if(json.containsKey("set")) {
                qod = obj.get("set");
                qod.getClass();
                if(!(qod instanceof JsonNull)) {
                    JsonElement setJson = obj.get("set");
                    setJson.getClass();
                    // A bare JsonPrimitive value becomes a SetBrief holding only id.
                    if(setJson instanceof JsonPrimitive) {
                        // string: treat as id
                        SetBrief sb = new SetBrief(0);
                        sb.id = setJson.getAsString();
                        card.set = sb;
                    } else if(setJson instanceof JsonObject) {
                        // For an object, only id, name and releaseDate or release_date are copied
                        // into a new SetBrief, and other keys are ignored.
                        JsonObject setObj = setJson.getAsJsonObject();
                        Map<String, JsonElement> setFields = setObj.asMap();
                        SetBrief sb = new SetBrief(0);
                        JsonElement setField;
                        if(setFields.containsKey("id")) {
                            setField = setObj.get("id");
                            setField.getClass();
                            if(!(setField instanceof JsonNull)) {
                                sb.id = setObj.get("id").getAsString();
                            }
                        }
                        if(setFields.containsKey("name")) {
                            setField = setObj.get("name");
                            setField.getClass();
                            if(!(setField instanceof JsonNull)) {
                                sb.name = setObj.get("name").getAsString();
                            }
                        }
                        if(setFields.containsKey("releaseDate")) {
                            setField = setObj.get("releaseDate");
                            setField.getClass();
                            if(!(setField instanceof JsonNull)) {
                                sb.releaseDate = setObj.get("releaseDate").getAsString();
                            }
                        }
                        // Checked after releaseDate, so when both are non-null, release_date
                        // overwrites it.
                        if(setFields.containsKey("release_date")) {
                            setField = setObj.get("release_date");
                            setField.getClass();
                            if(!(setField instanceof JsonNull)) {
                                sb.releaseDate = setObj.get("release_date").getAsString();
                            }
                        }
                        card.set = sb;
                    } else {
                        // otherwise let gson parse it; on failure the set stays empty
                        try {
                            Gson setGson = gson;
                            // Any exception from this conversion is swallowed, leaving card.set as
                            // it was.
                            card.set = setGson.fromJson(setJson, TypeToken.get(SetBrief.class));
                        } catch(Exception ignored) {
                        }
                    }
                }
            }
            // if still not set, try setId fields
            if(card.set == null) {
                String setId = null;
                findSetId: {
                    // Any setId that is present and not null ends the search, even an empty one;
                    // so {"setId":"","set_id":"sv1"} never reads set_id and leaves the set null.
                    if(json.containsKey("setId")) {
                        qod = obj.get("setId");
                        qod.getClass();
                        if(!(qod instanceof JsonNull)) {
                            setId = obj.get("setId").getAsString();
                            break findSetId;
                        }
                    }
                    if(json.containsKey("set_id")) {
                        qod = obj.get("set_id");
                        qod.getClass();
                        if(!(qod instanceof JsonNull)) {
                            setId = obj.get("set_id").getAsString();
                        }
                    }
                }
                // An empty id is treated as no id, so no SetBrief is made for it.
                if(setId != null && !setId.isEmpty()) {
                    SetBrief sb = new SetBrief(0);
                    sb.id = setId;
                    card.set = sb;
                }
            }
            return card;
        } else return new SearchCard(0);
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void write(JsonWriter writer, Object value) throws IOException {
        // Writing ignores constructorConstructor and always uses the delegate, looked up and
        // cached just as in read.
        TypeAdapter<Object> delegate = cachedDelegate;
        if(delegate == null) {
            delegate = (TypeAdapter<Object>) gson.getDelegateAdapter(skipPast, typeToken);
            cachedDelegate = delegate;
        }
        delegate.write(writer, value);
    }

    @Override
    @SuppressWarnings("unchecked")
    public final TypeAdapter<Object> delegate() {
        TypeAdapter<Object> delegate = cachedDelegate;
        if(delegate == null) {
            delegate = (TypeAdapter<Object>) gson.getDelegateAdapter(skipPast, typeToken);
            cachedDelegate = delegate;
        }
        return delegate;
    }
}
