// Stand-in for Firebase Auth's token refresher (com.google.firebase.auth.internal, not served), which the
// first commit's app.handlers.MultiTypeHandler reschedules on a network failure: the members it uses.
package auth;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.logging.Logger;

public class RefreshScheduler {
    public static final Logger logger = new Logger("TokenRefresher", "FirebaseAuth:");
    public long delaySeconds = 30L;
    public long nextRefreshMillis;
    public Handler handler = new Handler(Looper.getMainLooper());
    public Runnable refreshTask;
}
