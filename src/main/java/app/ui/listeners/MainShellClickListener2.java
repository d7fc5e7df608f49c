/*
 * Drives the welcome tabs of MainShellActivity. Kind 0 moves forward one tab while currentTab is
 * below 2. Once it reaches 2, a further click dismisses the welcome. Any other kind dismisses it
 * at once.
 */
package app.ui.listeners;

import android.view.View;

import at.solmerel.pricedex.ui.MainShellActivity;


public final class MainShellClickListener2 implements View.OnClickListener {
    public final int kind;

    public final MainShellActivity activity;

    public MainShellClickListener2(MainShellActivity mainShellActivity, int kind) {
        this.kind = kind;
        this.activity = mainShellActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                MainShellActivity mainShellActivity = this.activity;
                int i = mainShellActivity.currentTab;
                // With currentTab at 1, a click shows tab 2. With currentTab at 2 or above, the
                // click dismisses instead.
                if (i >= 2) {
                    mainShellActivity.dismissWelcome();
                    break;
                } else {
                    mainShellActivity.showTab(i + 1);
                    break;
                }
            default:
                MainShellActivity mainShellActivity2 = this.activity;
                mainShellActivity2.dismissWelcome();
                return;
        }
    }
}
