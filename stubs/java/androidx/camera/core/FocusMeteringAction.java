// Stand-in for CameraX's androidx.camera.core.FocusMeteringAction (camera-core is not served).
package androidx.camera.core;

public final class FocusMeteringAction {
    public final MeteringPoint point;

    FocusMeteringAction(MeteringPoint point) {
        this.point = point;
    }

    /**
     * Takes one point only; CameraX's builder also adds more points and metering modes.
     */
    public static final class Builder {
        private final MeteringPoint point;

        public Builder(MeteringPoint point) {
            this.point = point;
        }

        public FocusMeteringAction build() {
            return new FocusMeteringAction(point);
        }
    }
}
