/*
 * Turns noisy card-name and card-number text into comparable forms, then scores or filters the
 * results. Name cleanup is layered: cleanSearchName strips HP, level, rarity and stray symbols;
 * cleanCardName adds N's and Team Rocket's rewriting; normalizedKey reduces the text to a
 * lowercase alphanumeric key, which baseName and sameBaseName compare. Number text goes through
 * parseCardNumber, which uses normalizeSetCode, isValidNumber and isPlausibleNumber to build
 * NumberInfo values for scoreCardNumber, cardNumberKey and hasNumberInfo. Rule text, category
 * labels and placeholder names are rejected by looksLikeRuleText, isTrainerName, isGenericWord and
 * isNonNameText. The only fields are final compiled patterns, so calls share no changing state.
 */
package app.cardname;

import at.solmerel.pricedex.util.AppUtils;
import at.solmerel.pricedex.util.PokedexNames;

import java.text.Normalizer;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds only static members and is declared abstract, so it is used through the class and never
 * instantiated.
 */
public abstract class CardNameUtils {

    /**
     * Matched against text already upper-cased and reduced to A-Z, 0-9 and slash; group 1 is the
     * code before the slash and may be empty, group 2 is up to five letters plus 1-4 digits, e.g.
     * "SV2/045" gives "SV2" and "045".
     */
    public static final Pattern setNumberPattern =
            Pattern.compile("^([A-Z0-9]{0,10})/([A-Z]{0,5}[0-9]{1,4})$");

    /**
     * Needs a slash at the start, after whitespace or after '#', followed by an optional letter
     * prefix and 2-4 digits.
     */
    public static final Pattern hashNumberPattern =
            Pattern.compile("(?iu)(?:^|\\s|#)/([A-Z]{0,5}\\d{2,4})(?:\\b|\\s|$)");

    /**
     * Works on raw text, allowing spaces around the slash, e.g. "123 / 165".
     */
    public static final Pattern slashNumberPattern =
            Pattern.compile("(?iu)\\b([A-Z0-9]{0,10})\\s*/\\s*([A-Z]{0,5}\\d{1,4})\\b");

    /**
     * Covers HP or KP with up to four digits on either side, spaced or attached, e.g. "HP 120",
     * "120HP", "KP60".
     */
    public static final Pattern hpKpPattern =
            Pattern.compile("(?i)(?:\\b(?:HP|KP)\\b\\s*\\d{1,4}\\b|\\b\\d{1,4}\\s*(?:HP|KP)\\b|"
                    + "\\b(?:HP|KP)\\d{1,4}\\b|\\b\\d{1,4}(?:HP|KP)\\b)");

    /**
     * Matches level markers anywhere in the text, e.g. "Lv.42", "Lvl 5" or "L V. X".
     */
    public static final Pattern levelPattern =
            Pattern.compile("(?i)\\b(?:lv\\.?|lvl\\.?|level|l\\s*v\\.?)\\s*\\.?\\s*(?:\\d{1,3}|x)\\b");

    /**
     * Anchored to the end of the text and also accepts "w" as the marker, so only a trailing level
     * such as "Lv. X" is removed.
     */
    public static final Pattern trailingLevelPattern =
            Pattern.compile("(?i)\\s*(?:lv\\.?|lvl\\.?|level|l\\s*v\\.?|w)\\s*\\.?\\s*(?:\\d{1,3}|[xX])\\b\\s*$");

    /**
     * Case-insensitive whole-word rarity codes and phrases; cleanSearchName and normalizeCardName
     * replace each match with a space.
     */
    public static final Pattern rarityWordPattern =
            Pattern.compile("(?iu)\\b(?:sr|sar|ar|ir|sir|ur|hr|rr|chr|csr|secret\\s+rare|"
                    + "illustration\\s+rare|special\\s+illustration\\s+rare)\\b");

    /**
     * Case-sensitive: a lowercase letter directly followed by an uppercase rarity code at a word
     * end; replacing with $1 keeps that letter, so "GengarSR" becomes "Gengar".
     */
    public static final Pattern raritySuffixPattern =
            Pattern.compile("([\\p{Ll}])(?:SAR|SR|AR|IR|UR|HR|RR|R)\\b");

    /**
     * One alternative removes a leading noise word with its trailing spaces, the other a trailing
     * one with its leading spaces, so "Promo Pikachu" becomes "Pikachu".
     */
    public static final Pattern promoWordPattern =
            Pattern.compile("(?iu)^\\b(?:pokemon|pok\\u00e9mon|promo)\\b\\s*|" +
                    "\\s*\\b(?:pokemon|pok\\u00e9mon|promo)\\b$");

    /**
     * A space plus exactly 2 or 3 digits at the end, e.g. "Pikachu 25" becomes "Pikachu"; one or
     * four digits are left alone.
     */
    public static final Pattern trailingNumberPattern =
            Pattern.compile("\\s\\d{2,3}$");

    /**
     * Matches spelling variants of the Team Rocket prefix at the start; normalizeNsName replaces
     * them with "Team Rocket's".
     */
    public static final Pattern teamRocketPattern =
            Pattern.compile("(?iu)^team\\s+(?:t?rocket['’`]?s?|rickets|ruckets)\\b");

    /**
     * Requires the 's', so "N's Zekrom" and "Ns Zekrom" match but "N Zekrom" does not.
     */
    public static final Pattern nsPossessiveCheckPattern =
            Pattern.compile("(?iu)^n\\s*['’`]?s\\s+.+$");

