/*
 * Maps set codes to a canonical set id and back, using two static maps that the static block
 * fills. Lookups trim the input and lowercase it with Locale.ROOT. The stored codes are already
 * lowercase, so they match.
 */
package at.solmerel.pricedex.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public abstract class SetAliases {
    /**
     * Looks up the canonical id for a code.
     */
    public static final HashMap<String, String> aliasByCode = new HashMap<>();
    /**
     * Lists all codes registered for each canonical id, in the order they were added.
     */
    public static final HashMap<String, List<String>> codesByAlias = new HashMap<>();
    /**
     * Matches lowercase letters ending in "p", for example "abcp".
     */
    public static final Pattern promoPattern = java.util.regex.Pattern.compile("^[a-z]+p$");
    /**
     * Matches four digits followed by lowercase letters.
     */
    public static final Pattern yearSetPattern = java.util.regex.Pattern.compile("^\\d{4}[a-z]+$");
    /**
     * Matches "pop" followed by digits.
     */
    public static final Pattern popPattern = java.util.regex.Pattern.compile("^pop\\d+$");

    /**
     * Fills both maps. Adding the same code twice records it twice in the reverse list, and a
     * later canonical for that code replaces the earlier one in aliasByCode.
     */
    public static void addAlias(String code, String canonical) {
        aliasByCode.put(code, canonical);

        List<String> list = codesByAlias.get(canonical);
        if (list == null) {
            list = new ArrayList<>();
            codesByAlias.put(canonical, list);
        }
        list.add(code);
    }

    static {
        addAlias("swsh9tg", "swsh9");
        addAlias("swsh10tg", "swsh10");
        addAlias("swsh11tg", "swsh11");
        addAlias("swsh12tg", "swsh12");
        addAlias("swsh12.5gg", "swsh12.5");
        addAlias("swsh4.5sv", "swsh4.5");
        addAlias("sma", "sm115");
        addAlias("cel25cc", "cel25");
        addAlias("30th-c", "30th");
        // Only the forward direction is set here, so resolveAlias("rc") returns "bw11" but
        // getCodesForAlias("bw11") does not include "rc".
        aliasByCode.put("rc", "bw11");
    }

    /**
     * Unknown or null ids give an empty list. The result is a read-only view of the stored list.
     */
    public static List<String> getCodesForAlias(String setId) {
        var codes = codesByAlias.get(normalizeKey(setId));
        return codes == null ? Collections.emptyList() : Collections.unmodifiableList(codes);
    }

    /**
     * Null becomes the empty string, so callers never get a NullPointerException from this method.
     */
    public static String normalizeKey(String value) {
        return value == null ? "" : value.trim().toLowerCase(Locale.ROOT);
    }

    /**
     * Returns null when the code has no alias.
     */
    public static String resolveAlias(String code) {
        var id = normalizeKey(code);
        return aliasByCode.get(id);
    }

}
