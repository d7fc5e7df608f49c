// Stand-in for Firebase Crashlytics' internal.concurrency.CrashlyticsWorkers (not served on Maven Central): only the
// members that the Crashlytics code merged into the app's classes calls. Nothing here is sent.
package com.google.firebase.crashlytics.internal.concurrency;

public class CrashlyticsWorkers {
    public final CrashlyticsWorker common = new CrashlyticsWorker();
    public final CrashlyticsWorker diskWrite = new CrashlyticsWorker();
}
