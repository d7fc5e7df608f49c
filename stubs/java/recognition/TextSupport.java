// Stand-in for an ML Kit legacy text-recognizer internal (joiner and language order), named as the shrunk build's code names it
// (the library is not served, or the member is not public in the served one); used only by com.bumptech.glide.k_2.
package recognition;

import com.google.android.gms.internal.mlkit_vision_text_common.zzv;

import java.util.Comparator;
import java.util.Map;

public final class TextSupport {
    public static final zzv converter = new zzv("\n");
    public static final Comparator<Map.Entry<String, Integer>> comparator = (a, b) -> Integer.compare(a.getValue(), b.getValue());
}
