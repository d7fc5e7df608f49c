/*
 * Maps Pokédex numbers to English or German species names and names back to numbers, using a JSON
 * table from a raw resource. Every lookup goes through cache(), which parses the table lazily and
 * stores it only on success; until then an empty table makes lookups give null or -1. Matching
 * compares a key from normalizeKey against the table's normalizedNames or wordIndex. cleanCardName
 * uses the word lookup to reduce a card title to a species name, or strips card suffixes when
 * nothing is found.
 */
package at.solmerel.pricedex.util;

import android.content.Context;

import at.solmerel.pricedex.PriceDexApp;
import at.solmerel.pricedex.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.internal.Streams;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.MalformedJsonException;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Bilingual Pokédex name lookup, read from a raw resource table holding the
 * English and German names.
 */
public abstract class PokedexNames {

    /** The parsed table; null until it has been read successfully. */
    public static volatile DexNameTable cache;

    /** Generation ranges by Pokédex number. */
    public static final DexRegion[] GENERATIONS = {
            new DexRegion("Kanto", 1, 151),
            new DexRegion("Johto", 152, 251),
            new DexRegion("Hoenn", 252, 386),
            new DexRegion("Sinnoh", 387, 493),
            new DexRegion("Unova", 494, 649),
            new DexRegion("Kalos", 650, 721),
            new DexRegion("Alola", 722, 809),
            new DexRegion("Galar", 810, 898),
            new DexRegion("Hisui", 899, 905),
            new DexRegion("Paldea", 906, 1025),
    };

    /**
     * Removes the combining marks that NFD leaves behind, so é ends up as e.
     */
    public static final Pattern DIACRITICS = Pattern.compile("\\p{M}+");
    /**
     * Letters, digits, ♀ and ♂ survive; each run of anything else becomes a single space, so names
     * that differ only by gender symbol stay distinct.
     */
    public static final Pattern NON_ALNUM = Pattern.compile("[^a-z0-9♀♂]+");

    /**
     * Returned while the table cannot be read. It is never stored in cache, so a later call
     * retries.
     */
    public static final DexNameTable EMPTY =
            new DexNameTable(new String[0], new String[0]);

    // ── bindings ──────────────────────────────────────────────────────────

    /** Null when the number is out of range. */
    public static String getEnglishName(int number) {
        // Numbers are 1-based: 1 reads index 0, and 0, negatives and numbers past the table give
        // null.
        int i = number - 1;
        String[] names = (String[]) cache().englishNames;
        return i >= 0 && i < names.length ? names[i] : null;
    }

    public static String getLocalizedName(int number, String languageTag) {
        // Any tag starting with de, such as de-AT, selects German. Other tags, null, or a number
        // outside the German array fall back to English.
        if (languageTag != null && languageTag.toLowerCase(Locale.ROOT).startsWith("de")) {
            int i = number - 1;
            String[] names = (String[]) cache().germanNames;
            if (i >= 0 && i < names.length) {
                return names[i];
            }
        }
        return getEnglishName(number);
    }

    /**
     * Reduces a card title to the species name: a known name found in the
     * title wins, otherwise trailing card-type suffixes and symbols are stripped.
     */
    public static String cleanCardName(String rawName) {
        if (rawName == null) {
            return "";
        }
        String v = rawName.trim();

        // A known name anywhere in the title wins and is returned in its stored English form. No
        // match gives -1, which getEnglishName turns into null, so the suffix stripping below
        // runs.
        String fromCache = getEnglishName(findDexNumberByWords(v));
        if (fromCache != null) {
            return fromCache;
        }

        // Each pattern removes at most one trailing suffix, in this order, e.g. "Zorb VMAX"
        // becomes "Zorb". The word boundaries keep a name that merely ends in such letters intact.
        return v
                .replaceAll("(?i)\\s+\\b(ex|gx|vmax|vstar|v-union|v union|v|break|"
                        + "radiant|legend|star|prism star|prism)\\b$", "")
                .replaceAll("(?i)\\s+lv\\.?x$", "")
                .replaceAll("(?i)\\s+δ$", "")
                .replaceAll("\\s+[★☆◇]$", "")
                .trim();
    }

