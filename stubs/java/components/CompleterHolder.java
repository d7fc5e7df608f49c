// Stand-in for a CameraX internal the first commit merged into app.dispatch.TaskRunnable (a provider that is provided once); CameraX is
// not served. Placeholder name from the first commit; types and the members TaskRunnable uses only.
package components;

import providers.SupplierHandler;
import providers.ValueSupplier;

public class CompleterHolder {
    public static final Object UNSET = new Object();
    public Object delegate = UNSET;
    public SupplierHandler pendingHandler;
}
