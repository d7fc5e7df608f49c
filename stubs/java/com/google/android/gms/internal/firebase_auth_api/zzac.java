// Stand-in for firebase_auth_api.zzac (string checks) of Firebase Auth (not served on Maven Central), used only by the Firebase Auth
// classes the first commit holds in auth/core (no sign-in flow of the app uses them).
package com.google.android.gms.internal.firebase_auth_api;

public final class zzac {
    public static String zzb(String s) {
        if (s == null || s.isEmpty()) throw new IllegalArgumentException("Given String is empty or null");
        return s;
    }
}