    /**
     * Apostrophe and 's' are both optional, so "N Zekrom" also matches; group 1 is the rest of the
     * name.
     */
    public static final Pattern nsPossessivePattern =
            Pattern.compile("(?iu)^n\\s*'?s?\\s+(.+)$");

    /**
     * N attached directly to a name of at least three characters, e.g. "NZekrom" gives group 1
     * "Zekrom".
     */
    public static final Pattern nsNamePattern =
            Pattern.compile("(?iu)^n([\\p{L}\\p{N}][\\p{L}\\p{N}\\-.'’ ]{2,})$");

    /**
     * Replaced with "M " in normalizeCardName, so "Mega Gengar" and "Maga-Gengar" both start with
     * "M ".
     */
    public static final Pattern megaPrefixPattern =
            Pattern.compile("(?iu)^(?:mega|maga)[\\s\\-]+");

    /**
     * Folds forms such as "M EG Gengar" or "M Mega Gengar" into a single "M " prefix.
     */
    public static final Pattern mEgMegaPrefixPattern =
            Pattern.compile("(?iu)^m\\s+(?:eg|mega|maga)[\\s\\-]+");

    /**
     * The lookahead leaves the following name in place, so "M 12 Gengar" becomes "M Gengar".
     */
    public static final Pattern mNumberPrefixPattern =
            Pattern.compile("(?iu)^m\\s+\\d{1,4}\\s+(?=(?:m|mega|maga|[\\p{L}]))");

    /**
     * Removes one leading M, Mega or Maga; cleanCardTitle applies it before and after
     * leadingNumberPattern.
     */
    public static final Pattern mPrefixStripPattern =
            Pattern.compile("(?iu)^(?:m|mega|maga)[\\s\\-]+");

    /**
     * A leading number of up to four digits followed by whitespace and a letter.
     */
    public static final Pattern leadingNumberPattern =
            Pattern.compile("(?iu)^\\d{1,4}\\s+(?=[\\p{L}])");

    /**
     * Full-string match of German and English card category labels, including misread forms such
     * as "unterstitzer"; isTrainerName lowercases the input and maps 0 and 1 to o and i before
     * matching.
     */
    public static final Pattern trainerEnergyPattern =
            Pattern.compile(
                    "(?iu)^(?:unterst(?:ü|u|ii|i)?tzer|supporter|item|trainer(?:karte|\\s+card)?|"
                            + "pok(?:é|e)mon[-\\s]+ausr(?:ü|u)stung|pok(?:é|e)mon\\s+tool|stadion|stadium|"
                            + "basis[-\\s]*energie|basic\\s+energy|spezial[-\\s]*energie|special\\s+energy|"
                            + "energie(?:karte)?|energy)$");

    // -----------------------------
    // normalizedKey
    // -----------------------------
    public static final String normalizedKey(String name) {
        // normalizeCardName returns null for rule text, placeholders or names under two
        // characters; falling back to the raw name (or "") means a key is always built.
        String key = normalizeCardName(name);
        if (AppUtils.isEmptyText(key)) key = name == null ? "" : name;
        key = cleanCardName(key);
        // Lowercasing comes first so the Team Rocket replacements match any casing; the final
        // filter leaves only a-z and 0-9, e.g. "Team Rocket's Mewtwo EX" gives
        // "teamrocketsmewtwoex" and "N's Zekrom" gives "nszekrom".
        key = key.toLowerCase(Locale.ROOT)
                .replace("team rocket's", "teamrockets")
                .replace("team rockets", "teamrockets")
                .replace("n's", "ns")
                .replaceAll("[^a-z0-9]+", "");
        return key;
    }

    // -----------------------------
    // cleanCardName
    // -----------------------------
    public static final String cleanCardName(String name) {
        // cleanSearchName runs first; the N's rewrite may change the text, so the EX and rarity
        // cleanups run again on its result before spaces are collapsed.
        String cleaned = cleanSearchName(name);
        if (AppUtils.isEmptyText(cleaned)) return "";
        cleaned = normalizeNsName(cleaned);
        cleaned = stripExEx(cleaned);
        cleaned = stripRaritySuffix(cleaned);
        cleaned = cleaned.replaceAll("\\s{2,}", " ").trim();
        return cleaned;
    }

