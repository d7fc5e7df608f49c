// Stand-in for Firebase Crashlytics' internal.common.SessionReportingCoordinator (not served on Maven Central): only the
// members that the Crashlytics code merged into the app's classes calls. Nothing here is sent.
package com.google.firebase.crashlytics.internal.common;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.crashlytics.internal.metadata.EventMetadata;

import java.util.concurrent.Executor;

public class SessionReportingCoordinator {
    public void persistEvent(Throwable event, Thread thread, String eventType, EventMetadata eventMetadata, boolean includeAllThreads) {
    }

    public Task sendReports(String sessionId, Executor executor) {
        return Tasks.forResult(null);
    }
}
