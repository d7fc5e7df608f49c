// Stand-in for MPAndroidChart's com.github.mikephil.charting.charts.Chart (PhilJay/MPAndroidChart
// v3.1.0, not on Maven Central): holds the data and settings the app sets; subclasses draw plainly.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

public abstract class Chart<T extends ChartData<?>> extends View {
    protected T mData;
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private String noDataText = "No chart data available.";
    private boolean touchEnabled = true;
    private OnChartValueSelectedListener selectionListener;
    private Highlight[] lastHighlighted;
    protected float extraLeft, extraTop, extraRight, extraBottom;
    protected float phaseX = 1f, phaseY = 1f;

    public Chart(Context context) { super(context); }
    public Chart(Context context, AttributeSet attrs) { super(context, attrs); }
    public Chart(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    public void setData(T data) { mData = data; invalidate(); }
    public T getData() { return mData; }
    public void clear() { mData = null; invalidate(); }
    public Description getDescription() { return description; }
    public Legend getLegend() { return legend; }
    public void setNoDataText(String text) { noDataText = text; }
    public String getNoDataText() { return noDataText; }
    public void setTouchEnabled(boolean enabled) { touchEnabled = enabled; }
    public void setExtraLeftOffset(float offset) { extraLeft = offset; }
    public void setExtraTopOffset(float offset) { extraTop = offset; }
    public void setExtraRightOffset(float offset) { extraRight = offset; }
    public void setExtraBottomOffset(float offset) { extraBottom = offset; }
    /**
     * This stub has no touch handling, so the listener is never called, unlike MPAndroidChart,
     * which reports tapped values to it.
     */
    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) { selectionListener = listener; }
    public OnChartValueSelectedListener getOnChartValueSelectedListener() { return selectionListener; }
    public void highlightValues(Highlight[] highs) { lastHighlighted = highs; invalidate(); }
    public void setLastHighlighted(Highlight[] highs) { lastHighlighted = highs; }
    /**
     * The duration is ignored and the phase jumps straight to full, unlike MPAndroidChart, which
     * animates it over the given time.
     */
    public void animateX(int durationMillis) { phaseX = 1f; invalidate(); }
    public void animateY(int durationMillis) { phaseY = 1f; invalidate(); }
}
