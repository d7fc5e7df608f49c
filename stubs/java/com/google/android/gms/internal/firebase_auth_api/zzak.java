// Stand-in for firebase_auth_api.zzak (list builder) of Firebase Auth (not served on Maven Central), used only by the Firebase Auth
// classes the first commit holds in auth/core (no sign-in flow of the app uses them).
package com.google.android.gms.internal.firebase_auth_api;

public class zzak {
    private final zzah list = new zzah();

    public zzak zza(Object element) {
        list.add(element);
        return this;
    }

    public zzah zza() {
        return list;
    }
}