    // -----------------------------
    // N's normalization
    // -----------------------------
    public static final String normalizeNsName(String name) {
        if (AppUtils.isEmptyText(name)) return "";
        String cleaned = name.trim();
        // Team Rocket variants are rewritten first, e.g. "Team Rockets Mewtwo" becomes "Team
        // Rocket's Mewtwo", which no N pattern below can match.
        cleaned = teamRocketPattern.matcher(cleaned).replaceAll("Team Rocket's");
        cleaned = cleaned.trim();

        Matcher possessiveMatcher = nsPossessivePattern.matcher(cleaned);
        // For "N's Zoroark" group 1 is "Zoroark".
        if (possessiveMatcher.matches()) {
            String raw = possessiveMatcher.group(1);
            if (!AppUtils.isEmptyText(raw)) {
                // Keeps letters, digits, hyphen, dot, apostrophe and space; every other run
                // becomes one space before the name is looked up.
                raw = raw.trim()
                        .replaceAll("[^\\p{L}\\p{N}\\-.' ]+", " ")
                        .replaceAll("\\s{2,}", " ")
                        .trim();
            } else {
                raw = "";
            }

            String english = null;
            if (!AppUtils.isEmptyText(raw)) {
                // The dex number found for the cleaned name is mapped back to an English name,
                // which is used only when non-empty.
                String found = PokedexNames.getEnglishName(PokedexNames.findDexNumber(raw));
                if (!AppUtils.isEmptyText(found)) english = found;
            }

            if (!AppUtils.isEmptyText(english)) {
                cleaned = "N's " + english;
            } else if (nsPossessiveCheckPattern.matcher(cleaned).matches()) {
                // Reached when no English name was found; only forms with an explicit 's' are
                // rewritten, e.g. "Ns Foo" becomes "N's Foo", while "N Foo" stays as it is.
                raw = possessiveMatcher.group(1);
                if (!AppUtils.isEmptyText(raw)) {
                    raw = raw.trim()
                            .replaceAll("[^\\p{L}\\p{N}\\-.' ]+", " ")
                            .replaceAll("\\s{2,}", " ")
                            .trim();
                } else {
                    raw = "";
                }
                if (!AppUtils.isEmptyText(raw)) {
                    cleaned = "N's " + raw;
                }
            }
        } else {
            // No possessive form, so try an N glued to the name, such as "NZekrom".
            Matcher nMatcher = nsNamePattern.matcher(cleaned);
            if (nMatcher.matches()) {
                String raw = nMatcher.group(1);
                if (!AppUtils.isEmptyText(raw)) {
                    raw = raw.trim()
                            .replaceAll("[^\\p{L}\\p{N}\\-.' ]+", " ")
                            .replaceAll("\\s{2,}", " ")
                            .trim();
                } else {
                    raw = "";
                }

                String english = null;
                if (!AppUtils.isEmptyText(raw)) {
                    String found = PokedexNames.getEnglishName(PokedexNames.findDexNumber(raw));
                    if (!AppUtils.isEmptyText(found)) english = found;
                }
                // The attached form is rewritten only when a dex lookup succeeds; otherwise the
                // text comes back unchanged.
                if (!AppUtils.isEmptyText(english)) cleaned = "N's " + english;
            }
        }
        return cleaned;
    }

    // -----------------------------
    // cleanSearchName
    // -----------------------------
    public static final String cleanSearchName(String name) {
        if (AppUtils.isEmptyText(name)) return "";
        // Curly quotes and backticks become straight apostrophes, so the filter at the end keeps
        // them.
        String cleaned = name.trim().replace('’', '\'').replace('`', '\'');
        // HP, level and rarity matches are replaced by a space rather than removed, so
        // neighbouring words stay apart until spaces are collapsed; e.g. "Pikachu-EX HP 170 Lv.X"
        // ends as "Pikachu EX".
        cleaned = hpKpPattern.matcher(cleaned).replaceAll(" ");
        cleaned = levelPattern.matcher(cleaned).replaceAll(" ");
        cleaned = rarityWordPattern.matcher(cleaned).replaceAll(" ");
        cleaned = stripExEx(cleaned);
        cleaned = stripRaritySuffix(cleaned);
        // Anything other than letters, digits, apostrophe, hyphen and space becomes a space.
        cleaned = cleaned.replaceAll("[^\\p{L}\\p{N}'\\- ]+", " ");
        cleaned = cleaned.replaceAll("\\s{2,}", " ").trim();
        return cleaned;
    }

    // -----------------------------
    // Card number parsing
    // -----------------------------
    public static final int parseNumber(String value) {
        // All non-digits are removed and the rest joined, so "SV045" gives 45 and "12a3" gives
        // 123; no digits or more digits than an int holds make parseInt throw, and the result is
        // then 0.
        if (AppUtils.isEmptyText(value)) return 0;
        try {
            int parsed = Integer.parseInt(value.replaceAll("\\D+", ""));
            return Math.max(0, parsed);
        } catch (Throwable ignored) {
            return 0;
        }
    }

    public static final NumberInfo parseCardNumber(String rawNumber) {
        String raw = AppUtils.trimToNull(rawNumber);
        if (raw == null) return new NumberInfo(null, 0, false);
        // Upper-cased and reduced to A-Z, 0-9 and slash, so "sv 2 / 045" becomes "SV2/045".
        String upper = raw.toUpperCase(Locale.ROOT).replaceAll("[^A-Z0-9/]", "");
        if (upper.isEmpty()) return new NumberInfo(null, 0, false);

        Matcher setMatcher = setNumberPattern.matcher(upper);
        // "SV2/045" yields code "SV2" (valid), number 45; "5/12" keeps code "5" but drops 12 to 0
        // because only numbers 20 to 400 count.
        if (setMatcher.matches()) {
            String code = normalizeSetCode(setMatcher.group(1));
            int number = parseNumber(setMatcher.group(2));
            boolean valid = isValidNumber(code);
            return new NumberInfo(valid ? code : null, isPlausibleNumber(number) ? number : 0, valid);
        }

        // Without a slash the whole text is a code and the number stays 0, e.g. "O45" is
        // normalized to "045" and is valid.
        String normalized = normalizeSetCode(upper);
        boolean valid = isValidNumber(normalized);
        return new NumberInfo(valid ? normalized : null, 0, valid);
    }

