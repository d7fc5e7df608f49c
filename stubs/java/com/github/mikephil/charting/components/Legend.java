// Stand-in for MPAndroidChart's Legend (v3.1.0, not on Maven Central).
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase { }
