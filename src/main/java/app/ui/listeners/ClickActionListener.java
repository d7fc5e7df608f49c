package app.ui.listeners;

import android.view.View;

/**
 * Runs the stored action on each click. Every mode value runs it the same way.
 */
public final class ClickActionListener implements View.OnClickListener {
    public final int mode;
    public final Runnable action;

    public ClickActionListener (int mode, Runnable action) {
        this.mode = mode;
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                this.action.run();
                break;
            default:
                this.action.run();
        }

    }
}
