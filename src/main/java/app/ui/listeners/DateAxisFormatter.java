package app.ui.listeners;

import com.github.mikephil.charting.formatter.ValueFormatter;

import android.text.format.DateFormat;

/**
 * Formats a chart axis value, counted in days from a base time, as day and month.
 */
public final class DateAxisFormatter extends ValueFormatter {
    public final long baseTime;

    public DateAxisFormatter(long baseTime) { this.baseTime = baseTime; }

    @Override
    public final String getFormattedValue(float v) {
        // Fractional days are kept, e.g. v = 1.5 adds 129,600,000 ms to the base time.
        long ms = baseTime + (long) (v * 86_400_000f);
        // Formatted in the device's default time zone.
        return DateFormat.format("dd.MM", ms).toString();
    }
}
