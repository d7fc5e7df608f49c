// Stand-in for a library internal merged into app.handlers.MultiTypeHandler (see Timeline).
package timeline;

public class OffsetTimeline implements Timeline {
    public final long offset;
    public final Timeline timeline;

    public OffsetTimeline(long offset, Timeline timeline) {
        this.offset = offset;
        this.timeline = timeline;
    }
}
