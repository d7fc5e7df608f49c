/*
 * An abstract Object type adapter that also exposes the adapter it delegates to.
 */
package app.json;

import com.google.gson.TypeAdapter;

public abstract class DelegatingTypeAdapter extends TypeAdapter<Object> {
    public abstract TypeAdapter<Object> delegate();
}
