// Stand-in for ML Kit's mlkit_vision_text_common.zzv (string joiner) (not served on Maven Central), used only
// by an ML Kit legacy text-recognizer internal (the deprecated vision module merged into com.bumptech.glide.k_2, mode 4).
package com.google.android.gms.internal.mlkit_vision_text_common;

public class zzv {
    private final String separator;

    public zzv(String separator) {
        this.separator = separator;
    }

    public String zzb(Iterable<?> parts) {
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            if (sb.length() > 0) sb.append(separator);
            sb.append(part);
        }
        return sb.toString();
    }
}
