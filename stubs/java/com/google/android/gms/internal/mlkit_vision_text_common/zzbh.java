// Stand-in for ML Kit's mlkit_vision_text_common.zzbh (list builder) (not served on Maven Central), used only
// by an ML Kit legacy text-recognizer internal (the deprecated vision module merged into com.bumptech.glide.k_2, mode 4).
package com.google.android.gms.internal.mlkit_vision_text_common;

public class zzbh {
    private final zzbk list = new zzbk();

    public zzbh zza(Object element) {
        list.add(element);
        return this;
    }

    public zzbk zzb() {
        return list;
    }
}
