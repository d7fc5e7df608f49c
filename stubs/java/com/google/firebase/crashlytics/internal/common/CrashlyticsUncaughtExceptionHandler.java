// Stand-in for Firebase Crashlytics' internal.common.CrashlyticsUncaughtExceptionHandler (not served on Maven Central): only the
// members that the Crashlytics code merged into the app's classes calls. Nothing here is sent.
package com.google.firebase.crashlytics.internal.common;

import java.util.concurrent.atomic.AtomicBoolean;

public class CrashlyticsUncaughtExceptionHandler {
    public final AtomicBoolean isHandlingException = new AtomicBoolean(false);
}
