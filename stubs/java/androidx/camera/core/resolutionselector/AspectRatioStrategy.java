// Stand-in for CameraX's androidx.camera.core.resolutionselector.AspectRatioStrategy (not served).
package androidx.camera.core.resolutionselector;

/**
 * Keeps the ratio and fallback rule as public fields, where CameraX exposes them through getters.
 */
public final class AspectRatioStrategy {
    public static final int RATIO_4_3 = 0;
    public static final int RATIO_16_9 = 1;
    public static final int FALLBACK_RULE_AUTO = 1;
    public static final AspectRatioStrategy RATIO_4_3_FALLBACK_AUTO_STRATEGY = new AspectRatioStrategy(RATIO_4_3, FALLBACK_RULE_AUTO);
    public static final AspectRatioStrategy RATIO_16_9_FALLBACK_AUTO_STRATEGY = new AspectRatioStrategy(RATIO_16_9, FALLBACK_RULE_AUTO);

    public final int preferredAspectRatio;
    public final int fallbackRule;

    public AspectRatioStrategy(int preferredAspectRatio, int fallbackRule) {
        this.preferredAspectRatio = preferredAspectRatio;
        this.fallbackRule = fallbackRule;
    }
}
