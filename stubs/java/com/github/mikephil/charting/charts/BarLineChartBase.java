// Stand-in for MPAndroidChart's BarLineChartBase (v3.1.0, not on Maven Central): axes and touch
// settings of line and bar charts, plus the value range the plain drawing scales to.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;

public abstract class BarLineChartBase<T extends ChartData<?>> extends Chart<T> {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();

    public BarLineChartBase(Context context) { super(context); }
    public BarLineChartBase(Context context, AttributeSet attrs) { super(context, attrs); }
    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    public XAxis getXAxis() { return xAxis; }
    public YAxis getAxisLeft() { return axisLeft; }
    public YAxis getAxisRight() { return axisRight; }
    /**
     * This and the following gesture and offset setters are ignored here, unlike MPAndroidChart,
     * which switches zoom, drag and highlight-on-drag gestures and sets the minimum offset.
     */
    public void setScaleEnabled(boolean enabled) { }
    public void setPinchZoom(boolean enabled) { }
    public void setDoubleTapToZoomEnabled(boolean enabled) { }
    public void setDragEnabled(boolean enabled) { }
    public void setHighlightPerDragEnabled(boolean enabled) { }
    public void setMinOffset(float minOffset) { }

    /** {minX, maxX, minY, maxY} over all entries, or null without entries. */
    protected float[] range() {
        if (mData == null) return null;
        float[] r = null;
        for (DataSet<?> set : mData.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                if (r == null) r = new float[]{e.getX(), e.getX(), e.getY(), e.getY()};
                r[0] = Math.min(r[0], e.getX()); r[1] = Math.max(r[1], e.getX());
                r[2] = Math.min(r[2], e.getY()); r[3] = Math.max(r[3], e.getY());
            }
        }
        return r;
    }
}
