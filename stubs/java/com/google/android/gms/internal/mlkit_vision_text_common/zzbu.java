// Stand-in for ML Kit's mlkit_vision_text_common.zzbu (list transform) (not served on Maven Central), used only
// by an ML Kit legacy text-recognizer internal (the deprecated vision module merged into com.bumptech.glide.k_2, mode 4).
package com.google.android.gms.internal.mlkit_vision_text_common;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public final class zzbu {
    public static List zza(List from, Function function) {
        List out = new ArrayList();
        for (Object o : from) out.add(function.apply(o));
        return out;
    }
}