    // -----------------------------
    // Set helpers
    // -----------------------------
    public static final String extractSetPrefix(String setCode) {
        // Returns the text before the first dash only when the dash is not the first character,
        // e.g. "SV2-045" gives "SV2"; no dash or a leading dash gives null.
        if (AppUtils.isEmptyText(setCode)) return null;
        int dash = setCode.indexOf('-');
        if (dash > 0) return setCode.substring(0, dash);
        return null;
    }

    /**
     * Compares setKey results, so "sv02" and "SV2" match; two codes that both yield no key never
     * match.
     */
    public static final boolean sameSetCode(String first, String second) {
        String firstKey = setKey(first);
        String secondKey = setKey(second);
        return firstKey != null && firstKey.equals(secondKey);
    }

    public static final String normalizeSetCode(String code) {
        String trimmed = AppUtils.trimToNull(code);
        if (trimmed == null) return null;
        String upper = trimmed.toUpperCase(Locale.ROOT).replaceAll("[^A-Z0-9]", "");
        // The letter-to-digit mapping runs only when every character is a digit or a lookalike
        // letter, at least one real digit is present and the code does not start with GG, e.g.
        // "1O5" becomes "105", while "SV2" and "GG12" stay as they are.
        if (upper.matches("[0-9OQDILSZBG]+") && upper.matches(".*[0-9].*") && !upper.startsWith("GG")) {
            upper = upper.replace('O', '0')
                    .replace('Q', '0')
                    .replace('D', '0')
                    .replace('I', '1')
                    .replace('L', '1')
                    .replace('S', '5')
                    .replace('Z', '2')
                    .replace('B', '8')
                    .replace('G', '6');
        }
        // Input made only of symbols ends up empty and returns null.
        if (upper.isEmpty()) return null;
        return upper;
    }

    /**
     * Adds points for validity, a number, code length (capped at 8) and a letter-digit code; e.g.
     * ("SV2", 45, valid) scores 50+40+3+15 = 108, and ("123", 165, valid) scores 50+40+3+18 = 111.
     */
    public static final int scoreCardNumber(NumberInfo info) {
        int score = 0;
        if (info.valid) score += 50;
        if (info.number > 0) score += 40;
        if (!AppUtils.isEmptyText(info.setCode)) {
            score += Math.min(8, info.setCode.length());
            if (looksLikeSetCode(info.setCode)) score += 15;
        }

        // The digits in the set code read as a number; a code number larger than the card number
        // adds 22, e.g. code "165" with number 123.
        int legacyCollector = parseNumber(info.setCode);
        if (info.number > 0) {
            if (legacyCollector > info.number) score += 22;
            if (info.number >= 50) score += 6;
            if (info.number >= 80) score += 6;
            if (info.number >= 120) score += 6;
            // Numbers of 35 or less lose 16 points unless the code starts with letters followed by
            // a digit.
            if (info.number <= 35 && !looksLikeSetCode(info.setCode)) score -= 16;
        }
        return score;
    }

    public static final String stripRaritySuffix(String name) {
        if (AppUtils.isEmptyText(name)) return "";
        String trimmed = name.trim();
        // Each lowercase letter before a rarity code is kept and the code removed, e.g.
        // "PikachuSAR" becomes "Pikachu".
        String stripped = raritySuffixPattern.matcher(trimmed).replaceAll("$1");
        return stripped.replaceAll("\\s{2,}", " ").trim();
    }

    public static final void addMegaVariants(String name, LinkedHashSet<String> out) {
        if (AppUtils.isEmptyText(name)) return;
        String cleaned = cleanSearchName(name);
        if (AppUtils.isEmptyText(cleaned)) return;
        // The lazy group takes the shortest name such that an optional trailing ex or gx (with
        // optional hyphen) can still reach the end, e.g. "Mega Charizard EX" gives "Charizard".
        Pattern p = Pattern.compile("(?iu)^(?:m|mega|maga)[\\s\\-]+(.+?)(?:\\s*[- ]?\\s*(?:ex|gx))?$");
        Matcher m = p.matcher(cleaned);
        if (m.find()) {
            String base = m.group(1).trim();
            base = cleanCardName(base);
            // Each variant is cleaned again by addVariant, so "Charizard-EX" becomes "Charizard
            // EX" and the set keeps one copy, in first-insertion order.
            addVariant(base, out);
            addVariant("M " + base, out);
            addVariant("Mega " + base, out);
            addVariant("M " + base + " EX", out);
            addVariant("Mega " + base + " EX", out);
            addVariant(base + " EX", out);
            addVariant(base + "-EX", out);
        }
    }

    /**
     * Only non-empty cleaned names are added; the LinkedHashSet drops duplicates and keeps
     * insertion order.
     */
    public static final void addVariant(String name, LinkedHashSet<String> out) {
        String cleaned = cleanSearchName(name);
        if (AppUtils.isEmptyText(cleaned)) return;
        out.add(cleaned);
    }

    public static final String baseName(String name) {
        String base = normalizedKey(name);
        // Removes a Team Rocket or N's prefix from the key, e.g. "Team Rocket's Mewtwo EX" gives
        // "mewtwoex", then "mewtwo" once the suffix is removed.
        base = base.replaceFirst("^(?:teamrockets|ns)", "");
        // This checks the raw name, not the key, for a leading "Mega" word.
        if (name != null && name.trim().matches("(?is)^mega[\\s-].*")) {
            base = base.replaceFirst("^mega", "");
        }
        // Avoid matching plain "m " alone; handle lone M as mega prefix only with explicit usage.
        if (base.length() > 1 && base.charAt(0) == 'm') {
            // Only a raw name starting with capital M plus space or hyphen drops the key's leading
            // m, e.g. "M Gengar EX" gives "mgengarex", then "gengarex", then "gengar".
            if (name != null && name.trim().matches("(?s)^M[\\s-].*")) {
                base = base.substring(1); // allow "m gengar" style
            }
        }
        // One suffix at most is removed; the earliest matching position wins, so "pikachuvmax"
        // loses "vmax", not just "max".
        base = base.replaceFirst("(?:ex|gx|vmax|vstar|v|lvx|break|prime|star|delta)$", "");
        return base;
    }

