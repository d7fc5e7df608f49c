/*
 * A Gson adapter that reads a JSON array of ints into an AtomicIntegerArray and writes one back as
 * a JSON array. Elements are kept in the same order both ways.
 */
package app.json;

import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicIntegerArray;

public class AtomicIntegerArrayAdapter extends TypeAdapter<Object> {

    @Override
    public final Object read(JsonReader reader) throws IOException {
        // The values are buffered in a list because the array's length is not known until
        // endArray, and an AtomicIntegerArray has a fixed length.
        ArrayList<Integer> list = new ArrayList<>();
        // Each element must read as an int via nextInt; a NumberFormatException is rethrown as JsonSyntaxException.
        reader.beginArray();
        while(reader.hasNext()) {
            try {
                int integer = reader.nextInt();
                list.add(integer);
            } catch(NumberFormatException e) {
                throw new JsonSyntaxException(e);
            }
        }
        reader.endArray();
        int length = list.size();
        // For example, [4,5,6] fills the list with 4, 5 and 6 and gives an array of length 3; []
        // gives an array of length 0.
        AtomicIntegerArray array = new AtomicIntegerArray(length);
        for(int i = 0; i < length; ++i) {
            array.set(i, list.get(i));
        }
        return array;
    }

    @Override
    public final void write(JsonWriter writer, Object value) throws IOException {
        // The value must be an AtomicIntegerArray, or the cast throws ClassCastException.
        AtomicIntegerArray array = (AtomicIntegerArray)value;
        // Elements are written in index order between beginArray and endArray.
        writer.beginArray();
        for(int i = 0, length = array.length(); i < length; ++i) {
            writer.value(array.get(i));
        }
        writer.endArray();
    }
}
