// Stand-in for transport-runtime's WorkInitializer (com.google.android.datatransport.runtime.scheduling.jobscheduling),
// named as the shrunk build names it: its event store (b) and work scheduler (c) are private in the served class.
package u2;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;

public class i_2 {
    public Object b;
    public WorkScheduler c;
}
