// Stand-in for Firebase Auth's persisted user store (com.google.firebase.auth.internal; Firebase Auth is not served on
// Maven Central): the shared preferences it keeps the signed-in user in. Used only by auth/core.ActionHandler.
package internal;

public class UserStore {
    public Object preferences;
}
