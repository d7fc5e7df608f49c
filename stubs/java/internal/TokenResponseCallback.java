// Stand-in for Firebase Auth's internal token-response callback (com.google.firebase.auth.internal; Firebase Auth
// is not served on Maven Central), used only by the Firebase Auth classes the first commit holds in auth/core.
package internal;

import com.google.android.gms.internal.firebase_auth_api.zzahv;

public interface TokenResponseCallback {
    void onTokenResponse(zzahv tokenResponse, auth.core.FirebaseUser user);
}
