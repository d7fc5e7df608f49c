// Stand-in for MPAndroidChart's LineDataSet (v3.1.0, not on Maven Central): keeps the line
// settings the app sets; the stand-in LineChart uses colour and width.
package com.github.mikephil.charting.data;

import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.formatter.IFillFormatter;

import java.util.List;

public class LineDataSet extends DataSet<Entry> {
    public enum Mode { LINEAR, STEPPED, CUBIC_BEZIER, HORIZONTAL_BEZIER }

    private float lineWidth = 1f;
    private Mode mode = Mode.LINEAR;

    public LineDataSet(List<Entry> entries, String label) { super(entries, label); }

    /**
     * Stored as given, unlike MPAndroidChart, which clamps to 0.2 to 10 and converts dp to pixels.
     */
    public void setLineWidth(float width) { lineWidth = width; }
    public float getLineWidth() { return lineWidth; }
    public void setMode(Mode mode) { this.mode = mode; }
    public Mode getMode() { return mode; }
    /**
     * This and the following fill, circle, highlight and cubic setters are ignored here, unlike
     * MPAndroidChart.
     */
    public void setDrawVerticalHighlightIndicator(boolean enabled) { }
    public void setDrawHorizontalHighlightIndicator(boolean enabled) { }
    public void setHighlightLineWidth(float width) { }
    public void setFillColor(int color) { }
    public void setFillDrawable(Drawable drawable) { }
    public void setFillAlpha(int alpha) { }
    public void setDrawFilled(boolean filled) { }
    public void setCircleColor(int color) { }
    public void setCircleHoleColor(int color) { }
    public void setCircleRadius(float radius) { }
    public void setCircleHoleRadius(float radius) { }
    public void setCubicIntensity(float intensity) { }
    public void setFillFormatter(IFillFormatter formatter) { }
    public void setDrawCircles(boolean enabled) { }
    public void setDrawCircleHole(boolean enabled) { }
}
