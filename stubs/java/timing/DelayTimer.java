// Stand-in for a library internal that the first commit merged into app.handlers.MultiTypeHandler
// (a timer with a delay in milliseconds; library not identified).
package timing;

public class DelayTimer {
    public final long delayMillis;

    public DelayTimer(long delayMillis) {
        this.delayMillis = delayMillis;
    }
}
