// Stand-in for CameraX's androidx.camera.core.MeteringPointFactory (camera-core is not served).
package androidx.camera.core;

public class MeteringPointFactory {
    public final MeteringPoint createPoint(float x, float y) {
        return new MeteringPoint(x, y);
    }
}
