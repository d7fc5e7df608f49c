// Stand-in for the signed-in user record (com.google.firebase.auth.internal.zzaf) of Firebase Auth (not served on Maven Central), used only by the Firebase Auth
// classes the first commit holds in auth/core (no sign-in flow of the app uses them). Like zzaf it is a FirebaseUser.
package internal;

public abstract class UserData extends auth.core.FirebaseUser {
    public Object tokenResponse;
    public Info info;

    /** The user's own entry (zzab): its uid. */
    public static class Info {
        public String uid;
    }
}
