/*
 * Turns a user query into at most 12 distinct search strings in a fixed order. The order is the
 * raw trimmed text, the cleaned name, an accented spelling, compact, dashed and spaced forms,
 * Mega/M/EX spellings, and finally keyword fallbacks. The LinkedHashSet keeps the first copy of
 * each duplicate, so earlier variants survive the cut to 12. normalizeCardName, addMegaVariants
 * and accentPokemonName are the building steps buildSearchVariants calls.
 */
package at.solmerel.pricedex.util;

import java.util.regex.Pattern;

public abstract class SearchNameVariants {
    /**
     * Matches "pok" followed by an "e" at a word start, in any case; group 2 captures that "e" so
     * its case can be kept.
     */
    public static final Pattern accentPattern = Pattern.compile("(?iu)\\b(pok)(e)");

    public static java.util.ArrayList<java.lang.String> buildSearchVariants(java.lang.String query) {
        java.util.LinkedHashSet<java.lang.String> variants = new java.util.LinkedHashSet<>();
        // The query must not be null, since it is trimmed directly.
        java.lang.String raw = query.trim();
        if (!AppUtils.isEmptyText(raw)) {
            variants.add(raw);
        }
        java.lang.String normalized = normalizeCardName(raw);
        if (!AppUtils.isEmptyText(normalized)) {
            variants.add(normalized);
            variants.add(accentPokemonName(normalized));
            java.lang.String textWithSpaces = accentPokemonName(normalized.replace("-", " "));
            variants.add(textWithSpaces);
        }
        // When normalized is empty, the compact, dashed and spaced forms are all empty and are
        // skipped.
        java.lang.String compact = normalized.replace(" ", "").trim();
        if (!AppUtils.isEmptyText(compact)) {
            variants.add(compact);
        }
        java.lang.String dashed = normalized.replace(" ", "-").trim();
        if (!AppUtils.isEmptyText(dashed)) {
            variants.add(dashed);
        }
        java.lang.String spaced = normalized.replace("-", " ").trim();
        if (!AppUtils.isEmptyText(spaced)) {
            variants.add(spaced);
        }
        // Mega names come in several notations; add the alternative spellings.
        addMegaVariants(raw, variants);
        addMegaVariants(normalized, variants);
        addMegaVariants(spaced, variants);
        addMegaVariants(dashed, variants);


        if (!AppUtils.isEmptyText(normalized)) {
            java.lang.String cleaned = normalizeCardName(normalized);
            if (!AppUtils.isEmptyText(cleaned)) {
                // Fallback: meaningful words, skipping short and generic ones.
                java.lang.String[] parts = cleaned.split("[\\s\\-]+");
                java.util.ArrayList<java.lang.String> words = new java.util.ArrayList<>();
                for (java.lang.String part : parts) {
                    if (AppUtils.isEmptyText(part)) {
                        continue;
                    }
                    java.lang.String word = part.trim();
                    // Keeps words of at least 3 characters that are not in the generic list,
                    // compared case-insensitively.
                    if (word.length() >= 3 && !word.toLowerCase(java.util.Locale.ROOT).matches("(?i)^(pokemon|pokémon|karte|card|basic|basis|stage|stufe|mega|ex|gx|v|vmax|vstar)$")) {
                        words.add(word);
                    }
                }

                if (!words.isEmpty()) {
                    // On a tie in length the earliest word wins.
                    java.lang.String longest = words.get(0);
                    for (int i = 1; i < words.size(); i++) {
                        if (words.get(i).length() > longest.length()) longest = words.get(i);
                    }
                    variants.add(longest);
                    // For a longer word also try it without its last character.
                    if (longest.length() >= 6) variants.add(longest.substring(0, longest.length() - 1));
                    // The first two kept words in query order; this can repeat the next variant,
                    // which the set then drops.
                    if (words.size() >= 2) variants.add(words.get(0) + " " + words.get(1));
                    // Also combine the two longest words.
                    if (words.size() >= 2) {
                        java.lang.String a = null;
                        java.lang.String b = null;
                        // Tracks the longest word in a and the runner-up in b; e.g. [Dark, Pinsir,
                        // Team] gives a = Pinsir and b = Dark, so the result is "Pinsir Dark".
                        for (java.lang.String word : words) {
                            if (a == null || word.length() > a.length()) {
                                b = a;
                                a = word;
                            } else if (b == null || word.length() > b.length()) {
                                b = word;
                            }
                        }
                        if (!AppUtils.isEmptyText(a) && !AppUtils.isEmptyText(b)) variants.add(a + " " + b);
                    }
                }
            }
        }

        java.util.ArrayList<java.lang.String> result = new java.util.ArrayList<>(variants);
        // Keeps only the first 12 variants.
        return result.size() > 12 ? new java.util.ArrayList<>(result.subList(0, 12)) : result;
    }

