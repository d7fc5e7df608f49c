/*
 * Resolves a card's set, from a worker id or an English or German set name, to a set code, and
 * turns a PriceRequest into a Cardmarket link. buildCardmarketUrl first tries a direct
 * product-page URL. That needs a known set slug, a cleaned card number and a name slug. Failing
 * that, it builds a search of name, set code and number, and finally a name-only search.
 * buildSearchUrl fills a QueryBuilder with fixed search options plus language, condition, edition
 * and finish filters from the request, and urlEncode encodes the set and card segments and every
 * parameter. The two lookup maps are filled in the static initializer and read by lookupCode.
 */
package at.solmerel.pricedex.util;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;

public abstract class CardmarketUrls {
    // ----- Cardmarket Links ------

    // Set ids to set codes.
    public static final HashMap codeByName = new HashMap<>();
    // Normalized set names to set codes.
    public static final HashMap setNameByKey = new HashMap<>();
    static {
        // Ids are stored exactly as given, but lookupCode lowercases the incoming id, so ids must
        // be registered in lowercase to be found; registering an id again replaces its code.
        registerCode("MEG", "me01");
        registerCode("PFL", "pfl", "phantasmal-flames");
        registerCode("POR", "me03", "por", "perfect-order");
        registerCode("CRI", "me04", "cri", "chaos-rising");
        registerCode("ASC", "asc", "ascended-heroes");
        registerCode("BS", "base1");
        registerCode("TR", "base5");
        registerCode("GH", "gym1");
        registerCode("GC", "gym2");
        registerCode("SVP", "svp");
        registerCode("EX", "ecard1");
        registerCode("FO", "base3");
        registerCode("SI", "si1");
        registerCode("HIF", "sm115");

        // English set names
        registerName("MEG", "Mega Evolution");
        // Several names may point at one code; registerName normalizes each name the way
        // lookupCode normalizes its input, so differences in case, spacing or hyphens still match.
        registerName("PFL", "Phantasmal Flames");
        registerName("POR", "Perfect Order");
        registerName("CRI", "Chaos Rising");
        registerName("ASC", "Ascended Heroes");
        registerName("BS", "Base Set");
        registerName("TR", "Team Rocket");
        registerName("GH", "Gym Heroes");
        registerName("GC", "Gym Challenge");
        // Three spellings of the promo set all resolve to SVP.
        registerName("SVP",
                "SV Black Star Promos",
                "Scarlet & Violet Promos",
                "Scarlet & Violet Black Star Promos");
        registerName("EX", "Expedition", "Expedition Base Set");
        registerName("FO", "Fossil");
        registerName("SI", "Southern Islands");
        registerName("HIF", "Hidden Fates");

        // German set names. Entries are keyed by the lowercase trimmed name
        // with hyphens folded to spaces, matching lookupCode.
        registerName("MEG", "Mega-Entwicklung");
        registerName("PFL", "Fatale Flammen");
        registerName("POR", "Optimale Ordnung");
        registerName("CRI", "Wachsendes Chaos");
        registerName("ASC", "Erhabene Helden");
        registerName("BS", "Grundset", "Basis-Set");
        registerName("HIF", "Verborgenes Schicksal");
    }

    // Maps an external card's set (worker id and/or name) to its app set code.
    public static String lookupCode(String name, String workerId) {
        // A non-empty worker id wins over the name: workerId " PFL " becomes "pfl" and yields PFL
        // without looking at the name; an unknown id falls through to the name lookup.
        String id = workerId == null ? "" : workerId.trim().toLowerCase(Locale.ROOT);
        if (!id.isEmpty()) {
            String direct = (String) codeByName.get(id);
            if (direct != null) return direct;
        }
        // Example: name "  Basis-Set " becomes "basis set", which the German registrations map to
        // BS; a null or blank name gives null.
        String key = name == null ? "" : name.trim().toLowerCase(Locale.ROOT).replace('-', ' ').replaceAll("\\s+", " ");
        if (key.isEmpty()) return null;
        return (String) setNameByKey.get(key);
    }

