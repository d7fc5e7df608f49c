// Stand-in for firebase_auth_api.zzah (immutable list) of Firebase Auth (not served on Maven Central), used only by the Firebase Auth
// classes the first commit holds in auth/core (no sign-in flow of the app uses them).
package com.google.android.gms.internal.firebase_auth_api;

import java.util.ArrayList;

public class zzah extends ArrayList<Object> {
    public static zzah zzg() {
        return new zzah();
    }

    public static zzak zzf() {
        return new zzak();
    }
}