    public static final String normalizeSetId(String rawId) {
        if (AppUtils.isEmptyText(rawId)) return null;
        // Keeps letters, digits, slash and hyphen, upper-cases, and cuts to 16 characters.
        String clean = rawId.trim().replaceAll("[^A-Za-z0-9/\\-]", "");
        clean = clean.toUpperCase(Locale.ROOT);
        if (clean.length() > 16) clean = clean.substring(0, 16);
        if (clean.isEmpty()) return null;
        return clean;
    }

    public static final String normalizeCardName(String rawName) {
        if (AppUtils.isEmptyText(rawName)) return null;

        String cleaned = (rawName == null) ? "" : rawName.trim();
        cleaned = cleaned.replaceAll("\\s{2,}", " ");
        // Strips a trailing run of brackets or parentheses, not their contents, e.g. "Pikachu ()"
        // becomes "Pikachu".
        cleaned = cleaned.replaceAll("[\\[\\]\\(\\)]+\\s*$", "");
        cleaned = cleaned.replace('’', '\'').replace('`', '\'').trim();

        // remove promo noise words
        cleaned = (cleaned == null) ? "" : promoWordPattern.matcher(cleaned).replaceAll("").trim();

        // remove HP/KP and trailing number junk
        String name = (cleaned == null) ? "" : hpKpPattern.matcher(cleaned).replaceAll("").trim();
        // HP is removed before the trailing number, so "Pikachu HP 60" becomes "Pikachu" and not
        // "Pikachu HP".
        name = (name == null) ? "" : trailingNumberPattern.matcher(name).replaceAll("").trim();
        name = (name == null) ? "" : rarityWordPattern.matcher(name).replaceAll(" ").trim();
        name = (name == null) ? "" : trailingLevelPattern.matcher(name).replaceAll("").trim();
        name = (name == null) ? "" : name.replaceAll("\\s{2,}", " ").trim();

        // normalize N's
        name = normalizeNsName(name);
        name = stripExEx(name);
        name = stripRaritySuffix(name);

        // Normalize mega prefixes and ex suffix
        String normalized = "";
        if (!AppUtils.isEmptyText(name)) {
            normalized = name.trim();
            // early fixes for M 123 ...
            normalized = mNumberPrefixPattern.matcher(normalized).replaceAll("M ").trim();
            // Mega / maga -> M
            normalized = megaPrefixPattern.matcher(normalized).replaceAll("M ").trim();
            // m eg + mega -> M
            normalized = mEgMegaPrefixPattern.matcher(normalized).replaceAll("M ").trim();
            // EX formatting
            normalized = normalized.replaceAll("(?iu)\\s*-\\s*ex\\b", " EX");
            normalized = normalized.replaceAll("(?iu)\\bex\\d{1,3}\\b", "EX");
            normalized = normalized.replaceAll("(?iu)\\bex\\b", "EX");
            normalized = normalized.replaceAll("(?iu)\\bEX\\s+EX\\b", "EX");
            normalized = normalized.replaceAll("\\s{2,}", " ").trim();
        }

        // final sanity
        String out = normalized;
        out = out.replaceAll("\\s{2,}", " ");

        // reject garbage/rule text
        String lower = out.toLowerCase(Locale.ROOT);
        // Rule text yields null, which normalizedKey treats as missing and replaces with the raw
        // name.
        if (looksLikeRuleText(lower)) return null;

        // reject placeholder names like "M Pokemon EX"
        if (out.matches("(?iu)^(?:m|mega)\\s+(?:pokemon|pok\\u00e9mon|card|ex|gx)\\s+EX$")) return null;

        // An empty or one-character result is rejected.
        if (out.length() < 2) return null;

        // no too-long nonsense
        if (out.length() > 60) out = out.substring(0, 60);

        // A non-null result is at least 2 characters long and, after the cut above, at most 60.
        return out;
    }

    public static final String setKey(String setCode) {
        String normalized = normalizeSetCode(setCode);
        if (AppUtils.isEmptyText(normalized)) return null;
        String upper = normalized.toUpperCase(Locale.ROOT);
        int idx = 0;
        while (idx < upper.length() && !Character.isDigit(upper.charAt(idx))) idx++;
        String prefix = upper.substring(0, idx);
        String digits = upper.substring(idx).replaceFirst("^0+(?=\\d)", "");
        return prefix + digits;
    }

    public static final String joinNames(String first, String second) {
        // If one side is empty the other is returned as given, so two empty inputs return second
        // unchanged.
        if (AppUtils.isEmptyText(first)) return second;
        if (AppUtils.isEmptyText(second)) return first;
        String joined = first + " " + second;
        return joined.replaceAll("\\s{2,}", " ").trim();
    }

