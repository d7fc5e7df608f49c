// Stand-in for Play Billing's BillingResult constants (package-private com.android.billingclient.api.zzcj in the
// served 7.1.1), under the name the shrunk build gives it; only the member camera.DelegatingFactory reads.
package billing;

import com.android.billingclient.api.BillingResult;

public final class BillingResults {
    /** zzcj.zzG in 7.1.1: code 6 (ERROR). */
    public static final BillingResult OVERRIDE_EXCEPTION = BillingResult.newBuilder()
            .setResponseCode(6)
            .setDebugMessage("An error occurred while retrieving billing override.")
            .build();
}
