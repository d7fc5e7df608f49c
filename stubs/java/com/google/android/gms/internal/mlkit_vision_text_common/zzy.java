// Stand-in for ML Kit's mlkit_vision_text_common.zzy (string checks) (not served on Maven Central), used only
// by an ML Kit legacy text-recognizer internal (the deprecated vision module merged into com.bumptech.glide.k_2, mode 4).
package com.google.android.gms.internal.mlkit_vision_text_common;

public final class zzy {
    public static boolean zzb(String s) {
        return s == null || s.isEmpty();
    }
}
