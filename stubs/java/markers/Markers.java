// Stand-in for kotlinx.coroutines' internal NULL marker (flow.internal.NullSurrogate, Kotlin-internal).
package markers;

import symbols.Symbol;

public final class Markers {
    public static final Symbol NULL = new Symbol("NULL");
}