    /**
     * Each worker id is a map key, so a later call with the same id overwrites the earlier code.
     */
    public static void registerCode(String code, String... workerIds) {
        for (String id : workerIds) {
            codeByName.put(id, code);
        }
    }

    /**
     * The key is built with the same trim, lowercase, hyphen-to-space and whitespace-collapse
     * steps as lookupCode; changing one without the other breaks lookups.
     */
    public static void registerName(String code, String... names) {
        for (String name : names) {
            String key = name == null ? "" : name.trim()
                    .toLowerCase(Locale.ROOT)
                    .replace('-', ' ')
                    .replaceAll("\\s+", " ");
            setNameByKey.put(key, code);
        }
    }

    /** Strip "12/102" style card numbers down to the leading "12", without spaces or hyphens. */
    public static String cleanNumber(String value) {
        // Input that trimToNull turns into null gives null before any slicing.
        String text = AppUtils.trimToNull(value);
        if (text == null) return null;
        int slash = text.indexOf('/');
        // Only a slash after the first character cuts the text, so "12/102" becomes "12" while
        // "/102" is kept; "TG 05/30" becomes "TG 05" and then "TG05", and leading zeros stay, so
        // "012/198" gives "012".
        if (slash > 0) text = text.substring(0, slash);
        text = text.replaceAll("[\\s\\-]", "");
        // Input made only of spaces and hyphens ends up empty and returns null.
        return text.isEmpty() ? null : text;
    }

