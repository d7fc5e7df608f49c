package offers;

/**
 * Display price of a plan: formatted price, price in micros, ISO currency code and the free trial
 * period of a subscription (ISO-8601, e.g. "P1W"), null when there is none.
 */
public final class OfferInfo {
    public final String formattedPrice;
    public final long priceMicros;
    public final String currencyCode;
    public final String billingPeriod;

    public OfferInfo(String formattedPrice, long priceMicros, String currencyCode, String trialPeriod) {
        this.formattedPrice = formattedPrice;
        this.priceMicros = priceMicros;
        this.currencyCode = currencyCode;
        this.billingPeriod = trialPeriod;
    }
}
