// Stand-in for a library internal the first commit merged into app.dispatch.TaskRunnable kind 20; not served.
// Placeholder name from the first commit; types and the members TaskRunnable uses only.
package grouping;

import java.util.ArrayList;
import java.util.List;

public class Holder {
    public final List<Object> items = new ArrayList<>();
}
