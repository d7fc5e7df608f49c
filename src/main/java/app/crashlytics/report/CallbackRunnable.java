package app.crashlytics.report;

import jobs.ReportJob;

public final class CallbackRunnable implements Runnable {
    public final int mode;
    public final ReportWorker receiver;
    public final ReportJob payload;


    public CallbackRunnable(ReportWorker worker, ReportJob reportJob, int i) {
        this.mode = i;
        this.receiver = worker;
        this.payload = reportJob;
    }


    /**
     * Both modes call process with the same job, so mode currently changes nothing.
     */
    public final void run() {
        switch (this.mode) {
            case 0:
                this.receiver.process(this.payload);
                return;
            default:
                this.receiver.process(this.payload);
                return;
        }
    }
}
