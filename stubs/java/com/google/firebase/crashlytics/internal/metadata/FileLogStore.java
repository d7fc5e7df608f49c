// Stand-in for Firebase Crashlytics' internal.metadata.FileLogStore (not served on Maven Central): only the
// members that the Crashlytics code merged into the app's classes calls. Nothing here is sent.
package com.google.firebase.crashlytics.internal.metadata;

public interface FileLogStore {
    void writeToLog(long timestamp, String msg);
}
