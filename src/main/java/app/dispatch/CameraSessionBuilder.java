package app.dispatch;

import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.text.NumberFormat;

/**
 * Kind 19: selection listener of the price chart. A touched point shows its price and date label
 * in the header; letting go shows the header text of the whole series again.
 */
public final class CameraSessionBuilder implements OnChartValueSelectedListener {
    public final NumberFormat format;
    public final TextView header;
    public final LineChart chart;
    public final CharSequence headerText;
    public final int kind;

    /** The camera pipe component whose session components this builds (camera-pipe role). */
    public Object component;

    public CameraSessionBuilder(Object component) {
        this(null, null, null, null, 0);
        this.component = component;
    }

    public CameraSessionBuilder(NumberFormat format, TextView header, LineChart chart, CharSequence headerText, int kind) {
        this.format = format;
        this.header = header;
        this.chart = chart;
        this.headerText = headerText;
        this.kind = kind;
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
        String price = format.format(e.getY());
        Object label = e.getData();
        header.setText(label == null ? price : price + "  " + label);
    }

    @Override
    public void onNothingSelected() {
        header.setText(headerText);
    }
}
