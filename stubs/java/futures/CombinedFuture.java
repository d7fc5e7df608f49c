// Stand-in for CameraX's ListFuture (androidx.camera.core.impl.utils.futures, not served), whose completer
// the first commit's app.handlers.MultiTypeHandler attaches.
package futures;

import androidx.concurrent.futures.CallbackToFutureAdapter;

public class CombinedFuture {
    public CallbackToFutureAdapter.Completer<?> completer;
}
