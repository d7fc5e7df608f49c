package app.ui.listeners;

import at.solmerel.pricedex.ui.MainShellActivity;

/** Posted from a background thread (kind 0): marks on the main thread that the shell's content is ready to refresh. */
public final class ShellRefreshRunnable implements Runnable {
    public final MainShellActivity shell;
    public final int kind;

    public ShellRefreshRunnable(MainShellActivity shell, int kind) {
        this.shell = shell;
        this.kind = kind;
    }

    @Override
    public final void run() {
        shell.refreshPending = true;
    }
}
