// Stand-in for credentials play-services-auth's cancellation check (CredentialProviderPlayServicesImpl's
// cancellationReviewer; not served), named as the shrunk code names it: a(signal) is true once the call was cancelled.
package L0;

import android.os.CancellationSignal;

public final class d_2 {
    private d_2() {}

    public static boolean a(CancellationSignal signal) {
        return signal != null && signal.isCanceled();
    }
}
