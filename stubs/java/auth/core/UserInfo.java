// Stand-in for com.google.firebase.auth.UserInfo of Firebase Auth (not served on Maven Central), used only by the Firebase Auth
// classes the first commit holds in auth/core (no sign-in flow of the app uses them).
package auth.core;

public interface UserInfo {
    String getProviderId();
}
