package app.cardname;

/**
 * A card number read as "code/number": setCode is the part left of the slash (the collector
 * number, e.g. "TG05" or "012"), number the printed part right of it (0 when absent or
 * implausible), valid whether the code is a valid collector number.
 */
public final class NumberInfo {
    public final String setCode;
    public final int number;
    public final boolean valid;

    public NumberInfo(String setCode, int number, boolean valid) {
        this.setCode = setCode;
        this.number = number;
        this.valid = valid;
    }
}
