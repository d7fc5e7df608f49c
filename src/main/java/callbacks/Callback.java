package callbacks;

import app.ui.listeners.SettingsFragment;

/**
 * Runnable callbacks, chosen by kind. Kind 5: a settings choice was stored, so the settings rows
 * are rebuilt to show it.
 */
public final class Callback implements Runnable {
    public final Object target;
    public final int kind;

    public Callback(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 5:
                ((SettingsFragment) this.target).rebuildRows();
                return;
            default:
                return;
        }
    }
}
