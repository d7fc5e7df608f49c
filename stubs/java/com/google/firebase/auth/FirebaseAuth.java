// Stand-in for com.google.firebase.auth.FirebaseAuth (Firebase Auth is not served on Maven Central): the state and
// the static accessors the Firebase Auth classes of the first commit (auth/core) reach; no sign-in flow of the app uses
// them. Nothing here signs in or talks to a server.
package com.google.firebase.auth;

import auth.core.FirebaseUser;

import java.util.ArrayList;
import java.util.List;

public class FirebaseAuth {
    /** Auth-state listeners, id-token listeners and their callbacks. */
    public final List b = new ArrayList();
    public final List c = new ArrayList();
    public final List d = new ArrayList();
    /** The signed-in user, or null. */
    public FirebaseUser f;
    public internal.UserStore n;
    public internal.TokenRefresher r;

    /** Tells the id-token listeners about the user. */
    public static void a(FirebaseAuth auth, FirebaseUser user) {
    }

    /** Makes user, with its token response, the signed-in user. */
    public static void b(FirebaseAuth auth, FirebaseUser user, Object tokenResponse, boolean persist, boolean notify) {
        auth.f = user;
    }

    /** Tells the auth-state listeners about the user. */
    public static void c(FirebaseAuth auth, FirebaseUser user) {
    }

    private static final FirebaseAuth DEFAULT = new FirebaseAuth();

    /** The instance of the default app; no user is signed in here. */
    public static FirebaseAuth getInstance() {
        return DEFAULT;
    }

    public FirebaseUser getCurrentUser() {
        return f;
    }
}
