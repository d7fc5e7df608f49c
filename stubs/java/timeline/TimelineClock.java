// Stand-in for a library internal merged into app.handlers.MultiTypeHandler (see Timeline).
package timeline;

public interface TimelineClock {
    long getOffset();
}
