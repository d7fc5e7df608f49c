// Stand-in for Firebase Auth's token-refresh task (not served), which holds its refresher.
package futures;

public class SchedulerHolder {
    public Object scheduler;
}
