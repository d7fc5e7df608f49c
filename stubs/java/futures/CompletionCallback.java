// Stand-in for CameraX's FutureCallback (androidx.camera.core.impl.utils.futures, not served) as the first
// commit's app.handlers.MultiTypeHandler implements it: the members it overrides.
package futures;

public interface CompletionCallback {
    void onSuccess(Object result);

    void onClose(Throwable cause);
}
