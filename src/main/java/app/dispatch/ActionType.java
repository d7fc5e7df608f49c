package app.dispatch;

/**
 * The bulk collection actions carried as ints (ordinal + 1; 0 stands for none): 1 add copies,
 * 2 remove copies, 3/4 favorite on/off, 5/6 bookmark on/off.
 */
public final class ActionType {
    private ActionType() {}

    public static int ordinal(int value) {
        return value - 1;
    }
}
