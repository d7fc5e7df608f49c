// Stand-in for an ML Kit legacy text-recognizer internal (ML Kit's InputImage fields), named as the shrunk build's code names it
// (the library is not served, or the member is not public in the served one); used only by com.bumptech.glide.k_2.
package input;

import android.graphics.Bitmap;

public class InputImage {
    public int format = -1;
    public Bitmap bitmap;
    public int rotation;
    public int width;
    public int height;
    public MediaImage mediaImage;

    public static class MediaImage {
        public Object image;
    }
}
