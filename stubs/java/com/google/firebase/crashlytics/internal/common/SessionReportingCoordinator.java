// Stand-in for Firebase Crashlytics' internal.common.SessionReportingCoordinator (not served on Maven Central): only the
// members that the Crashlytics code merged into the app's classes calls. Nothing here is sent.
package com.google.firebase.crashlytics.internal.common;

import com.google.firebase.crashlytics.internal.metadata.EventMetadata;

public class SessionReportingCoordinator {
    public void persistEvent(Throwable event, Thread thread, String eventType, EventMetadata eventMetadata, boolean includeAllThreads) {
    }
}
