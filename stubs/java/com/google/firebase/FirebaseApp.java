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

    public String getName() {
        return "[DEFAULT]";
    }

    private static android.content.Context context;

    public static FirebaseApp initializeApp(android.content.Context appContext) {
        context = appContext.getApplicationContext();
        return DEFAULT;
    }

    public android.content.Context getApplicationContext() {
        return context;
    }

    /** Automatic data collection is off unless the app turns it on. */
    public boolean isDataCollectionDefaultEnabled() {
        return false;
    }

    @SuppressWarnings("unchecked")
    public <T> T get(Class<T> component) {
        if (component == FirebaseCrashlytics.class) {
            return (T) FirebaseCrashlytics.getInstance();
        }
        return null;
    }
}
