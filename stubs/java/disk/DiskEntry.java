// Stand-in for Glide's DiskLruCache.Entry internals (not public in the served disklrucache jar), named as the shrunk build's code names it
// (the library is not served, or the member is not public in the served one); used only by com.bumptech.glide.k_2.
package disk;

import java.io.File;

public class DiskEntry {
    public Object editor;
    public boolean readable;
    public File[] files;
}
