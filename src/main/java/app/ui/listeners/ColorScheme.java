/*
 * Immutable holder of three named color ints plus a varargs array of variants, kept as the array
 * reference passed in.
 */
package app.ui.listeners;

public final class ColorScheme {
    public final int primary;
    public final int secondary;
    public final int tertiary;
    public final int[] variants;

    public ColorScheme(int primary, int secondary, int tertiary, int... variants) {
        this.primary = primary;
        this.secondary = secondary;
        this.tertiary = tertiary;
        this.variants = variants;
    }
}
