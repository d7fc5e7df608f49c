// Stand-in for a CameraX internal the first commit merged into app.dispatch.TaskRunnable (results that are resolved later); CameraX is
// not served. Placeholder name from the first commit; types and the members TaskRunnable uses only.
package components;

import java.util.ArrayList;
import java.util.List;

import providers.ValueSupplier;

public class PendingResults {
    public final List<ValueSupplier> pending = new ArrayList<>();
    public List<Object> resolved;
}
