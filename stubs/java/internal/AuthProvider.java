// Stand-in for the provider contract (com.google.firebase.auth.internal) of Firebase Auth (not served on Maven Central), used only by the Firebase Auth
// classes the first commit holds in auth/core (no sign-in flow of the app uses them).
package internal;

public interface AuthProvider {
}
