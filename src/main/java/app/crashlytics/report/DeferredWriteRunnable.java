/*
 * Writes a log entry in two stages for a CrashlyticsCore. When a mode 0 instance runs, it hands a
 * mode 1 copy with the same timestamp and key to the core's diskWrite worker, and the mode 1
 * instance appends the key to the current log file.
 */
package app.crashlytics.report;

import com.google.firebase.crashlytics.internal.common.CrashlyticsController;
import com.google.firebase.crashlytics.internal.common.CrashlyticsCore;
import com.google.firebase.crashlytics.internal.common.CrashlyticsUncaughtExceptionHandler;

public final class DeferredWriteRunnable implements Runnable {

    public final int mode;
    public final CrashlyticsCore owner;
    public final long timestampMillis;
    public final String key;


    public DeferredWriteRunnable(CrashlyticsCore reportWorker, long j, String str, int i) {
        this.mode = i;
        this.owner = reportWorker;
        this.timestampMillis = j;
        this.key = str;
    }


    public final void run() {
        switch (this.mode) {
            case 0:
                CrashlyticsCore reportWorker = this.owner;
                // Only mode 1 does the write, so the work always lands on the diskWrite worker,
                // whatever thread ran this instance.
                reportWorker.crashlyticsWorkers.diskWrite.submit(new DeferredWriteRunnable(reportWorker, this.timestampMillis, this.key, 1));
                return;
            default:
                CrashlyticsController reportController = this.owner.controller;
                CrashlyticsUncaughtExceptionHandler reportSession = reportController.crashHandler;
                // The write is skipped while the crash handler reports that it is handling an
                // exception; when there is no handler, the write goes ahead.
                if (reportSession == null || !reportSession.isHandlingException.get()) {
                    reportController.logFileManager.currentLog.writeToLog(this.timestampMillis, this.key);
                    return;
                }
                return;
        }
    }
}
