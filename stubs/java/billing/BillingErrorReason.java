// Stand-in for Play Billing's package-private error-reason enum (play_billing.zzjd of the shrunk build; the
// served billing 7.1.1 has no such enum): the reason the billing activities log under INTERNAL_LOG_ERROR_REASON.
package billing;

public enum BillingErrorReason {
    ERROR_IN_ACTIVITY_RESULT;

    public int zza() {
        return ordinal();
    }
}
