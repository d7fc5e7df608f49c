/*
 * Prices a card collection from cached price data. A price is chosen per owned copy from the
 * version string: a EUR trend (holo or normal) or a USD variant price. If the selected currency
 * has no price, the other currency is converted with the given rate. computeCollectionValue
 * applies this to each copy and to the remaining untracked copies, sums the results and sorts the
 * per-card contributions. computeTotals uses the same split to add up quantity-weighted
 * trend-minus-avg7 deltas and avg7 values.
 */
package at.solmerel.pricedex.util;

import at.solmerel.pricedex.data.model.CardDetail;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public abstract class CardPricing {

    /**
     * Trend price for the owned version (holo or normal trend), falling back
     * to the average price and then 0.
     */
    public static double trendPrice(CardPriceData pd, String ownedVersion) {
        if (pd == null) return 0;
        // prefersHoloTrend dereferences pd, so the null check above must come first.
        Double v = prefersHoloTrend(pd, ownedVersion) ? pd.trendHolo : pd.trend;

        if (isPositive(v)) return v;
        if (isPositive(pd.avg)) return pd.avg;
        return 0;
    }

    /**
     * Sums the value of all owned copies, counts priced and unpriced cards,
     * and counts priced cards whose value needed a currency conversion.
     */
    public static CollectionValue computeCollectionValue(ArrayList cards, AbstractMap priceMap, boolean useUsd, double eurToUsdRate) {
        int convertedCount = 0;
        double totalUsed = 0.0;
        int totalQuantity = 0;
        int zeroPriceCount = 0;
        int pricedCount = 0;
        ArrayList contributors = new ArrayList();
        for (CollectionCard card : (List<CollectionCard>) cards) {
            // Skipped cards do not appear in the contributor list or in any count.
            if (card == null || card.ownedCount <= 0) continue;
            // A card with no cache entry still becomes a contributor: with pd null every price
            // lookup yields 0, so it is counted as zero-priced.
            CardPriceData pd = (CardPriceData) priceMap.get(PriceCache.cacheKey(card.lang, card.cardId));
            double subtotal = 0.0;
            boolean hasReverse = false;
            int priced = 0;
            List variants = card.ownedCopies;
            if (variants != null) {
                for (CardCopy variant : (List<CardCopy>) variants) {
                    if (variant == null) continue;
                    // A copy with a quantity of zero or less still counts as one copy.
                    int qty = Math.max(1, variant.quantity);
                    priced += qty;
                    double price = ownedPrice(pd, variant.version, useUsd, eurToUsdRate);
                    subtotal += (double) qty * price;
                    // Set when a copy's price came only from conversion. It affects convertedCount
                    // only if the card's subtotal ends up positive.
                    hasReverse |= lacksBasePrice(pd, variant.version, useUsd, eurToUsdRate);
                }
            }
            // Copies not described by ownedCopies are priced as the default version. For example,
            // ownedCount 5 with copies of 2 and 1 leaves 2 priced with a null version. If the
            // copies exceed ownedCount, nothing is added.
            int remain = card.ownedCount - priced;
            if (remain > 0) {
                priced += remain;
                double price = ownedPrice(pd, null, useUsd, eurToUsdRate);
                subtotal += (double) remain * price;
                hasReverse |= lacksBasePrice(pd, null, useUsd, eurToUsdRate);
            }
            // A subtotal that is zero or negative counts as unpriced.
            boolean zero = !(subtotal > 0.0);
            contributors.add(new CollectionItem(card, priced, subtotal, !zero));
            totalUsed += subtotal;
            totalQuantity += priced;
            if (zero) {
                ++zeroPriceCount;
            } else {
                ++pricedCount;
                if (hasReverse) ++convertedCount;
            }
        }
        Collections.sort(contributors, new SortComparator(0, true));
        return new CollectionValue(contributors, totalUsed, pricedCount, zeroPriceCount, totalQuantity, convertedCount);
    }

    /**
     * Price in the selected currency; if it is missing and the rate is
     * positive, the price in the other currency is converted instead.
     */
    public static double ownedPrice(CardPriceData pd, String ownedVersion, boolean useUsd, double eurToUsdRate) {
        double value = useUsd ? usdPriceForVariant(pd, ownedVersion) : trendPrice(pd, ownedVersion);
        if (value > 0.0) return value;
        if (eurToUsdRate <= 0.0) return 0.0;
        // For example, with no USD price, a trend of 10 and a rate of 1.1, the result is 11.0. In
        // EUR mode, a USD price of 11 gives 10.0.
        if (useUsd) return trendPrice(pd, ownedVersion) * eurToUsdRate;
        return usdPriceForVariant(pd, ownedVersion) / eurToUsdRate;
    }

    /**
     * @return {trend - avg7, avg7} for the owned version, or {0, 0} when
     *         either value is missing.
     */
    public static double[] trendDelta(CardPriceData pd, String ownedVersion) {
        // pd must be non-null here; computeTotals skips missing entries before calling.
        boolean holo = prefersHoloTrend(pd, ownedVersion);
        Double css7 = holo ? pd.trendHolo : pd.trend;
        Double cmv7 = holo ? pd.avg7Holo : pd.avg7;
        // For example, a trend of 12 with avg7 10 gives {2, 10}.
        if (isPositive(css7) && isPositive(cmv7)) return new double[]{css7 - cmv7, cmv7};
        return new double[]{0, 0};
    }

    public static boolean hasNormalAndHolo(CardDetail card) {
        if (card == null || card.variants == null) return false;
        return card.variants.normal && card.variants.holo;
    }

    public static boolean isPositive(Double value) {
        return value != null && value > 0;
    }

    public static double usdPriceForVariant(CardPriceData pd, String ownedVersion) {
        if (pd == null) return 0.0;
        String lower = ownedVersion == null ? "" : ownedVersion.toLowerCase(Locale.ROOT);
        Double[] options;
        // "reverse" is checked first, so "reverse holo" uses the reverse order. Each order falls
        // through to the next positive USD price.
        if (lower.contains("reverse")) options = new Double[]{pd.usdReverse, pd.usdHolo, pd.usdNormal};
        else if (lower.contains("holo")) options = new Double[]{pd.usdHolo, pd.usdNormal, pd.usdReverse};
        else options = new Double[]{pd.usdNormal, pd.usdReverse, pd.usdHolo};
        for (Double value : options) {
            if (isPositive(value)) return value;
        }
        return 0.0;
    }

    public static boolean lacksBasePrice(CardPriceData pd, String ownedVersion, boolean useUsd, double eurToUsdRate) {
        // True only when the selected currency has no price but ownedPrice still found one through
        // the rate.
        return (useUsd ? usdPriceForVariant(pd, ownedVersion) : trendPrice(pd, ownedVersion)) <= 0.0 && ownedPrice(pd, ownedVersion, useUsd, eurToUsdRate) > 0.0;
    }

    /**
     * Whether the holo trend is used instead of the normal trend.
     */
    public static boolean prefersHoloTrend(CardPriceData pd, String ownedVersion) {
        // Reverse-type copies take the holo trend when it is positive, or when the normal trend is
        // missing. Non-reverse copies use it only when the normal trend is missing and the holo
        // trend is present.
        if (isReverseVariant(ownedVersion, pd.holoIsFoil)) return isPositive(pd.trendHolo) || !isPositive(pd.trend);
        return !isPositive(pd.trend) && isPositive(pd.trendHolo);
    }

    public static boolean isReverseVariant(String ownedVersion, boolean holoIsFoil) {
        String v = ownedVersion == null ? "" : ownedVersion.toLowerCase(Locale.ROOT);
        // && binds tighter than ||, so with holoIsFoil set, any version containing "holo" also
        // counts as reverse.
        return v.contains("reverse") || holoIsFoil && v.contains("holo");
    }

    public static DoublePair computeTotals(ArrayList cards, AbstractMap priceMap) {
        double totalCmv7 = 0.0;
        double totalCss7 = 0.0;
        // The first total collects trend minus avg7 and the second collects avg7, each weighted by
        // copy quantity.
        for (CollectionCard card : (List<CollectionCard>) cards) {
            if (card == null || card.ownedCount <= 0) continue;
            CardPriceData pd = (CardPriceData) priceMap.get(PriceCache.cacheKey(card.lang, card.cardId));
            if (pd == null) continue;
            int priced = 0;
            List variants = card.ownedCopies;
            if (variants != null) {
                for (CardCopy variant : (List<CardCopy>) variants) {
                    if (variant == null) continue;
                    int qty = Math.max(1, variant.quantity);
                    priced += qty;
                    double[] deltaCmv7Css7 = trendDelta(pd, variant.version);
                    totalCmv7 += deltaCmv7Css7[0] * (double) qty;
                    totalCss7 += deltaCmv7Css7[1] * (double) qty;
                }
            }
            int remain = card.ownedCount - priced;
            // As in computeCollectionValue, untracked copies are evaluated with a null version. A
            // pair with a missing value contributes {0, 0}.
            if (remain <= 0) continue;
            double[] deltaCmv7Css7 = trendDelta(pd, null);
            totalCmv7 += deltaCmv7Css7[0] * (double) remain;
            totalCss7 += deltaCmv7Css7[1] * (double) remain;
        }
        return new DoublePair(totalCmv7, totalCss7);
    }
}