    /**
     * Build the Cardmarket product-page URL for a card, or a Cardmarket search
     * URL when no product page can be derived:
     * /&lt;lang&gt;/Pokemon/Products/Singles/&lt;set-slug&gt;/&lt;card-slug&gt;-&lt;set-code&gt;&lt;number&gt;
     */
    public static String buildCardmarketUrl(PriceRequest request) {
        // lookupCode tries the set id first and only then the name that firstNonEmpty picks from
        // englishSetName and setName.
        String canonicalSet = lookupCode(AppUtils.firstNonEmpty(request.englishSetName, request.setName), request.setId);
        if (canonicalSet == null) {
            // Unknown sets fall back to the request's own set code, which is then uppercased for
            // the slug switch and the product code.
            canonicalSet = AppUtils.trimToNull(request.setCode);
        }
        String upperSet = canonicalSet == null ? null : canonicalSet.toUpperCase(Locale.ROOT);

        // Cardmarket set segment of the product URL.
        String setSlug = null;
        if (upperSet != null) {
            // Only these four set codes have a slug; any other set skips the product URL and goes
            // straight to the search fallbacks.
            switch (upperSet) {
                case "PFL":
                    setSlug = "Phantasmal-Flames";
                    break;
                case "MEG":
                    setSlug = "Mega-Evolution";
                    break;
                case "POR":
                    setSlug = "Perfect-Order";
                    break;
                case "CRI":
                    setSlug = "Chaos-Rising";
                    break;
                default:
                    break;
            }
        }

        String number = cleanNumber(request.number);
        String cardName = AppUtils.trimToNull(request.displayName);
        // The English name is used only when displayName is missing and the card language starts
        // with "en", such as "en" or "en-US"; a German card without displayName gets no name slug
        // and so no product URL.
        if (cardName == null && request.cardLanguage != null
                && request.cardLanguage.trim().toLowerCase(Locale.ROOT).startsWith("en")) {
            cardName = AppUtils.trimToNull(request.englishName);
        }
        String cardSlug = AppUtils.trimToNull(cardName);
        if (cardSlug != null) {
            // Characters dropped or swapped before the ASCII filter: "Farfetch'd" becomes
            // "Farfetchd", "Mr. Mime" becomes "Mr Mime", "Nidoran♀" becomes "Nidoranf" and
            // "Flabébé" becomes "Flabebe".
            cardSlug = cardSlug.replace("’", "")
                    .replace("'", "")
                    .replace(".", "")
                    .replace(":", "")
                    .replace("é", "e")
                    .replace("É", "E")
                    .replace("♀", "f")
                    .replace("♂", "m");
            // Keep only ASCII letters, digits, whitespace and hyphens.
            cardSlug = cardSlug.replaceAll("[^A-Za-z0-9\\s\\-]", "");
            // Runs of whitespace become one hyphen and repeated hyphens collapse, so "Mr Mime"
            // gives "Mr-Mime" and "Ho-Oh  ex" gives "Ho-Oh-ex".
            cardSlug = cardSlug.trim()
                    .replaceAll("\\s+", "-")
                    .replaceAll("-+", "-");
            // A name made only of removed characters leaves no slug and so blocks the product URL.
            if (cardSlug.isEmpty()) cardSlug = null;
        }

        // Version token in the product slug: always V1 for MEG, by rarity for
        // PFL, and by card number or rarity for POR.
        String productToken = null;
        if ("MEG".equals(upperSet)) {
            productToken = "V1";
        } else if ("PFL".equals(upperSet)) {
            // Checks run in order, so "Ultra Rare" gives V1, "Special Illustration Rare" gives V3
            // and "Hyper Rare" gives V4; a missing or unmatched rarity leaves no token and no
            // suffix.
            String rarity = request.rarity;
            if (rarity != null) {
                rarity = rarity.trim().toLowerCase(Locale.ROOT);
                if (rarity.contains("ultra")) {
                    productToken = "V1";
                } else if (rarity.contains("full art") || rarity.contains("fullart") || rarity.contains("vollbild")) {
                    productToken = "V2";
                } else if (rarity.contains("secret") || rarity.contains("geheim")
                        || rarity.contains("special") || rarity.contains("spezial")
                        || rarity.contains("illustration")) {
                    productToken = "V3";
                } else if (rarity.contains("hyper") || rarity.contains("gold")) {
                    productToken = "V4";
                }
            }
        } else if ("POR".equals(upperSet)) {
            // Numbers from 124 are V4, 119-123 V3, 89-118 V2; lower numbers
            // are mapped by rarity.
            int cardNumber = -1;
            String rawNumber = cleanNumber(request.number);
            if (rawNumber != null) {
                // Only the digits are parsed, and at most nine of them, so the value fits in an
                // int; "090" gives 90, and a number with no digits keeps -1 and falls through to
                // the rarity rules.
                String digits = rawNumber.replaceAll("[^0-9]", "");
                if (!digits.isEmpty() && digits.length() <= 9) {
                    cardNumber = Integer.parseInt(digits);
                }
            }
            // Example: 125 gives V4, 120 gives V3, 90 gives V2 and 12 goes to the rarity check.
            if (cardNumber >= 124) {
                productToken = "V4";
            } else if (cardNumber >= 119) {
                productToken = "V3";
            } else if (cardNumber >= 89) {
                productToken = "V2";
            } else {
                String rarity = request.rarity == null ? "" : request.rarity.trim().toLowerCase(Locale.ROOT);
                // Illustration, secret, hyper and gold rarities map to V3, full art and ultra to
                // V2, and anything else, a missing rarity included, to V1, so low-numbered POR
                // cards always get a token.
                productToken = rarity.contains("special illustration")
                        || rarity.contains("illustration rare")
                        || rarity.contains("secret")
                        || rarity.contains("hyper")
                        || rarity.contains("gold")
                        ? "V3"
                        : rarity.contains("full art")
                        || rarity.contains("fullart")
                        || rarity.contains("ultra")
                        ? "V2"
                        : "V1";
            }
        }
        // With no token the slug is just name, set code and number, for example "Pikachu-MEG12"
        // would need a token, but a default-set card would not.
        String productSuffix = productToken == null ? "" : "-" + productToken;

        String directProductUrl = null;
        // All three parts are required; setSlug is only set for the four sets above, so upperSet
        // is non-null whenever this branch runs.
        if (setSlug != null && number != null && cardSlug != null) {
            // siteLanguage is inserted as is, while the set and card segments are encoded.
            // Example: set PFL, name "Charizard ex", number "125/094" and rarity "Ultra Rare" give
            // .../Singles/Phantasmal-Flames/Charizard-ex-V1-PFL125.
            directProductUrl = "https://www.cardmarket.com/" + request.siteLanguage
                    + "/Pokemon/Products/Singles/"
                    + urlEncode(setSlug)
                    + "/"
                    + urlEncode(cardSlug + productSuffix + "-" + upperSet + number);
        }
        if (directProductUrl != null) return directProductUrl;
        // Otherwise fall back to a Cardmarket search URL.
        String fallbackQuery = null;
        String fallbackName = AppUtils.firstNonEmpty(request.displayName, request.englishName);
        String fallbackNumber = cleanNumber(request.number);
        // The set is resolved the same way as at the top, so this is the same code as canonicalSet
        // before uppercasing.
        String fallbackSet = lookupCode(AppUtils.firstNonEmpty(request.englishSetName, request.setName), request.setId);
        if (fallbackSet == null) fallbackSet = AppUtils.trimToNull(request.setCode);
        if (!AppUtils.isEmptyText(fallbackName)
                && fallbackNumber != null
                && fallbackSet != null) {
            // Numbers that start with a digit get the set code in front.
            String setPrefixedNumber = Character.isLetter(fallbackNumber.charAt(0))
                    ? fallbackNumber
                    : fallbackSet.toUpperCase(Locale.ROOT) + ' ' + fallbackNumber;
            fallbackQuery = fallbackName + " " + setPrefixedNumber;
        }
        String fallback = fallbackQuery == null
                ? null
                : buildSearchUrl(request, fallbackQuery);
        // Without a name, a number and a set, the search falls back to the bare name, or to an
        // empty search string when there is no name.
        if (fallback != null) return fallback;
        String searchTerm = AppUtils.firstNonEmpty(request.displayName, request.englishName);
        return buildSearchUrl(request, searchTerm == null ? "" : searchTerm);
    }

