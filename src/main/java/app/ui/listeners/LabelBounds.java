/*
 * Pairs a text label with the rectangle it occupies.
 */
package app.ui.listeners;

import android.graphics.Rect;

public final class LabelBounds {
    public final Rect bounds;
    public final String label;

    public LabelBounds(String label, Rect bounds) {
        this.label = label;
        this.bounds = bounds;
    }
}
