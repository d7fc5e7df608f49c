package app.ui.listeners;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;

/** Formats positive entry values as whole numbers and leaves the others blank. */
public final class WholeNumberFormatter extends ValueFormatter {
    @Override
    public final String getBarLabel(BarEntry entry) {
        float value = entry.getY();
        // The cast truncates, so 3.9 shows "3". Zero and negative values give "".
        return value > 0f ? String.valueOf((int) value) : "";
    }
}
