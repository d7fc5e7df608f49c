// Stand-in for Play Billing's BillingClientTestingImpl (package-private com.android.billingclient.api.zzcc in the
// served 7.1.1), under the name the shrunk build gives it; only the members camera.DelegatingFactory calls.
package billing;

import android.content.Context;

import com.android.billingclient.api.BillingResult;
import com.google.android.gms.internal.play_billing.zzav;

public class BillingClientTestingImpl {
    /** The billing override service (zzav in 7.1.1); null until bound. */
    public volatile zzav billingOverrideService;
    public Context applicationContext;

    /** Logs a failed request: the operation, the failure reason and the result. */
    public void logFailure(int operation, int reason, BillingResult result) {
    }
}
