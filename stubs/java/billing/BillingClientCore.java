// Stand-in for Play Billing's BillingClientImpl connection helper (reconnect before a request; not in the served
// Play Billing 7.1.1, not public in later ones), under the name the shrunk build gives it; only the member
// camera.DelegatingFactory calls.
package billing;

public class BillingClientCore {
    /** Runs task once the client is connected; requestCode names the request in the logs. */
    public void runOnConnection(Object task, int requestCode) {
    }
}
