/*
 * Chart value formatter that rounds an axis value to an index into a label list supplied by the
 * caller; both mode branches compute the same result.
 */
package app.ui.listeners;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;

public final class LabelFormatter extends ValueFormatter {
    public final int mode;
    public final ArrayList labels;

    public LabelFormatter(int mode, ArrayList labels) {
        super();
        this.mode = mode;
        this.labels = labels;
    }

    @Override
    public final String getFormattedValue(float value) {
        switch (mode) {
            case 1: {
                // Values round to the nearest index, e.g. 2.4 gives labels[2], while -0.6 rounds
                // to -1 and yields an empty string.
                int index = Math.round(value);
                ArrayList labels = this.labels;
                return index >= 0 && index < labels.size() ? (String) labels.get(index) : "";
            }
            default: {
                int index = Math.round(value);
                ArrayList labels = this.labels;
                return index >= 0 && index < labels.size() ? (String) labels.get(index) : "";
            }
        }
    }
}
