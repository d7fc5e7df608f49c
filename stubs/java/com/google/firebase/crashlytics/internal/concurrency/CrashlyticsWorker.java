// Stand-in for Firebase Crashlytics' internal.concurrency.CrashlyticsWorker (not served on Maven Central): only the
// members that the Crashlytics code merged into the app's classes calls. Nothing here is sent.
package com.google.firebase.crashlytics.internal.concurrency;

import java.util.concurrent.Executor;

public class CrashlyticsWorker {
    public final Executor executor = Runnable::run;

    public void submit(Runnable runnable) {
        executor.execute(runnable);
    }
}
