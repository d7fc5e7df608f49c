/*
 * Looks up Cardmarket prices for collection cards that already have a product id in the price
 * cache. mergePrices groups cache keys by product id, fetches prices in batches of up to 100 ids,
 * and parses each body with parseProducts. It builds fresh CardPriceData entries that keep the old
 * USD fields. Request failures put the shared PriceHistory.lastUpdated timestamp ten minutes
 * ahead; while that time lies in the future, no requests are sent. The method returns only the
 * changed entries and never writes to priceCache.
 */
package at.solmerel.pricedex.util;

import java.io.IOException;
import java.util.AbstractCollection;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.loader.ApiClientProvider;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class PriceMerger {

    /**
     * One Gson instance, reused for all price parsing.
     */
    public static final com.google.gson.Gson gson = new com.google.gson.Gson();

    /** Reads product id -> PriceData out of a products JSON body. */
    public static HashMap<Integer, PriceData> parseProducts(String body) {
        // A null body, an unparsable body, ok == false or a missing products map all give an empty
        // map.
        HashMap<Integer, PriceData> out = new HashMap<>();
        ProductsResponse r = body == null ? null
                : (ProductsResponse) gson.fromJson(body, com.google.gson.reflect.TypeToken.get(ProductsResponse.class));
        if (r == null || !r.ok || r.products == null) return out;
        // Product keys arrive as JSON object keys, which are strings. A key such as "4711" becomes
        // 4711. Non-numeric keys are dropped by the catch, and entries with null values are
        // skipped.
        for (Map.Entry<String, PriceData> en : r.products.entrySet()) {
            try {
                if (en.getValue() != null)
                    out.put(Integer.parseInt(en.getKey()), en.getValue());
            } catch (NumberFormatException ignored) {}
        }
        return out;
    }

    // Max product ids sent per API request when batch-fetching prices.
    private static final int PRICE_BATCH_SIZE = 100;

    /**
     * Fetches Cardmarket prices for the product ids of the given cards in batches of
     * {@value #PRICE_BATCH_SIZE} and returns the updated price entries keyed by the
     * cards' cache keys. Stops early while the request backoff is active.
     */
    public static HashMap<String, CardPriceData> mergePrices(AbstractCollection<CollectionCard> cards,
            AbstractMap<String, CardPriceData> priceCache, boolean isRefresh) {
        // First Gruppieren nach Product
        HashMap<Integer, List<String>> productToCards = new HashMap<>();

        // Several cache keys can point at the same product id, for example the same card in
        // different languages. Grouping them means each product is requested only once.
        for (CollectionCard card : cards) {
            if (card == null) continue;

            String key = PriceCache.cacheKey(card.lang, card.cardId);
            CardPriceData cached = priceCache.get(key);

            // Cards without a cached entry or without a positive product id cannot be priced and
            // are left out.
            if (cached == null || cached.productId == null || cached.productId <= 0)
                continue;

            productToCards.computeIfAbsent(cached.productId, k -> new ArrayList<>()).add(key);
        }

        HashMap<String, CardPriceData> touched = new HashMap<>();

        // Batches von Product IDs
        ArrayList<Integer> productIds = new ArrayList<>(productToCards.keySet());

        // With 250 product ids, the batches cover the ranges 0–99, 100–199 and 200–249.
        for (int i = 0; i < productIds.size(); i += PRICE_BATCH_SIZE) {
            List<Integer> batch = productIds.subList(i, Math.min(productIds.size(), i + PRICE_BATCH_SIZE));
            HashMap<Integer, PriceData> priceMap = new HashMap<>();

            // PriceHistory.lastUpdated serves as a "do not call before" time. While it lies in the
            // future, this batch sends no request and its priceMap stays empty.
            if (!batch.isEmpty() && System.currentTimeMillis() >= PriceHistory.lastUpdated) {
                StringBuilder ids = new StringBuilder();
                int count = 0;

                for (Integer id : batch) {
                    // count goes up before the append, so the first valid id gets no leading
                    // comma. For ids 5, 9 and 12 the query is "5,9,12".
                    if (id == null || id <= 0) continue;
                    if (count++ >= PRICE_BATCH_SIZE) break;
                    ids.append(count == 1 ? "" : ",").append(id);
                }

                if (count > 0) {
                    String url = "https://prices.example/pricedex/v1/cardmarket/products?ids=" + ids;

                    try {
                        OkHttpClient client = ApiClientProvider.getHttpClient();
                        Request.Builder requestBuilder = new Request.Builder();
                        requestBuilder.url(url);
                        requestBuilder.method("GET", null);
                        Request request = requestBuilder.build();
                        // try-with-resources closes both the body and the response, even when
                        // parsing throws.
                        try (Response resp = client.newCall(request).execute();
                             ResponseBody body = resp.body()
                        ) {
                            // Client errors below 500 set no backoff. The batch just gets no
                            // prices, and the loop moves on to the next batch.
                            if (resp.isSuccessful() && body != null) {
                                priceMap.putAll(parseProducts(body.string()));
                            } else if (resp.code() >= 500) {
                                // Server error: back off for ten minutes
                                PriceHistory.lastUpdated =
                                        System.currentTimeMillis() + (10 * 60 * 1000L);
                            }
                        }
                    } catch (IOException | RuntimeException e) {
                        // A network failure or a parse exception starts the same ten-minute
                        // backoff (600000 ms) as a 5xx response.
                        PriceHistory.lastUpdated =
                                System.currentTimeMillis() + (10 * 60 * 1000L);
                    }
                }
            }

            // Stops all remaining batches once a batch got nothing and a backoff is active. This
            // stops further calls while the server is failing.
            if (priceMap.isEmpty() && System.currentTimeMillis() < PriceHistory.lastUpdated)
                break;

            // Preise auf Cards mappen
            long now = System.currentTimeMillis();

            // Each fetched price is copied to every cache key that shares the product id.
            for (var entry : priceMap.entrySet()) {
                List<String> ks = productToCards.get(entry.getKey());
                if (ks == null) continue;

                for (String k : ks) {
                    CardPriceData old = priceCache.get(k);

                    PriceData p = entry.getValue();
                    CardPriceData next = new CardPriceData();
                    // USD prices, the product id and holoIsFoil come from the old entry. The
                    // Cardmarket fields below are always overwritten from the response.
                    if (old != null) {
                        next.usdNormal = old.usdNormal;
                        next.usdHolo = old.usdHolo;
                        next.usdReverse = old.usdReverse;
                        next.productId = old.productId;
                        next.holoIsFoil = old.holoIsFoil;
                    }
                    next.trend = p.trend;
                    next.trendHolo = p.trendHolo;
                    next.avg = p.avg;
                    next.avg7 = p.avg7;
                    next.avg7Holo = p.avg7Holo;
                    next.low = p.low;
                    // Every rebuilt entry is stamped as format version 3.
                    next.version = 3;

                    // Entries not from a refresh are backdated by 20 hours
                    next.updatedAt = isRefresh
                            ? now
                            : now - 72000000L;

                    // Only keys whose product had a price in the response appear in the result.
                    // The caller must merge it into its cache.
                    touched.put(k, next);
                }
            }
        }

        return touched;
    }

}
