// Stand-in for MPAndroidChart's IFillFormatter (v3.1.0, not on Maven Central): where a filled
// line chart's fill ends.
package com.github.mikephil.charting.formatter;

public interface IFillFormatter {
    float getFillLinePosition(Object dataSet, Object dataProvider);
}
