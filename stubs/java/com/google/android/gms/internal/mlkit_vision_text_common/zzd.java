// Stand-in for ML Kit's mlkit_vision_text_common.zzd (frame metadata) (not served on Maven Central), used only
// by an ML Kit legacy text-recognizer internal (the deprecated vision module merged into com.bumptech.glide.k_2, mode 4).
package com.google.android.gms.internal.mlkit_vision_text_common;

public class zzd {
    public final int zza;
    public final int zzb;
    public final int zzc;
    public final long zzd;
    public final int zze;

    public zzd(int width, int height, int id, long timestamp, int rotation) {
        zza = width;
        zzb = height;
        zzc = id;
        zzd = timestamp;
        zze = rotation;
    }
}
