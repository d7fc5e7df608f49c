// Stand-in for CameraX's DeviceQuirks (camera-camera2, not served): the device-quirk lookup by class. The
// stand-in camera has no device quirks, so every lookup answers null.
package androidx.camera.camera2.compat.quirk;

public final class DeviceQuirks {
    private DeviceQuirks() {}

    public static <T> T get(Class<T> quirkClass) {
        return null;
    }
}
