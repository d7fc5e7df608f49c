// Stand-in for firebase_auth_api.zzajb (web sign-in credential) of Firebase Auth (not served on Maven Central), used only by the Firebase Auth
// classes the first commit holds in auth/core (no sign-in flow of the app uses them).
package com.google.android.gms.internal.firebase_auth_api;

import android.os.Parcel;
import android.os.Parcelable;

public class zzajb implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
