package at.solmerel.pricedex.util;

import android.view.View;

import androidx.core.view.WindowInsetsAnimationCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.material.animation.AnimationUtils;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Either holds a name with two read-only maps and two ints, or a target view
 * that is moved vertically while an insets animation runs.
 */
public final class HeaderTranslator {
    public Object name;
    public final Object target;
    public final Object extras;
    public int index;
    public int priority;

    /**
     * Only valid on instances built with the View constructor; on a map-based instance, a matching
     * animation makes the View cast fail.
     */
    public void applyTranslation(WindowInsetsCompat insets, List anims) {
        // Uses the first animation whose type mask contains bit 8.
        for (WindowInsetsAnimationCompat anim : (List<WindowInsetsAnimationCompat>) anims) {
            if ((anim.getTypeMask() & 8) != 0) {
                // Moves from index towards 0 by the animation's current fraction.
                float val = AnimationUtils.lerp(index, 0, anim.getInterpolatedFraction());
                ((View) this.target).setTranslationY(val);
                // Only the first matching animation drives the translation.
                break;
            }
        }
    }

    /**
     * index starts at 0 here, so the translation stays 0 until index is set.
     */
    public HeaderTranslator(View target) {
        this.target = target;
        this.extras = new int[2];
    }

    public HeaderTranslator(String name, Map target, Map extras, int priority, int index) {
        this.name = name;
        this.target = Collections.unmodifiableMap((Map) new LinkedHashMap(target));
        this.extras = Collections.unmodifiableMap((Map) new LinkedHashMap(extras));
        this.priority = priority;
        this.index = index;
    }
}
