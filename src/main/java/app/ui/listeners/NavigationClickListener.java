/*
 * Click listener for ScanMenuFragment controls. Kind 0 opens ScanActivity and passes the
 * fragment's localeTag as EXTRA_LANG, and any other kind opens CollectionWorthActivity with no
 * extras. Each intent is built with the stored context but started through the fragment.
 */
package app.ui.listeners;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import at.solmerel.pricedex.ui.CollectionWorthActivity;
import at.solmerel.pricedex.ui.ScanActivity;

public final class NavigationClickListener implements View.OnClickListener {
    public final int kind;
    public final ScanMenuFragment host;
    public final Context context;

    public NavigationClickListener(ScanMenuFragment settingsMenuFragment, Context context, int kind) {
        this.kind = kind;
        this.host = settingsMenuFragment;
        this.context = context;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int kind = this.kind;
        ScanMenuFragment settingsMenuFragment = this.host;
        switch (kind) {
            case 0:
                settingsMenuFragment.getClass();
                Intent intent = new Intent(this.context, ScanActivity.class);
                // localeTag is read at click time, so a value set after the listener was created
                // is still used.
                intent.putExtra("EXTRA_LANG", settingsMenuFragment.localeTag);
                settingsMenuFragment.startActivity(intent);
                break;
            default:
                settingsMenuFragment.getClass();
                settingsMenuFragment.startActivity(new Intent(this.context, CollectionWorthActivity.class));
                break;
        }
    }
}
