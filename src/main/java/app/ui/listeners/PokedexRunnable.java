/*
 * Opens the cards browser for a Pokédex entry in two passes. The constructor that takes the view
 * first creates action 0, which re-posts an action 1 copy to that view's message queue. Action 1
 * then calls openCardsBrowser with the position and label and removes the view from its parent.
 */
package app.ui.listeners;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import at.solmerel.pricedex.ui.PokedexActivity;

public final class PokedexRunnable implements Runnable {
    public final int action;
    public final PokedexActivity activity;
    public final int position;
    public final String label;
    public final ViewGroup parent;
    public final FrameLayout view;

    public PokedexRunnable(final PokedexActivity activity, final int position, final String label, final ViewGroup parent, final FrameLayout view) {
        this.action = 1;
        this.activity = activity;
        this.position = position;
        this.label = label;
        this.parent = parent;
        this.view = view;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0: {
                // Defer the actual work to the view's next frame
                this.view.post(new PokedexRunnable(this.activity, this.position, this.label, this.parent, this.view));
                return;
            }
            default: {
                this.activity.openCardsBrowser(this.position, this.label);
                // The view is removed only after the browser call, so it stays attached until
                // then.
                this.parent.removeView(this.view);
                return;
            }
        }
    }

    public PokedexRunnable(final PokedexActivity activity, final FrameLayout view, final int position, final String label, final ViewGroup parent) {
        this.action = 0;
        this.activity = activity;
        this.view = view;
        this.position = position;
        this.label = label;
        this.parent = parent;
    }
}
