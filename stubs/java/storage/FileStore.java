// Stand-in for Crashlytics' metadata store (its disk-write dispatcher), named as the shrunk build's code names it
// (the library is not served, or the member is not public in the served one); used only by com.bumptech.glide.k_2.
package storage;

public class FileStore {
    public Object dispatcher;
}
