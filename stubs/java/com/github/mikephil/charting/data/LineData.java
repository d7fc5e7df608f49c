// Stand-in for MPAndroidChart's LineData (v3.1.0, not on Maven Central).
package com.github.mikephil.charting.data;

public class LineData extends ChartData<LineDataSet> {
    public LineData(LineDataSet... dataSets) { super(dataSets); }
}