    /**
     * Collapses repeated spaces and tightens the spaces around hyphens. It then tries four
     * patterns in turn, and only the first match adds variants.
     */
    public static void addMegaVariants(java.lang.String value, java.util.LinkedHashSet<java.lang.String> variants) {
        if (AppUtils.isEmptyText(value)) return;
        java.lang.String trimmed = value.trim().replaceAll("\\s{2,}", " ");
        if (AppUtils.isEmptyText(trimmed)) return;

        java.lang.String separators = trimmed
                .replaceAll("(?iu)\\s*-\\s*", "-")
                .replaceAll("(?iu)\\s+", " ")
                .trim();

        // "M <name> ex" form.
        java.util.regex.Matcher trailing = java.util.regex.Pattern
                .compile("(?iu)^m\\s+(.+?)\\s*-?\\s*ex\\b$")
                .matcher(separators);
        // E.g. "M Pinsir-EX" gives the base "Pinsir" and adds "Mega Pinsir ex", "Mega Pinsir EX",
        // "MPinsir EX", "Pinsir EX", "Pinsir-EX" and "Pinsir".
        if (trailing.find()) {
            java.lang.String base = trailing.group(1).trim();
            if (!AppUtils.isEmptyText(base)) {
                variants.add("Mega " + base + " ex");
                variants.add("Mega " + base + " EX");
                variants.add("M" + base + " EX");
                variants.add(base + " EX");
                variants.add(base + "-EX");
                variants.add(base);
            }
            return;
        }

        java.util.regex.Matcher prefix = java.util.regex.Pattern
                .compile("(?iu)^mega\\s+(.+?)\\s*-?\\s*ex\\b$")
                .matcher(separators);
        // Also adds an all-hyphen form; e.g. "Mega Mr Mime ex" gives "Mega-Mr-Mime-ex".
        if (prefix.find()) {
            java.lang.String base = prefix.group(1).trim();
            if (!AppUtils.isEmptyText(base)) {
                variants.add("Mega " + base + " ex");
                variants.add("Mega-" + base.replace(' ', '-') + "-ex");
                variants.add("M " + base + " EX");
                variants.add("M" + base + " EX");
                variants.add(base + " EX");
                variants.add(base + "-EX");
                variants.add(base);
            }
            return;
        }

        // Compact "M<Name> EX" form.
        java.util.regex.Matcher shortForm = megaExPattern.matcher(separators);
        if (shortForm.find()) {
            java.lang.String base = shortForm.group(1).trim();
            if (!AppUtils.isEmptyText(base)) {
                variants.add("M " + base + " EX");
                variants.add("Mega " + base + " EX");
                variants.add("M" + base + " EX");
                variants.add(base + " EX");
                variants.add(base + "-EX");
                variants.add(base);
            }
            return;
        }

        // Name without an ex suffix, e.g. "Mega Pinsir" or "M Pinsir".
        java.util.regex.Matcher bare = java.util.regex.Pattern
                .compile("(?iu)^(?:m|mega)\\s+(.+)$")
                .matcher(separators);
        // Reached only when no ex suffix matched; "Mega Pinsir" and "M Pinsir" both give the base
        // "Pinsir".
        if (bare.find()) {
            java.lang.String base = bare.group(1).trim();
            if (!AppUtils.isEmptyText(base)) {
                variants.add("M " + base);
                variants.add("Mega " + base);
                variants.add("M " + base + " EX");
                variants.add("Mega " + base + " EX");
                variants.add(base + " EX");
                variants.add(base);
            }
        }
    }
    /**
     * Base is 3 to 25 letters, digits or apostrophes starting with an uppercase letter; the "ex"
     * suffix matches in any case.
     */
    public static final java.util.regex.Pattern megaExPattern = java.util.regex.Pattern.compile(
            "(?u)^M(\\p{Lu}[\\p{L}\\p{N}']{2,24})\\s*-?\\s*(?i:ex)\\b$");
    public static java.lang.String normalizeCardName(java.lang.String value) {
        if (AppUtils.isEmptyText(value)) return "";
        // Removes HP/KP values written either way round, then level markers such as "Lv.45", then
        // symbols other than letters, digits, hyphens and spaces. E.g. "Pinsir HP 90 Lv.45"
        // becomes "Pinsir".
        return value.trim()
                .replaceAll("(?i)(?:\\b(?:HP|KP)\\b\\s*\\d{1,4}\\b|\\b\\d{1,4}\\s*(?:HP|KP)\\b|\\b(?:HP|KP)\\d{1,4}\\b|\\b\\d{1,4}(?:HP|KP)\\b)", " ")
                .replaceAll("(?i)\\b(?:lv\\.?|lvl\\.?|level|l\\s*v\\.?|w)\\s*\\.?\\s*(?:\\d{1,3}|x)\\b", " ")
                .replaceAll("[^\\p{L}\\p{N}- ]+", " ")
                .replaceAll("\\s{2,}", " ")
                .trim();
    }

    public static java.lang.String accentPokemonName(java.lang.String value) {
        java.util.regex.Matcher matcher = accentPattern.matcher(value);
        StringBuffer result = new StringBuffer();
        while (matcher.find()) {
            // Keeps the original case: an uppercase E becomes É, so "POKEMON" gives "POKÉMON" and
            // "Pokemon" gives "Pokémon".
            java.lang.String replacement = "E".equals(matcher.group(2)) ? "É" : "é";
            matcher.appendReplacement(result, matcher.group(1) + replacement);
        }
        matcher.appendTail(result);
        return result.toString();
    }
}
