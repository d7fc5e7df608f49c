// Stand-in for static helpers R8 merged into Firebase Auth (not served on Maven Central), under the name the shrunk
// code gives them; used only by auth/core.
package util;

import java.util.Iterator;

public final class Strings {
    private Strings() {
    }

    public static String concat(String a, String b) {
        return a + b;
    }

    /** The listener lists hold no element of the shrunk build's types; one found is reported as this failure. */
    public static RuntimeException unexpectedElement(Iterator iterator) {
        return new ClassCastException(String.valueOf(iterator.next()));
    }
}
