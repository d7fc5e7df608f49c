// Stand-in for MPAndroidChart's YAxis (v3.1.0, not on Maven Central).
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    public void setSpaceTop(float percent) { }
    public void setSpaceBottom(float percent) { }
}
