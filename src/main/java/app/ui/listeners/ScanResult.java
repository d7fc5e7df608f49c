package app.ui.listeners;

import java.text.Normalizer;
import java.util.Locale;

/**
 * What one camera frame gave: the card name and the card number read from it, either may be null.
 */
public final class ScanResult {
    public final String nameText;
    public final String numberText;

    public ScanResult(String nameText, String numberText) {
        this.nameText = nameText;
        this.numberText = numberText;
    }

    /**
     * The key frames vote with: lower case, accents and everything but letters and digits removed,
     * so "Pikachu ex" and "PIKACHU-EX" give the same key. Empty for null or blank text.
     */
    public static String normalizeKey(String text) {
        if (text == null) return "";
        String folded = Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}+", "");
        return folded.toLowerCase(Locale.ROOT).replaceAll("[^\\p{L}\\p{N}]+", "");
    }
}
