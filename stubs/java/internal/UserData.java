// Stand-in for the signed-in user record (com.google.firebase.auth.internal.zzaf) of Firebase Auth (not served on Maven Central), used only by the Firebase Auth
// classes the first commit holds in auth/core (no sign-in flow of the app uses them).
package internal;

public class UserData {
    public Object tokenResponse;
}
