// Stand-in for MPAndroidChart's BarDataSet (v3.1.0, not on Maven Central).
package com.github.mikephil.charting.data;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> {
    public BarDataSet(List<BarEntry> entries, String label) { super(entries, label); }

    public void setBarShadowColor(int color) { }
    public void setBarBorderColor(int color) { }
    public void setHighLightAlpha(int alpha) { }
    public void setStackLabels(String[] labels) { }
}
