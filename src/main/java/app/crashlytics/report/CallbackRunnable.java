/*
 * Defers CrashlyticsCore.doBackgroundInitialization with a fixed SettingsProvider until whatever
 * executor holds this runnable calls run.
 */
package app.crashlytics.report;

import com.google.firebase.crashlytics.internal.common.CrashlyticsCore;
import com.google.firebase.crashlytics.internal.settings.SettingsProvider;

public final class CallbackRunnable implements Runnable {
    public final int mode;
    public final CrashlyticsCore receiver;
    public final SettingsProvider payload;


    /**
     * The job is passed to the core unchanged on each call to run, so running the same instance
     * twice repeats the initialization.
     */
    public CallbackRunnable(CrashlyticsCore worker, SettingsProvider reportJob, int i) {
        this.mode = i;
        this.receiver = worker;
        this.payload = reportJob;
    }


    /**
     * Both modes call doBackgroundInitialization with the same job, so mode currently changes nothing.
     */
    public final void run() {
        switch (this.mode) {
            case 0:
                this.receiver.doBackgroundInitialization(this.payload);
                return;
            default:
                this.receiver.doBackgroundInitialization(this.payload);
                return;
        }
    }
}
