// Stand-in for Firebase Auth's internal failure callback (com.google.firebase.auth.internal; Firebase Auth is not
// served on Maven Central), used only by the Firebase Auth classes the first commit holds in auth/core.
package internal;

import com.google.android.gms.common.api.Status;

public interface StatusCallback {
    void onFailure(Status status);
}
