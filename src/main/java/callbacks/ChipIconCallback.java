package callbacks;

/**
 * State of one set-chip icon load on the card details screen (kind 12): the activity, the chip
 * and the card, read by ChipIconTarget when the icon arrives or fails.
 */
public final class ChipIconCallback {
    public final int kind;
    public final Object activity;
    public final Object chip;
    public final Object card;
    public final boolean flag;

    public ChipIconCallback(int kind, Object activity, Object chip, Object card, boolean flag) {
        this.kind = kind;
        this.activity = activity;
        this.chip = chip;
        this.card = card;
        this.flag = flag;
    }
}
