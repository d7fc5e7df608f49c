// Stand-in for firebase_auth_api.zzahv (the token response) of Firebase Auth (not served on Maven Central), used only by the Firebase Auth
// classes the first commit holds in auth/core (no sign-in flow of the app uses them).
package com.google.android.gms.internal.firebase_auth_api;

public class zzahv {
}
