package app.ui.listeners;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import at.solmerel.pricedex.util.PriceUtils;

/**
 * Option-dialog listener. Built with a Context and a Runnable: the picked currency mode is stored,
 * the dialog closed and the Runnable run.
 */
public final class SetListener implements ItemSelectListener {
    public final Object host;
    public final Object payload;

    public SetListener(Context context, Runnable onStored) {
        this.host = context;
        this.payload = onStored;
    }

    @Override
    public final void onSelect(int index, AlertDialog dialog) {
        Context context = (Context) this.host;
        PriceUtils.setCurrencyMode(context, UiHelpers.CURRENCY_CHOICES[Math.max(0, Math.min(index, 2))]);
        dialog.dismiss();
        ((Runnable) this.payload).run();
    }
}
