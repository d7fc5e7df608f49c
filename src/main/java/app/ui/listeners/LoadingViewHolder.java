package app.ui.listeners;

import android.view.View;

/**
 * Holder for the pulsing placeholder rows (view type 1); it binds nothing.
 */
public final class LoadingViewHolder extends l1.l0_2 {
    public LoadingViewHolder(View view) {
        super(view);
    }
}
