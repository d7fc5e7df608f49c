// Stand-in for kotlinx-serialization-json's internal pool limit (not public, not served), under the name the shrunk
// build gives it.
package json;

public final class PoolLimits {
    /** Chars the pool may hold at most. */
    public static final int MAX_CHARS = 2 * 1024 * 1024;
}
