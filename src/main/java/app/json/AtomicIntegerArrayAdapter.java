package app.json;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicIntegerArray;

public class AtomicIntegerArrayAdapter extends X4.B_2 {

    @Override
    public final Object b(f5.a_2 reader) {
        ArrayList<Integer> list = new ArrayList<>();
        // Each element must read as an int via L; a NumberFormatException is rethrown as X4.r_2.
        reader.a();
        while(reader.E()) {
            try {
                int integer = reader.L();
                list.add(integer);
            } catch(NumberFormatException e) {
                throw new X4.r_2(e);
            }
        }
        reader.p();
        // Values go into a list first because the count is only known once the array ends; empty
        // input gives length 0.
        int length = list.size();
        AtomicIntegerArray array = new AtomicIntegerArray(length);
        for(int i = 0; i < length; ++i) {
            array.set(i, list.get(i));
        }
        return array;
    }

    @Override
    public final void c(f5.b_2 writer, Object value) {
        AtomicIntegerArray array = (AtomicIntegerArray)value;
        // Elements are written in index order between f and p.
        writer.f();
        for(int i = 0, length = array.length(); i < length; ++i) {
            writer.K(array.get(i));
        }
        writer.p();
    }
}
