// Stand-in for CameraX's androidx.camera.core.UseCase (camera-core is not served).
package androidx.camera.core;

public abstract class UseCase {
}