    public static final String cardNumberKey(String rawLine) {
        String raw = AppUtils.trimToNull(rawLine);
        String clean = (raw == null) ? null : raw.toUpperCase(Locale.ROOT).replaceAll("[^A-Z0-9/]", "");
        if (clean == null || clean.isEmpty()) clean = null;

        if (!AppUtils.isEmptyText(clean)) {
            // Codes with letter prefixes on both sides, e.g. "TG05/TG30", are returned as cleaned,
            // without parsing.
            if (clean.matches("^[A-Z]{1,5}\\d{1,4}/[A-Z]{1,5}\\d{1,4}$")) {
                return clean;
            }
        }

        NumberInfo info = parseCardNumber(rawLine);
        String setCode = info.setCode;
        int numberInSet = info.number;
        boolean validSet = info.valid;

        // An invalid code with a usable number gives "?/45" for "ABC/045"; a valid one gives
        // "SV2/45" for "SV2/045", with leading zeros dropped by the int; with no usable number
        // only the code is returned, e.g. "5" for "5/12".
        if (!validSet) return numberInSet > 0 ? ("?/" + numberInSet) : null;
        if (numberInSet > 0) return (setCode + "/" + numberInSet);
        return setCode;
    }

    public static final String extractPromoNumber(String full) {
        if (AppUtils.isEmptyText(full)) return null;
        // Checks one line at a time and returns the first three-digit number found on a line that
        // passes the filters below.
        String[] lines = full.split("\\R+");
        for (String l : lines) {
            String u = l.toUpperCase(Locale.ROOT);
            // HP values are removed first so "HP 120" is not taken as a promo number.
            u = hpKpPattern.matcher(u).replaceAll(" ");
            u = u.replaceAll("[^A-Z0-9/\\s]", " ").replaceAll("\\s+", " ").trim();
            if (AppUtils.isEmptyText(u)) continue;
            // Lines with a slash are skipped; only lines with a whole-word promo or series marker
            // are searched.
            if (u.contains("/")) continue;
            if (!u.matches(".*\\b(?:PROMO|MEP|SVP|SWSH|SM|XY|BW|PR)\\b.*")) continue;
            Matcher m = Pattern.compile("\\b(\\d{3})\\b").matcher(u);
            if (m.find()) {
                // The three digits are normalized and kept as text, so "SVP 085" returns "085"
                // with its zeros.
                String num = normalizeSetCode(m.group(1));
                if (isValidNumber(num)) return num;
            }
        }
        return null;
    }

    public static final String firstNonBlank(String... items) {
        // Skips null and blank entries and returns the first other entry trimmed, or null.
        for (String s : items) {
            if (s == null) continue;
            String t = s.trim();
            if (!t.isEmpty()) return t;
        }
        return null;
    }

    public static final boolean looksLikeSetCode(String normalized) {
        if (AppUtils.isEmptyText(normalized)) return false;
        // Case-sensitive: one or more uppercase letters and then a digit, so "SV2" passes while
        // "sv2" and "123" do not.
        return normalized.matches("^[A-Z]+\\d+.*$");
    }

    public static final boolean isTrainerName(String line) {
        if (AppUtils.isEmptyText(line)) return false;
        // Digits 0 and 1 become o and i, one trailing '.', ':' or '|' is dropped and whitespace
        // collapsed, so "Unterst1tzer:" becomes "unterstitzer" and matches.
        String lower = line.trim()
                .toLowerCase(Locale.ROOT)
                .replace("0", "o")
                .replace("1", "i")
                .replaceAll("[.:|]$", "")
                .replaceAll("\\s+", " ");
        return trainerEnergyPattern.matcher(lower).matches();
    }

    public static final boolean isGenericWord(String value) {
        if (AppUtils.isEmptyText(value)) return true;
        // é becomes e and all other non a-z0-9 characters are removed, so "Pokémon" and "Pocket
        // Monster" both match; other accented letters are dropped.
        String normalized = value.trim().toLowerCase(Locale.ROOT).replace('é', 'e').replaceAll("[^a-z0-9]+", "");
        if (normalized.isEmpty()) return true;
        return "pokemon".equals(normalized)
                || "pocketmonster".equals(normalized)
                || "card".equals(normalized)
                || "ex".equals(normalized)
                || "gx".equals(normalized)
                || "mega".equals(normalized)
                || "m".equals(normalized);
    }

    public static final boolean isPlausibleNumber(int number) {
        // Inclusive range of 20 to 400; parseCardNumber turns any number outside it into 0.
        return number >= 20 && number <= 400;
    }

    public static final boolean isNonNameText(String line) {
        if (AppUtils.isEmptyText(line)) return true;
        String trimmed = line.trim();
        // Text under 2 or over 56 characters, rule text, category labels and placeholders all
        // count as non-name text.
        if (trimmed.length() < 2) return true;
        if (trimmed.length() > 56) return true;

        String lower = trimmed.toLowerCase(Locale.ROOT);
        if (looksLikeRuleText(lower)) return true;
        if (isTrainerName(lower)) return true;
        if (lower.matches("^(?:m|mega)\\s+(?:pokemon|pok\\u00e9mon|card|ex|gx)\\s+ex$")) return true;

        int letters = 0;
        int digits = 0;
        for (int i = 0; i < trimmed.length(); i++) {
            char c = trimmed.charAt(i);
            if (Character.isLetter(c)) letters++;
            else if (Character.isDigit(c)) digits++;
        }
        // Counts letters and digits only; "12345 AB" has 2 letters and 5 digits, so it counts as
        // non-name text.
        if (letters < 2) return true;
        if (digits > letters) return true;
        return false;
    }

