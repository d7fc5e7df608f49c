package app.cardname;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Token patterns for card numbers without a printed total: a bare collector number ("058", "TG12",
 * "SWSH045") and a set code followed by its number ("SVP EN 085", "SM 210").
 */
public final class NumberPatterns {
    public static final Pattern numberPattern =
            Pattern.compile("(?iu)\\b((?:TG|GG|RC|SV|SVP|SWSH|SM|XY|BW|HGSS|DP|POP|PR|SH|H)?\\d{1,4})\\b");

    public static final Pattern setTokenPattern =
            Pattern.compile("(?iu)\\b(SVP|SWSH|SM|XY|BW|HGSS|DP|POP|PR|MEP)\\s*(?:[A-Z]{2}\\s*)?(\\d{1,4})\\b");

    private NumberPatterns() {
    }

    /**
     * Strips the text down to its first collector-number token, e.g. "Nr. 058 Illus." gives "058";
     * null when there is none.
     */
    public static String stripNumberTokens(String text) {
        if (text == null) return null;
        Matcher matcher = numberPattern.matcher(text);
        while (matcher.find()) {
            String token = matcher.group(1).toUpperCase(Locale.ROOT);
            if (CardNameUtils.isValidNumber(token)) return token;
        }
        return null;
    }

    /**
     * Strips the text down to a set code and its number written apart, e.g. "SVP EN 085" gives
     * "SVP085"; null when there is none.
     */
    public static String stripSetTokens(String text) {
        if (text == null) return null;
        Matcher matcher = setTokenPattern.matcher(text);
        if (!matcher.find()) return null;
        return (matcher.group(1) + matcher.group(2)).toUpperCase(Locale.ROOT);
    }
}
