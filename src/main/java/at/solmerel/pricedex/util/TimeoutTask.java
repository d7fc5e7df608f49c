/*
 * Runs when a billing deadline passes. Kind 0, posted by BillingConnector.startConnection with a
 * 12 s delay, goes through endConnection, which does nothing if that connection has already ended
 * or been replaced. Other kinds take and clear the manager's pending acknowledge client, reconnect
 * and token list under the manager's monitor, then end the taken client outside it, swallowing any
 * error.
 */
package at.solmerel.pricedex.util;

/**
 * Deadline callback of the billing code: kind 0 ends the connection opened by
 * BillingConnector, any other kind drops a still-running acknowledge client.
 */
public final class TimeoutTask implements Runnable {
    public final int kind;
    public final BillingManager manager;

    public TimeoutTask(BillingManager manager, int kind) {
        this.kind = kind;
        this.manager = manager;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                BillingConnector.endConnection(manager);
                break;
            default:
                com.android.billingclient.api.BillingClient pending;
                synchronized (manager) {
                    pending = manager.pendingClient;
                    manager.pendingClient = null;
                    manager.pendingReconnect = null;
                    manager.pendingTokens.clear();
                }
                if (pending != null) {
                    AppLog.logDebug(
                            "Billing: acknowledge still running at stop timeout; retried on next refresh");
                    try {
                        pending.endConnection();
                    } catch (Throwable ignored) {
                    }
                }
                break;
        }
    }
}
