// Stand-in for Play Billing's billing override callback (package-private com.android.billingclient.api.zzbz in the
// served 7.1.1), under the name the shrunk build gives it: it answers the completer with the override code.
package billing;

import com.google.android.gms.internal.play_billing.zzaw;
import com.google.android.gms.internal.play_billing.zzr;

public final class OverrideResultCallback extends zzaw {
    private final zzr completer;

    public OverrideResultCallback(zzr completer) {
        this.completer = completer;
    }

    @Override
    public void zza(int code) {
        completer.zzb(code);
    }
}
