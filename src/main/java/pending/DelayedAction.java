package pending;

import android.view.View;

import app.tasks.TaskRunner;

import at.solmerel.pricedex.R;
import at.solmerel.pricedex.ui.MainShellActivity;

/**
 * Delayed step of the shell start, chosen by kind. Kind 21 (posted 180 ms after onCreate) brings
 * in the toolbar, splash label and bottom bar, enables the bar and fades the start-up overlay
 * out; when the fade ends, TaskRunner kind 17 hides the overlay and goes on to the guide or the
 * version notice.
 */
public final class DelayedAction implements Runnable {
    public final MainShellActivity activity;
    public final String argument;
    public final int kind;
    public boolean done;

    public DelayedAction(MainShellActivity activity, String argument, int kind, boolean done) {
        this.activity = activity;
        this.argument = argument;
        this.kind = kind;
        this.done = done;
    }

    @Override
    public final void run() {
        MainShellActivity activity = this.activity;
        if (done || activity.isFinishing() || activity.isDestroyed()) return;
        done = true;
        activity.pendingStartTask = null;
        if (activity.toolbar != null) activity.toolbar.animate().alpha(1f).setDuration(220L).start();
        View splashLabelView = activity.findViewById(R.id.splashLabelView);
        if (splashLabelView != null) splashLabelView.animate().alpha(1f).setDuration(220L).start();
        if (activity.bottomNav != null) {
            activity.bottomNav.setVisibility(View.VISIBLE);
            activity.bottomNav.setEnabled(true);
            activity.bottomNav.animate().alpha(1f).setDuration(220L).start();
        }
        View overlay = activity.overlayView;
        overlay.animate().alpha(0f).setDuration(220L).withEndAction(new TaskRunner(activity, overlay, 17)).start();
    }
}
