package app.ui.listeners;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.text.NumberFormat;

/** Formats a price chart's y-axis values in the chart's currency. */
public final class PriceAxisFormatter extends ValueFormatter {
    public final NumberFormat format;

    public PriceAxisFormatter(NumberFormat format) {
        this.format = format;
    }

    @Override
    public final String getFormattedValue(float value) {
        return format.format(value);
    }
}
