// Stand-in for an ML Kit legacy text-recognizer internal (ML Kit's ImageConvertUtils), named as the shrunk build's code names it
// (the library is not served, or the member is not public in the served one); used only by com.bumptech.glide.k_2.
package imaging;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.Image;

import java.nio.ByteBuffer;

public final class ImageConverter {
    public static void copyPlane(Image.Plane plane, int width, int height, byte[] out, int offset, int stride) {
        ByteBuffer buffer = plane.getBuffer();
        int pos = offset;
        while (buffer.hasRemaining() && pos < out.length) {
            out[pos] = buffer.get();
            pos += stride;
        }
    }

    public static Bitmap transform(Bitmap bitmap, int rotation, int width, int height) {
        if (rotation == 0) return bitmap;
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }
}
