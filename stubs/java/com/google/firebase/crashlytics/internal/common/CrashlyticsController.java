// Stand-in for Firebase Crashlytics' internal.common.CrashlyticsController (not served on Maven Central): only the
// members that the Crashlytics code merged into the app's classes calls. Nothing here is sent.
package com.google.firebase.crashlytics.internal.common;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.crashlytics.internal.concurrency.CrashlyticsWorker;
import com.google.firebase.crashlytics.internal.metadata.LogFileManager;

public class CrashlyticsController {
    public CrashlyticsUncaughtExceptionHandler crashHandler;
    public final LogFileManager logFileManager = new LogFileManager();
    public final SessionReportingCoordinator reportingCoordinator = new SessionReportingCoordinator();
    public final CrashlyticsWorker backgroundWorker = new CrashlyticsWorker();
    private String currentSessionId;

    public String getCurrentSessionId() {
        return currentSessionId;
    }

    public void doOpenSession(String sessionIdentifier, Boolean isOnDemand) {
        currentSessionId = sessionIdentifier;
    }

    public static Task sendPendingReports(CrashlyticsController controller) {
        return Tasks.forResult(null);
    }
}
