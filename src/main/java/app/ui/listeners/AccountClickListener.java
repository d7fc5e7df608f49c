package app.ui.listeners;

import android.view.View;
import android.widget.Toast;

import at.solmerel.pricedex.ui.AccountActivity;
import at.solmerel.pricedex.util.ActionClickListener;
import at.solmerel.pricedex.util.CollectionStore;

/**
 * Carries a fixed action code chosen at construction; codes 0 to 5 have their own branch, and any
 * other value takes the default branch.
 */
public final class AccountClickListener implements View.OnClickListener {
    public final int action;
    public final AccountActivity activity;

    public AccountClickListener(AccountActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        AccountActivity activity = this.activity;
        switch (action) {
            case 0:
                activity.finish();
                return;
            case 1:
                C0.j_2 builder = new C0.j_2(activity);
                e.d_2 params = (e.d_2) builder.c_2;
                params.c = 2131230933;
                builder.m(2131887061);
                params.g = params.a.getText(2131886200);
                builder.k(android.R.string.ok, null);
                builder.n();
                return;
            case 2:
                activity.getString(2131886200);
                Toast.makeText(activity, 2131886202, 0).show();
                return;
            case 3:
                activity.getString(2131886200);
                Toast.makeText(activity, 2131886197, 0).show();
                return;
            case 4:
                // The store is reset before the auth keys are overwritten with guest values, and
                // refreshRows runs last so the rows read the guest state.
                CollectionStore.reset();
                // apply() writes to disk in the background, but the new values are readable right
                // away for the refreshRows call below.
                activity.getSharedPreferences("pricedex_prefs", 0).edit().putString("auth_user_id", "guest").putString("auth_user_name", "Guest").putBoolean("auth_google_signed", false).apply();
                Toast.makeText(activity, 2131886196, 0).show();
                activity.refreshRows();
                return;
            case 5:
                v3.b_2 dialog = new v3.b_2(activity);
                dialog.u(2131886160);
                dialog.q(2131886159);
                dialog.s(android.R.string.cancel, null);
                dialog.t(2131886158, new GenericDialogClickListener(activity, 1));
                dialog.n();
                return;
            default:
                v3.b_2 dialog2 = new v3.b_2(activity);
                dialog2.u(2131887073);
                dialog2.q(2131887072);
                dialog2.s(android.R.string.cancel, null);
                dialog2.t(2131887071, new ActionClickListener(activity, 1));
                dialog2.n();
                return;
        }
    }
}
