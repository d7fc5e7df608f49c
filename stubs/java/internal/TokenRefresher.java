// Stand-in for Firebase Auth's token refresher (com.google.firebase.auth.internal; Firebase Auth is not served on
// Maven Central) and its scheduler. Used only by auth/core.ActionHandler.
package internal;

public class TokenRefresher {
    public RefreshScheduler scheduler;
}
