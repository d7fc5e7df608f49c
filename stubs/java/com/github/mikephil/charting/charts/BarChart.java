// Stand-in for MPAndroidChart's BarChart (v3.1.0, not on Maven Central): draws each entry as a
// plain bar from zero in its data set's colour, scaled to the view.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.Entry;

public class BarChart extends BarLineChartBase<BarData> {
    private final Paint paint = new Paint();

    public BarChart(Context context) { super(context); }
    public BarChart(Context context, AttributeSet attrs) { super(context, attrs); }
    public BarChart(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    /**
     * Does nothing in this stub, unlike MPAndroidChart, which pads the x range so the outer bars
     * fit fully.
     */
    public void setFitBars(boolean enabled) { }

    @Override
    protected void onDraw(Canvas canvas) {
        float[] r = range();
        if (r == null) return;
        float w = getWidth(), h = getHeight();
        int slots = (int) (r[1] - r[0]) + 1;
        float slot = w / slots, maxY = r[3] <= 0 ? 1 : r[3];
        float barWidth = mData.getBarWidth() * slot;
        paint.setStyle(Paint.Style.FILL);
        for (BarDataSet set : mData.getDataSets()) {
            paint.setColor(set.getColor());
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float cx = (e.getX() - r[0] + 0.5f) * slot;
                // Negative y values get zero height here, unlike MPAndroidChart, which draws them
                // below the zero line.
                canvas.drawRect(cx - barWidth / 2, h - Math.max(0f, e.getY()) / maxY * h, cx + barWidth / 2, h, paint);
            }
        }
    }
}
