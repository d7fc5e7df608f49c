// Stand-in for ML Kit's mlkit_vision_text_common.zzj (recognizer creator) (not served on Maven Central), used only
// by an ML Kit legacy text-recognizer internal (the deprecated vision module merged into com.bumptech.glide.k_2, mode 4).
package com.google.android.gms.internal.mlkit_vision_text_common;

import android.os.IBinder;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

public abstract class zzj {
    public static zzj zza(IBinder binder) {
        return new zzj() {
            @Override
            public zzh zzd(IObjectWrapper context, zzp options) {
                return null;
            }
        };
    }

    public abstract zzh zzd(IObjectWrapper context, zzp options) throws RemoteException;
}
