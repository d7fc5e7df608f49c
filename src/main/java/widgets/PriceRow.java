package widgets;

/**
 * One price tile of the price screen: a label, the formatted value, an optional line below it
 * (a change or a hint), and whether the value is shown in the accent colour.
 */
public final class PriceRow {
    public final String title;
    public final String value;
    public final String subtitle;
    public final boolean highlighted;

    public PriceRow(String title, String value, String subtitle, boolean highlighted) {
        this.title = title;
        this.value = value;
        this.subtitle = subtitle;
        this.highlighted = highlighted;
    }
}
