// Stand-in for CameraX's camera2 DeviceQuirks (the camera2 pipe integration is not served), in the package
// the shrunk code names: get(quirkClass) answers the device's quirk of that class; the stand-in camera has none.
package androidx.camera.camera2.compat.quirk;

public final class DeviceQuirks {
    private DeviceQuirks() {
    }

    public static <T> T get(Class<T> quirkClass) {
        return null;
    }
}
