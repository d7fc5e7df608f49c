// Stand-in for ML Kit's mlkit_vision_text_common.zzh (native recognizer handle) (not served on Maven Central), used only
// by an ML Kit legacy text-recognizer internal (the deprecated vision module merged into com.bumptech.glide.k_2, mode 4).
package com.google.android.gms.internal.mlkit_vision_text_common;

import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

public interface zzh {
    zzl[] zze(IObjectWrapper frame, zzd metadata) throws RemoteException;

    void zzd() throws RemoteException;
}
