package app.ui.listeners;

/** One sort option of ChipHelper: its value, the label in the options dialog and the chip label. */
public final class Item {
    public final int value;
    public final int optionLabel;
    public final int chipLabel;

    public Item(int value, int optionLabel, int chipLabel) {
        this.value = value;
        this.optionLabel = optionLabel;
        this.chipLabel = chipLabel;
    }
}
