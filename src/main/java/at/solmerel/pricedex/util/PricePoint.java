package at.solmerel.pricedex.util;

import com.google.gson.annotations.SerializedName;

/** One day of a price-history response. */
final class PricePoint {
    /**
     * A yyyy-MM-dd date. parseHistory drops points whose day has any other format.
     */
    String day;
    Double trend;
    @SerializedName("trendHolo")
    Double trendHolo;

    public PricePoint() {}
}
