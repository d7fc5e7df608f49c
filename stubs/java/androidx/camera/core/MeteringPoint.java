// Stand-in for CameraX's androidx.camera.core.MeteringPoint (camera-core is not served).
package androidx.camera.core;

public final class MeteringPoint {
    public final float x;
    public final float y;

    public MeteringPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
