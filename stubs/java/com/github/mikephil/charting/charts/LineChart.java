// Stand-in for MPAndroidChart's LineChart (v3.1.0, not on Maven Central): draws each data set as
// a plain polyline in its colour, scaled to the view.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

public class LineChart extends BarLineChartBase<LineData> {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChart(Context context) { super(context); }
    public LineChart(Context context, AttributeSet attrs) { super(context, attrs); }
    public LineChart(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    @Override
    protected void onDraw(Canvas canvas) {
        float[] r = range();
        // With no data nothing is drawn, unlike MPAndroidChart, which prints the no-data text.
        if (r == null) return;
        float w = getWidth(), h = getHeight(), pad = 8f;
        float dx = r[1] - r[0] == 0 ? 1 : r[1] - r[0], dy = r[3] - r[2] == 0 ? 1 : r[3] - r[2];
        paint.setStyle(Paint.Style.STROKE);
        for (LineDataSet set : mData.getDataSets()) {
            paint.setColor(set.getColor());
            paint.setStrokeWidth(Math.max(2f, set.getLineWidth()));
            for (int i = 1; i < set.getEntryCount(); i++) {
                Entry a = set.getEntryForIndex(i - 1), b = set.getEntryForIndex(i);
                // Always straight segments in raw pixels, whatever the mode or circle settings,
                // unlike MPAndroidChart.
                canvas.drawLine(pad + (a.getX() - r[0]) / dx * (w - 2 * pad), h - pad - (a.getY() - r[2]) / dy * (h - 2 * pad),
                        pad + (b.getX() - r[0]) / dx * (w - 2 * pad), h - pad - (b.getY() - r[2]) / dy * (h - 2 * pad), paint);
            }
        }
    }
}
