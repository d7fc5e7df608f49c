// Stand-in for CameraX's androidx.camera.core.DynamicRange (camera-core is not served).
package androidx.camera.core;

/**
 * Only SDR and HDR10 exist here, unlike CameraX's wider set of ranges.
 */
public final class DynamicRange {
    public static final DynamicRange SDR = new DynamicRange(false);
    public static final DynamicRange HDR10_10_BIT = new DynamicRange(true);

    private final boolean tenBitHdr;

    private DynamicRange(boolean tenBitHdr) {
        this.tenBitHdr = tenBitHdr;
    }

    public boolean is10BitHdr() {
        return tenBitHdr;
    }
}
