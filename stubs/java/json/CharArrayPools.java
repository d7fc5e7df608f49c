// Stand-in for kotlinx-serialization-json's internal CharArrayPool (not public, not served), under the name the shrunk
// build gives it; only the members camera.DelegatingFactory uses: a: chars held, b: the pooled buffers.
package json;

public final class CharArrayPools {
    public static final CharArrayPools pool = new CharArrayPools();

    public int a;
    public final Object b = new kotlin.collections.ArrayDeque<char[]>();
}
