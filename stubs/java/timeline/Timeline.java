// Stand-in for a library internal that the first commit merged into app.handlers.MultiTypeHandler
// (timelines and clocks of a library not identified).
package timeline;

public interface Timeline {
}
