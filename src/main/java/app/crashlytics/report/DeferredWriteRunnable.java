package app.crashlytics.report;

public final class DeferredWriteRunnable implements Runnable {

    public final int mode;
    public final ReportWorker owner;
    public final long timestampMillis;
    public final String key;


    public DeferredWriteRunnable(ReportWorker reportWorker, long j, String str, int i) {
        this.mode = i;
        this.owner = reportWorker;
        this.timestampMillis = j;
        this.key = str;
    }


    /**
     * Mode 0 only moves the work onto the disk worker, re-posting itself as mode 1 with the same
     * key and timestamp.
     */
    public final void run() {
        switch (this.mode) {
            case 0:
                ReportWorker reportWorker = this.owner;
                reportWorker.workers.diskWorker.submit(new DeferredWriteRunnable(reportWorker, this.timestampMillis, this.key, 1));
                return;
            default:
                ReportController reportController = this.owner.controller;
                ReportSession reportSession = reportController.session;
                // The write is skipped while a crash is being handled. It still happens when there
                // is no session.
                if (reportSession == null || !reportSession.handlingCrash.get()) {
                    ((p4.d_2) reportController.logManager.store).write(this.key, this.timestampMillis);
                    return;
                }
                return;
        }
    }
}
