package app.ui.listeners;

/** Formats positive entry values as whole numbers and leaves the others blank. */
public final class WholeNumberFormatter extends e2.c {
    @Override
    public final String a(d2.c entry) {
        float value = entry.a;
        // The cast truncates, so 3.9 shows "3". Zero and negative values give "".
        return value > 0f ? String.valueOf((int) value) : "";
    }
}
