/*
 * Runs commands either on the main thread or directly on the calling thread, chosen by mode.
 */
package at.solmerel.pricedex.data.api;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class SwitchableExecutor implements Executor {
    public final int mode;

    public SwitchableExecutor(int mode) {
        this.mode = mode;
    }

    @Override
    public final void execute(Runnable command) {
        switch (mode) {
            case 0:
                // Run on the main thread.
                new Handler(Looper.getMainLooper()).post(command);
                return;
            default:
                // Any mode other than 0 runs the command before execute returns.
                command.run();
        }
    }
}
