package at.solmerel.pricedex.util;

import com.google.gson.annotations.SerializedName;

/**
 * Compact representation of a price point for storage.
 * Fields also accept the JSON keys {@code a} and {@code b}.
 */
public class PricePoint2 {
    @SerializedName(value = "t", alternate = "a") public long t;
    @SerializedName(value = "v", alternate = "b") public double v;

    /**
     * The no-argument constructor leaves t at 0 and v at 0.0.
     */
    public PricePoint2() {
    }

    public PricePoint2(long t, double v) {
        this.t = t;
        this.v = v;
    }
}
