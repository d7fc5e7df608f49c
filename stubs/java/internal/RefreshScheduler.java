// Stand-in for Firebase Auth's token refresh scheduler (com.google.firebase.auth.internal; Firebase Auth is not
// served on Maven Central): the handler and the task it posts. Used only by auth/core.ActionHandler.
package internal;

import android.os.Handler;

public class RefreshScheduler {
    public Handler handler;
    public Runnable task;
}
