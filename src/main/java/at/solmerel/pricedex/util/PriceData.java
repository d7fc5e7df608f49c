package at.solmerel.pricedex.util;

/** One product entry from {@link ProductsResponse}. All fields optional. */
public final class PriceData {
    /**
     * A null field means that price is absent. Nothing defaults to zero.
     */
    public Double trend;
    public Double trendHolo;
    public Double avg;
    public Double avg7;
    public Double avg7Holo;
    public Double low;
}
