/*
 * Decides from ids and names whether a card or set belongs to TCG Pocket. isPocketCard trusts the
 * card's set first, through isPocketSet, and tests the card id itself only when the set is absent
 * or not recognised. isPocketSet tries isPocketId on the set id, then on the name, then looks for
 * "pocket" in the lowercased name; isPocketId also consults SetNameTable.setNamesByCode.
 */
package at.solmerel.pricedex.util;

import android.text.TextUtils;

import at.solmerel.pricedex.data.model.SearchCard;
import at.solmerel.pricedex.data.model.SetBrief;

import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Detects TCG Pocket cards and sets by their ids and names.
 */
public abstract class CardIdValidator {
    /** Promo ids like "promo-a" or "promos_b1-…". */
    public static final Pattern PROMO_ID_PATTERN = Pattern.compile("^promos?[-_][a-z](?:\\d+)?(?:$|[-_]).*");
    /** Ids made of one letter, digits and an optional letter, like "A1" or "A2a". */
    public static final Pattern SET_CODE_PATTERN = Pattern.compile("(?i)^[A-Z]\\d+[a-z]?(?:$|[-_]).*");

    /**
     * Any exception, such as one from a null card, is caught and yields false.
     */
    public static boolean isPocketCard(SearchCard card) {
        try {
            SetBrief set = card.set;
            if (set == null || !isPocketSet(set.id, set.name)) {
                if (TextUtils.isEmpty(card.id)) {
                    return false;
                }

                String cardId = card.id.trim().toLowerCase(Locale.ROOT);
                // The card-id tests are stricter than the set-id patterns: a separator must follow
                // the promo prefix, and a separator plus digits must follow the set code, so
                // "A1-001" passes while a bare "A1" does not.
                return cardId.contains("pocket") || cardId.matches("^promos?[-_][a-z](?:\\d+)?[-_].*") || card.id.trim().matches("(?i)^[A-Z]\\d+[a-z]?[-_]\\d+.*");
            }

            return true;
        } catch (Throwable ignored) {
        }

        return false;
    }

    public static boolean isPocketSet(String setId, String name) {
        if (isPocketId(setId)) {
            return true;
        } else if (isPocketId(name)) {
            return true;
        }

        if (TextUtils.isEmpty(name)) {
            return false;
        }

        String normalizedName = name.trim().toLowerCase(Locale.ROOT);
        return normalizedName.contains("pocket") || normalizedName.contains("tcg pocket");
    }

    public static boolean isPocketId(String value) {
        if (TextUtils.isEmpty(value)) {
            return false;
        }

        value = value.trim();
        String lowerCase = value.toLowerCase(Locale.ROOT);
        if (!lowerCase.startsWith("pocket") && !PROMO_ID_PATTERN.matcher(lowerCase).matches()) {
            // The lookup uses the trimmed id in its original case, while the pattern tests above
            // use the lowercased copy.
            String name = (String) SetNameTable.setNamesByCode.get(value);
            return name != null && name.toLowerCase(Locale.ROOT).contains("pocket")
                    || SET_CODE_PATTERN.matcher(value).matches();
        }

        return true;
    }
}
