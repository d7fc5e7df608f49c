package app.ui.listeners;

/** One sort choice: its stored value, the label in the choice dialog and the label on the chip. */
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
