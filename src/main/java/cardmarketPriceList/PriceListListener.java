package cardmarketPriceList;

/**
 * Receives price list values; PriceUtils declares both methods for its subclasses.
 */
public interface PriceListListener {
    void handle(Object value);

    void process(Object value);
}
