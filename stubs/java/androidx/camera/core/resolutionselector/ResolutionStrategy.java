// Stand-in for CameraX's androidx.camera.core.resolutionselector.ResolutionStrategy (not served).
package androidx.camera.core.resolutionselector;

import android.util.Size;

/**
 * The bound size and rule are public fields here, while CameraX uses getters.
 */
public final class ResolutionStrategy {
    public static final int FALLBACK_RULE_NONE = 0;
    public static final int FALLBACK_RULE_CLOSEST_HIGHER_THEN_LOWER = 1;

    public final Size boundSize;
    public final int fallbackRule;

    public ResolutionStrategy(Size boundSize, int fallbackRule) {
        this.boundSize = boundSize;
        this.fallbackRule = fallbackRule;
    }
}
