// Stand-in for transport-runtime's Uploader (com.google.android.datatransport.runtime.scheduling.jobscheduling),
// named as the shrunk build names it: its event store (c) and client-health-metrics store (i) are private in the
// served class. Types and the members app.dispatch.Dispatcher uses only.
package u2;

public class g {
    public Object c;
    public Object i;
}
