// Stand-in for Glide's DiskLruCache internals (not public in the served disklrucache jar), named as the shrunk build's code names it
// (the library is not served, or the member is not public in the served one); used only by com.bumptech.glide.k_2.
package disk;

import java.io.File;
import java.io.IOException;

public class DiskCache {
    public File directory;
    public int valueCount;

    public static void complete(DiskCache cache, Object editor, boolean success) throws IOException {
    }
}