    /**
     * Resolves a name to a Pokédex number, or -1.
     * Tries exact match first, then prefix, then substring.
     */
    public static int findDexNumber(String name) {
        String key = normalizeKey(name);
        // An empty key would be a prefix of every name and return 1, so it is rejected here.
        if (key.isEmpty()) {
            return -1;
        }
        String[] names = (String[]) cache().normalizedNames;
        // Exact beats prefix beats substring, and within each pass the lowest number wins; a key
        // equal to one name returns it even if a lower-numbered name starts with it.
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(key)) return i + 1;
        }
        for (int i = 0; i < names.length; i++) {
            if (names[i].startsWith(key)) return i + 1;
        }
        for (int i = 0; i < names.length; i++) {
            if (names[i].contains(key)) return i + 1;
        }
        return -1;
    }

    /**
     * Number of the longest known name (up to four words) found anywhere in
     * the text, -1 if none. Whole words are compared, not substrings.
     */
    public static int findDexNumberByWords(String text) {
        String key = normalizeKey(text);
        if (key.isEmpty()) {
            return -1;
        }
        HashMap pairs = (HashMap) cache().wordIndex;
        String[] words = key.split(" ");
        int bestNo = -1;
        int bestLen = 0;
        // Spans of one to four consecutive words are tried. A span replaces the best match only
        // when it is strictly longer in characters, so the first of two equally long matches wins.
        for (int i = 0; i < words.length; i++) {
            StringBuilder span = new StringBuilder();
            for (int j = i; j < words.length && j - i < 4; j++) {
                if (j > i) {
                    span.append(' ');
                }
                span.append(words[j]);
                if (span.length() > bestLen) {
                    Integer reading = (Integer) pairs.get(span.toString());
                    if (reading != null) {
                        bestNo = reading;
                        bestLen = span.length();
                    }
                }
            }
        }
        return bestNo;
    }

    // ── listing ───────────────────────────────────────────────────────────

    public static ArrayList<PokedexTarget> listEntries(
            int min, int max, String languageTag) {
        ArrayList<PokedexTarget> out = new ArrayList<>();
        // The range is clamped to 1 through the table size, and an entry is added only when both
        // names exist.
        int n = Math.max(1, min);
        int last = Math.min(((String[]) cache().englishNames).length, max);
        for (; n <= last; n++) {
            String de = getLocalizedName(n, languageTag);
            String en = getEnglishName(n);
            if (de != null && en != null) out.add(new PokedexTarget(n, de, en));
        }
        return out;
    }

    // ── asset ─────────────────────────────────────────────────────────────

    public static DexNameTable cache() {
        // Volatile read without the lock once the table is loaded; the second check inside the
        // lock keeps two threads from both parsing it.
        DexNameTable c = cache;
        if (c != null) {
            return c;
        }
        synchronized (PokedexNames.class) {
            DexNameTable current = cache;
            if (current == null) {
                // Before the application instance exists nothing is read, and EMPTY is returned.
                Context ctx = PriceDexApp.instance;
                DexNameTable loaded = null;
                Context applicationContext = ctx != null ? ctx.getApplicationContext() : null;
                if (applicationContext != null) {
                    try (InputStreamReader in = new InputStreamReader(
                            applicationContext.getResources()
                                    .openRawResource(R.raw.pokedex_names),
                            StandardCharsets.UTF_8)) {
                        loaded = parseNameTable(in);
                    } catch (Throwable ignored) {
                        // Unreadable table: lookups find nothing until a later call succeeds.
                    }
                }
                if (loaded == null) {
                    return EMPTY;
                }
                cache = loaded;
                return loaded;
            }
            return current;
        }
    }

    // ── internals ─────────────────────────────────────────────────────────

    public static String normalizeKey(String name) {
        if (name == null) {
            return "";
        }
        // NFD splits an accented letter into a base letter and a mark, which DIACRITICS then
        // drops, e.g. "Flabébé" becomes "flabebe".
        String s = Normalizer.normalize(name, Normalizer.Form.NFD);
        s = DIACRITICS.matcher(s).replaceAll("");
        s = s.toLowerCase(Locale.ROOT);
        // After lower-casing, punctuation runs become single spaces and trim removes edge spaces,
        // e.g. "Mr. Mime" gives "mr mime".
        s = NON_ALNUM.matcher(s).replaceAll(" ");
        return s.trim();
    }

    public static DexNameTable parseNameTable(InputStreamReader reader) {
        JsonElement root;
        try {
            JsonReader jsonReader = new JsonReader(reader);
            root = Streams.parse(jsonReader);
            // The resource must hold exactly one JSON value; trailing content is rejected.
            if (!(root instanceof JsonNull) && jsonReader.peek() != JsonToken.END_DOCUMENT) {
                throw new JsonSyntaxException("Did not consume the entire document.");
            }
        } catch (MalformedJsonException | NumberFormatException e) {
            throw new JsonSyntaxException(e);
        } catch (IOException e) {
            throw new JsonSyntaxException(e);
        }
        // The root must be an object. A missing en array gives null, which cache() treats as a
        // failed load, and a missing de array reuses the English names.
        JsonObject members = root.getAsJsonObject();
        String[] en = toNameArray((JsonArray) members.get("en"));
        if (en == null) {
            return null;
        }
        String[] de = toNameArray((JsonArray) members.get("de"));
        return new DexNameTable(en, de != null ? de : en);
    }

    public static String[] toNameArray(JsonArray array) {
        if (array == null) {
            return null;
        }
        JsonArray elements = array;
        int size = elements.size();
        String[] names = new String[size];
        for (int i = 0; i < size; i++) {
            names[i] = elements.get(i).getAsString();
        }
        return names;
    }
}