    public static final boolean hasNumberInfo(String line) {
        NumberInfo info = parseCardNumber(line);
        // True when either the code is valid or a number between 20 and 400 was found.
        return info.valid || info.number > 0;
    }

    public static final boolean isValidNumber(String value) {
        if (AppUtils.isEmptyText(value)) return false;
        String normalized = value.toUpperCase(Locale.ROOT);
        // Accepts 1-3 digits alone or a listed prefix with 1-4 digits; "sv2" passes after
        // upper-casing, "ABC12" and "1234" do not.
        if (normalized.matches("^\\d{1,3}$")) return true;
        return normalized.matches("^(?:TG|GG|RC|SV|SVP|SWSH|SM|XY|BW|HGSS|DP|POP|PR|SH|H)\\d{1,4}$");
    }

    public static final boolean looksLikeRuleText(String text) {
        if (AppUtils.isEmptyText(text)) return false;
        String lower = text.toLowerCase(Locale.ROOT);
        // The squashed form keeps only a-z, ä, ö, ü, ß and é, so phrases are found across spaces
        // and punctuation.
        String squashed = lower.replaceAll("[^a-zäöüßé]+", "");
        // German "evolves from" phrases, with l or i swapped forms, plus a broad test for
        // "entwick" and "aus" anywhere in the text.
        boolean hasEvolvesFrom = squashed.contains("entwickeltsich")
                || squashed.contains("entwickeltsichaus")
                || squashed.contains("entwickeltsiehaus")
                || squashed.contains("entwickeltslchaus")
                || squashed.contains("entwlckeltsich")
                || squashed.contains("entwlckeltslch")
                || squashed.matches(".*entw[il]ck.*s[il]ch.*aus.*")
                || (squashed.contains("entwick") && squashed.contains("aus"));
        // English form; "evolve" and "from" may sit in separate words, since spaces are gone.
        boolean hasEvolvedFrom = squashed.contains("evolvesfrom")
                || squashed.contains("evolvedfrom")
                || (squashed.contains("evolve") && squashed.contains("from"));
        if (hasEvolvesFrom || hasEvolvedFrom) return true;
        // German evolution word stems, including misspelled ones.
        if (squashed.contains("entwicklungs")
                || squashed.contains("enthwicklungs")
                || squashed.contains("entwicklunts")
                || squashed.contains("enthwicklunts")) {
            return true;
        }
        if (squashed.contains("preiskarte")
                || squashed.contains("preiskarten")
                || squashed.contains("prizecard")
                || squashed.contains("prizecards")) {
            return true;
        }
        // Uses the lowercase text, not the squashed one, so these German and English rule words
        // must stand as whole words.
        if (lower.matches(".*\\b(?:wenn|falls|solange|dein|deine|deiner|deines|gegner|gegners|gegnerischen|"
                + "kannst|lege|nimm|wähle|waehle|schadenspunkte|entwickelt|entwicklung|entwicklungs|"
                + "enthwicklung|enthwicklungs|preiskarte|preiskarten|prize\\s+card|prize\\s+cards)\\b.*")) {
            return true;
        }
        return lower.matches(".*\\b(?:pokemon|pok\\u00e9mon)\\b.*\\b(?:ex|gx)\\b.*")
                && lower.matches(".*\\b(?:wenn|dein|deine|gegner|kannst)\\b.*");
    }

    public static final boolean sameBaseName(String nameA, String nameB) {
        // Lenient: an empty name or key on either side counts as a match.
        if (AppUtils.isEmptyText(nameA) || AppUtils.isEmptyText(nameB)) return true;
        String a = normalizedKey(nameA);
        String b = normalizedKey(nameB);
        if (AppUtils.isEmptyText(a) || AppUtils.isEmptyText(b)) return true;

        // Not symmetric: "Team Rocket's Mewtwo" against "Mewtwo" is false, but the reverse order
        // is true, since only the first key's prefix is checked.
        if (a.contains("teamrockets")) {
            String rest = a.replace("teamrockets", "");
            return b.contains("teamrockets") && (AppUtils.isEmptyText(rest) || b.contains(rest));
        }

        // For "N's Zekrom" the rest is "zekrom", and the other key must start with "ns" and
        // contain it; keys with neither prefix always match.
        if (a.startsWith("ns") && a.length() > 2) {
            String rest = a.substring(2);
            return b.startsWith("ns") && b.contains(rest);
        }

        return true;
    }

    public static final boolean isNumberMatch(int cardNumber, String setTotal, String first) {
        int total = parseNumber(setTotal);
        int firstNumber = parseNumber(first);
        // Zero or unparseable values, or a total not above the card number, give false.
        if (total <= 0 || firstNumber <= 0 || cardNumber <= 0) return false;
        if (total <= cardNumber) return false;
        // Matches when the total's last two or three digits equal the first number, e.g. total
        // "165" with first "65" or "165".
        return (total % 100 == firstNumber) || (total % 1000 == firstNumber);
    }

    public static final String foldAccents(String value) {
        if (AppUtils.isEmptyText(value)) return "";
        // NFD splits accented letters into base and marks, so "Pokémon" gives "pokemon"; ß becomes
        // ss, and any character outside a-z0-9 is removed, including non-Latin scripts.
        String normalized = Normalizer.normalize(value, Normalizer.Form.NFD);
        normalized = normalized.replaceAll("\\p{M}+", "");
        normalized = normalized.toLowerCase(Locale.ROOT).replace("ß", "ss").replaceAll("[^a-z0-9]+", "");
        return normalized;
    }

