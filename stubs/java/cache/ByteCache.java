// Stand-in for Crashlytics' keys map (bounded custom keys), named as the shrunk build's code names it
// (the library is not served, or the member is not public in the served one); used only by com.bumptech.glide.k_2.
package cache;

import java.util.HashMap;
import java.util.Map;

public class ByteCache {
    public final int maxEntries;
    public final Map<String, String> keys = new HashMap<>();

    public ByteCache(int maxEntries) {
        this.maxEntries = maxEntries;
    }

    public synchronized boolean isCached(String key, String value) {
        if (value != null && value.equals(keys.get(key))) return false;
        if (!keys.containsKey(key) && keys.size() >= maxEntries) return false;
        keys.put(key, value);
        return true;
    }
}