    // ----- Cardmarket Search ------

    public static String urlEncode(String value) {
        // Works on UTF-8 bytes, so "é" becomes "%C3%A9" and a space becomes "%20" rather than "+";
        // only ASCII letters, digits and _-!.~'()* pass through unencoded.
        StringBuilder b = new StringBuilder();
        for (byte raw : value.getBytes(StandardCharsets.UTF_8)) {
            // Masking turns the signed byte into 0 to 255 so non-ASCII bytes compare and encode
            // correctly.
            int bi = raw & 0xFF;
            if ((bi >= 'a' && bi <= 'z') || (bi >= 'A' && bi <= 'Z') || (bi >= '0' && bi <= '9')
                    || "_-!.~'()*".indexOf(bi) >= 0) {
                b.append((char) bi);
            } else {
                b.append('%');
                // High nibble, then low nibble, as uppercase hex, so '/' becomes "%2F".
                b.append(Character.toUpperCase(Character.forDigit(bi >> 4, 16)));
                b.append(Character.toUpperCase(Character.forDigit(bi & 0xF, 16)));
            }
        }
        return b.toString();
    }

    public static String buildSearchUrl(PriceRequest request, String searchString) {
        // Base Path
        QueryBuilder b = new QueryBuilder(new StringBuilder("https://www.cardmarket.com/").append(request.siteLanguage).append("/Pokemon/Products/Search").toString());
        // Default Options
        b.appendParam("searchMode", "v2");
        b.appendParam("idCategory", "0");
        b.appendParam("idExpansion", "0");
        b.appendParam("idRarity", "0");
        b.appendParam("perSite", "30");
        b.appendParam("searchString", searchString);
        // Language filter: auto -> card-locale default, en -> 1, de -> 3, any -> all
        String language = request.filters.language;
        // A null language setting counts as "auto".
        String normalizedLanguage = language == null
                ? "auto"
                : language.trim().toLowerCase(Locale.ROOT);
        String languageId = null;
        // "any" adds no language parameter, so all languages are listed.
        if (!"any".equals(normalizedLanguage)) {
            if ("auto".equals(normalizedLanguage) || normalizedLanguage.isEmpty()) {
                // "auto" or an empty setting uses the card's own language; a null card language
                // then adds no filter.
                normalizedLanguage = request.cardLanguage;
            }
            if (normalizedLanguage != null) {
                normalizedLanguage = normalizedLanguage.trim().toLowerCase(Locale.ROOT);
                // Only English maps to 1 and German to 3; any other language, for example "fr",
                // adds no language parameter.
                if (normalizedLanguage.startsWith("en")) languageId = "1";
                else if (normalizedLanguage.startsWith("de")) languageId = "3";
            }
        }
        if (!AppUtils.isEmptyText(languageId)) b.appendParam("language", languageId);
        // Minimum condition: condition codes map to Cardmarket's numeric ids
        String condition = AppUtils.trimToNull(request.filters.minCondition);
        String minCondition = null;
        // Condition codes are matched case-insensitively: "nm" and "NM" both give 2.
        if (condition != null && !"any".equalsIgnoreCase(condition)) {
            switch (condition.toUpperCase(Locale.ROOT)) {
                case "MT":
                    minCondition = "1";
                    break;
                case "NM":
                    minCondition = "2";
                    break;
                case "EX":
                    minCondition = "3";
                    break;
                case "GD":
                    minCondition = "4";
                    break;
                case "LP":
                    minCondition = "5";
                    break;
                case "PL":
                    minCondition = "6";
                    break;
                case "PO":
                    minCondition = "7";
                    break;
                default:
                    // A purely numeric value passes through as an id, for example "4"; any other
                    // unknown code adds no filter.
                    minCondition = condition.matches("\\d+") ? condition : null;
                    break;
            }
        }
        if (!AppUtils.isEmptyText(minCondition)) b.appendParam("minCondition", minCondition);
        // first edition filter
        String firstEd;
        String variant = request.variant;
        String isFirstEd;
        // The first-edition variant forces Y regardless of the filter setting.
        if ("first".equals(variant)) isFirstEd = "Y";
        else {
            firstEd = request.filters.firstEdition;
            String isEd = null;
            String edition = AppUtils.trimToNull(firstEd);
            if (edition != null) {
                // Yes and no spellings map to Y or N; any other text leaves the filter off.
                switch (edition.toLowerCase(Locale.ROOT)) {
                    case "y":
                    case "yes":
                    case "true":
                        isEd = "Y";
                        break;
                    case "n":
                    case "no":
                    case "false":
                        isEd = "N";
                        break;
                }
            }
            isFirstEd = isEd;
        }

        // Only an explicit FALSE in hasFirstEdition suppresses the parameter; a null value still
        // lets it through.
        if (!Boolean.FALSE.equals(request.hasFirstEdition) && !AppUtils.isEmptyText(isFirstEd)) {
            b.appendParam("isFirstEd", isFirstEd);
        }
        // Reverse holo and foil filters from the variant or the filter settings
        String isReverseHolo;
        String isFoil;
        // An explicit variant overrides the reverse-holo setting: reverse sets only isReverseHolo,
        // normal sets both flags to N, and holo sets reverse N and foil Y.
        if ("reverse".equals(variant)) {
            isReverseHolo = "Y";
            isFoil = null;
        } else if ("normal".equals(variant)) {
            isReverseHolo = "N";
            isFoil = "N";
        } else if ("holo".equals(variant)) {
            isReverseHolo = "N";
            isFoil = "Y";
        } else {
            // With no known variant, foil is not filtered and reverse holo follows the same yes/no
            // parsing as first edition.
            isFoil = null;
            String reverse = AppUtils.trimToNull(request.filters.reverseHolo);
            if (reverse != null) {
                switch (reverse.toLowerCase(Locale.ROOT)) {
                    case "y":
                    case "yes":
                    case "true":
                        isReverseHolo = "Y";
                        break;
                    case "n":
                    case "no":
                    case "false":
                        isReverseHolo = "N";
                        break;
                    default:
                        isReverseHolo = null;
                        break;
                }
            } else {
                isReverseHolo = null;
            }
        }

        // As with first edition, only hasReverseHolo being FALSE blocks the parameter.
        if (!Boolean.FALSE.equals(request.hasReverseHolo) && !AppUtils.isEmptyText(isReverseHolo)) {
            b.appendParam("isReverseHolo", isReverseHolo);
        }
        // isFoil is only set by the normal and holo variants, and hasReverseHolo does not affect
        // it.
        if (!AppUtils.isEmptyText(isFoil)) b.appendParam("isFoil", isFoil);

        return b.toString();
    }
}