    public static final float similarity(String left, String right) {
        if (AppUtils.isEmptyText(left) || AppUtils.isEmptyText(right)) return 0f;
        // Only letters and decimal digits are kept, so "Mr. Mime" and "mrmime" score 1, as do two
        // inputs that both reduce to empty.
        String a = left.trim().toLowerCase(Locale.ROOT).replaceAll("[^\\p{L}\\p{Nd}]+", "");
        String b = right.trim().toLowerCase(Locale.ROOT).replaceAll("[^\\p{L}\\p{Nd}]+", "");
        if (a.equals(b)) return 1f;
        if (a.length() == 0 || b.length() == 0) return 0f;

        // Levenshtein distance with two rolling rows
        int[] prev = new int[b.length() + 1];
        int[] curr = new int[b.length() + 1];
        for (int j = 0; j <= b.length(); j++) prev[j] = j;
        for (int i = 1; i <= a.length(); i++) {
            curr[0] = i;
            char ca = a.charAt(i - 1);
            for (int j = 1; j <= b.length(); j++) {
                int cost = ca == b.charAt(j - 1) ? 0 : 1;
                curr[j] = Math.min(prev[j] + 1, Math.min(curr[j - 1] + 1, prev[j - 1] + cost));
            }
            int[] swap = prev;
            prev = curr;
            curr = swap;
        }
        int dist = prev[b.length()];

        int maxLen = Math.max(a.length(), b.length());
        if (maxLen <= 0) return 0f;
        // The distance is scaled by the longer length, e.g. "pikachu" against "pikachv" has
        // distance 1 over 7, about 0.857.
        return Math.max(0f, 1f - (dist / (float) maxLen));
    }

    public static final String stripExEx(String name) {
        if (AppUtils.isEmptyText(name)) return "";
        String cleaned = name.trim();
        // Replace attached suffix like Pikachuex42 / PikachuEX3 -> Pikachu EX
        cleaned = cleaned.replaceAll("(?iu)(?<=[\\p{L}])ex\\d{1,3}\\b", " EX");
        // Normalize attached or dashed EX suffixes
        cleaned = cleaned.replaceAll("(?iu)\\s*-\\s*ex\\b", " EX");
        cleaned = cleaned.replaceAll("(?iu)\\s+ex\\b", " EX");
        cleaned = cleaned.replaceAll("\\s{2,}", " ").trim();
        return cleaned;
    }

    public static final String normalizeSetCodeWords(String value) {
        if (AppUtils.isEmptyText(value)) return "";
        // Zero-width splits keep whitespace and slashes as their own tokens, so the string is
        // rebuilt in full, upper-cased throughout.
        String[] tokens = value.toUpperCase(Locale.ROOT).split("(?<=\\s)|(?=\\s)|(?=/)|(?<=/)");
        StringBuilder out = new StringBuilder(value.length());
        for (String token : tokens) {
            String stripped = token.replaceAll("[^A-Z0-9]", "");
            // Same rule as normalizeSetCode, applied per token: "sv 1O5/2O1" becomes "SV 105/201",
            // while "SV" keeps its letters.
            if (!AppUtils.isEmptyText(stripped) && stripped.matches("[0-9OQDILSZBG]+") && stripped.matches(".*[0-9].*") && !stripped.startsWith("GG")) {
                token = token.replace('O', '0')
                        .replace('Q', '0')
                        .replace('D', '0')
                        .replace('I', '1')
                        .replace('L', '1')
                        .replace('S', '5')
                        .replace('Z', '2')
                        .replace('B', '8')
                        .replace('G', '6');
            }
            out.append(token);
        }
        return out.toString();
    }

    public static final String languageCode(String locale) {
        if (locale == null) return "de";
        // Prefix match, so "en-US" gives "en"; null and any other locale fall back to "de".
        String value = locale.trim().toLowerCase(Locale.ROOT);
        if (value.startsWith("en")) return "en";
        if (value.startsWith("de")) return "de";
        if (value.startsWith("ja")) return "ja";
        return "de";
    }

    // -----------------------------
    // cleanCardTitle
    // -----------------------------
    public static final String cleanCardTitle(String title) {
        if (AppUtils.isEmptyText(title)) return null;

        String cleaned = title.trim().replaceAll("\\s{2,}", " ");

        // strip leading M
        String stripped = mPrefixStripPattern.matcher(cleaned).replaceAll("").trim();
        stripped = leadingNumberPattern.matcher(stripped).replaceAll("").trim();
        stripped = mPrefixStripPattern.matcher(stripped).replaceAll("").trim();

        // remove HP/KP + EX fragments
        stripped = hpKpPattern.matcher(stripped).replaceAll("").trim();
        stripped = stripExEx(stripped);
        stripped = stripRaritySuffix(stripped);
        stripped = stripped.replaceAll("\\s{2,}", " ");

        String lower = stripped.toLowerCase(Locale.ROOT);
        // Rule text and generic words such as "Pokemon" or "EX" give null; isGenericWord also
        // treats empty text as generic.
        if (looksLikeRuleText(lower)) return null;
        if (isGenericWord(stripped)) return null;

        if (stripped.isEmpty()) return null;
        return stripped;
    }

}
