// Stand-in for MPAndroidChart's DataSet/BaseDataSet (v3.1.0, not on Maven Central): the entries,
// label, colours and value-text settings of one series.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<T extends Entry> {
    protected List<T> mEntries;
    private String label;
    private List<Integer> colors = new ArrayList<>();
    private List<Integer> valueColors = new ArrayList<>();
    private float valueTextSize = 17f;
    private boolean drawValues = true;
    private ValueFormatter valueFormatter;
    private int highLightColor;
    private boolean highlightEnabled = true;

    public DataSet(List<T> entries, String label) {
        this.mEntries = entries == null ? new ArrayList<>() : entries;
        this.label = label;
        colors.add(0xFF8CEAFF);
        valueColors.add(0xFF000000);
    }

    public String getLabel() { return label; }
    public int getEntryCount() { return mEntries.size(); }
    public T getEntryForIndex(int index) { return mEntries.get(index); }
    public List<T> getValues() { return mEntries; }
    public void setColor(int color) { colors.clear(); colors.add(color); }
    public void setColors(List<Integer> colors) { this.colors = colors; }
    /**
     * An empty colour list gives black here, where MPAndroidChart reads the first element and
     * throws.
     */
    public int getColor() { return colors.isEmpty() ? 0xFF000000 : colors.get(0); }
    public List<Integer> getColors() { return colors; }
    public void setValueTextColor(int color) { valueColors.clear(); valueColors.add(color); }
    /**
     * Stored as given, where MPAndroidChart converts the size from dp to pixels.
     */
    public void setValueTextSize(float size) { valueTextSize = size; }
    public void setDrawValues(boolean enabled) { drawValues = enabled; }
    public boolean isDrawValuesEnabled() { return drawValues; }
    public void setValueFormatter(ValueFormatter formatter) { valueFormatter = formatter; }
    public ValueFormatter getValueFormatter() { return valueFormatter; }
    public void setHighLightColor(int color) { highLightColor = color; }
    public void setHighlightEnabled(boolean enabled) { highlightEnabled = enabled; }
}
