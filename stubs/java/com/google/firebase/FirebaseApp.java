// Stand-in for Firebase's com.google.firebase.FirebaseApp (not served on Maven Central): the one
// default app, whose components (here only FirebaseCrashlytics) are looked up with get(Class).
package com.google.firebase;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public final class FirebaseApp {
    private static final FirebaseApp DEFAULT = new FirebaseApp();

    private FirebaseApp() {
    }

    public static FirebaseApp getInstance() {
        return DEFAULT;
    }

    @SuppressWarnings("unchecked")
    public <T> T get(Class<T> component) {
        if (component == FirebaseCrashlytics.class) {
            return (T) FirebaseCrashlytics.getInstance();
        }
        return null;
    }
}
