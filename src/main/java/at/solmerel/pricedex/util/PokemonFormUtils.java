/*
 * Builds a fixed table of regional, Mega and Dynamax forms when the class loads, using reg, mega
 * and dyna, which look up a dex number through PokedexNames. Card text is reduced by normalize to
 * lowercase ASCII-like words separated by single spaces. matchesAnyForm tests such text with
 * scope-specific prefix and substring checks, then falls back to matchesForm on a space-padded
 * copy. currentFor reads the shared translator under LOCK, and prefixesFor and formKey supply
 * per-language prefix lists and identity keys.
 */
package at.solmerel.pricedex.util;

import android.text.TextUtils;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

// ─── Pokémon form definitions & name matching ────────────────────────────────
//
// Regional, Mega and Dynamax forms, with helpers to normalise names and to
// match a normalised card name against a form.
public abstract class PokemonFormUtils {

    /**
     * Used after NFD decomposition, where an accented letter becomes a base letter plus combining
     * marks, so removing the marks turns "é" into "e".
     */
    public static final Pattern DIACRITICS = Pattern.compile("\\p{M}+");

    /**
     * Lists only lowercase letters, so it must run after lowercasing; for example "farfetch'd"
     * becomes "farfetch d".
     */
    public static final Pattern NON_ALNUM = Pattern.compile("[^a-z0-9]+");

    public static final Object LOCK = new Object();

    /**
     * Nothing in this class assigns it; currentFor reads it while holding LOCK.
     */
    public static HeaderTranslator current;

    /**
     * Ordered regional, then mega, then dynamax, and formsOfType keeps this order. One base can
     * appear in several entries: Meowth is Alolan, Galarian and Gigantamax, and Slowbro is
     * Galarian and Mega.
     */
    public static final LocalizedCard[] ALL_FORMS = {
            reg("Alolan Rattata", "Rattata"),
            reg("Alolan Raticate", "Raticate"),
            reg("Alolan Raichu", "Raichu"),
            reg("Alolan Sandshrew", "Sandshrew"),
            reg("Alolan Sandslash", "Sandslash"),
            reg("Alolan Vulpix", "Vulpix"),
            reg("Alolan Ninetales", "Ninetales"),
            reg("Alolan Diglett", "Diglett"),
            reg("Alolan Dugtrio", "Dugtrio"),
            reg("Alolan Meowth", "Meowth"),
            reg("Alolan Persian", "Persian"),
            reg("Alolan Geodude", "Geodude"),
            reg("Alolan Graveler", "Graveler"),
            reg("Alolan Golem", "Golem"),
            reg("Alolan Grimer", "Grimer"),
            reg("Alolan Muk", "Muk"),
            reg("Alolan Exeggutor", "Exeggutor"),
            reg("Alolan Marowak", "Marowak"),
            // Galar
            reg("Galarian Meowth", "Meowth"),
            reg("Galarian Ponyta", "Ponyta"),
            reg("Galarian Rapidash", "Rapidash"),
            reg("Galarian Farfetch'd", "Farfetch'd"),
            reg("Galarian Weezing", "Weezing"),
            reg("Galarian Mr. Mime", "Mr. Mime"),
            reg("Galarian Articuno", "Articuno"),
            reg("Galarian Zapdos", "Zapdos"),
            reg("Galarian Moltres", "Moltres"),
            reg("Galarian Slowpoke", "Slowpoke"),
            reg("Galarian Slowbro", "Slowbro"),
            reg("Galarian Corsola", "Corsola"),
            reg("Galarian Zigzagoon", "Zigzagoon"),
            reg("Galarian Linoone", "Linoone"),
            reg("Galarian Yamask", "Yamask"),
            reg("Galarian Darumaka", "Darumaka"),
            reg("Galarian Darmanitan", "Darmanitan"),
            // Hisui
            reg("Hisuian Growlithe", "Growlithe"),
            reg("Hisuian Arcanine", "Arcanine"),
            reg("Hisuian Voltorb", "Voltorb"),
            reg("Hisuian Electrode", "Electrode"),
            reg("Hisuian Typhlosion", "Typhlosion"),
            reg("Hisuian Qwilfish", "Qwilfish"),
            reg("Hisuian Sneasel", "Sneasel"),
            reg("Hisuian Samurott", "Samurott"),
            reg("Hisuian Lilligant", "Lilligant"),
            reg("Hisuian Zorua", "Zorua"),
            reg("Hisuian Zoroark", "Zoroark"),
            reg("Hisuian Braviary", "Braviary"),
            reg("Hisuian Sliggoo", "Sliggoo"),
            reg("Hisuian Goodra", "Goodra"),
            reg("Hisuian Avalugg", "Avalugg"),
            reg("Hisuian Decidueye", "Decidueye"),
            // Paldea
            reg("Paldean Wooper", "Wooper"),
            reg("Paldean Tauros", "Tauros"),
            // Mega Evolutions
            mega("Venusaur"),
            mega("Charizard"),
            mega("Blastoise"),
            mega("Beedrill"),
            mega("Pidgeot"),
            mega("Alakazam"),
            mega("Slowbro"),
            mega("Gengar"),
            mega("Kangaskhan"),
            mega("Pinsir"),
            mega("Gyarados"),
            mega("Aerodactyl"),
            mega("Mewtwo"),
            mega("Ampharos"),
            mega("Steelix"),
            mega("Scizor"),
            mega("Heracross"),
            mega("Houndoom"),
            mega("Tyranitar"),
            mega("Sceptile"),
            mega("Blaziken"),
            mega("Swampert"),
            mega("Gardevoir"),
            mega("Sableye"),
            mega("Mawile"),
            mega("Aggron"),
            mega("Medicham"),
            mega("Manectric"),
            mega("Sharpedo"),
            mega("Camerupt"),
            mega("Altaria"),
            mega("Banette"),
            mega("Absol"),
            mega("Glalie"),
            mega("Salamence"),
            mega("Metagross"),
            mega("Latias"),
            mega("Latios"),
            mega("Rayquaza"),
            mega("Lopunny"),
            mega("Garchomp"),
            mega("Lucario"),
            mega("Abomasnow"),
            mega("Gallade"),
            mega("Audino"),
            mega("Diancie"),
            // Gigantamax / Dynamax
            dyna("Venusaur"),
            dyna("Blastoise"),
            dyna("Charizard"),
            dyna("Butterfree"),
            dyna("Pikachu"),
            dyna("Meowth"),
            dyna("Machamp"),
            dyna("Gengar"),
            dyna("Kingler"),
            dyna("Lapras"),
            dyna("Eevee"),
            dyna("Snorlax"),
            dyna("Corviknight"),
            dyna("Drednaw"),
            dyna("Coalossal"),
            dyna("Flapple"),
            dyna("Appletun"),
            dyna("Sandaconda"),
            dyna("Toxtricity"),
            dyna("Centiskorch"),
            dyna("Hatterene"),
            dyna("Grimmsnarl"),
            dyna("Alcremie"),
            dyna("Copperajah"),
            dyna("Duraludon"),
            dyna("Urshifu"),
            dyna("Mew"),
            dyna("Rayquaza"),
    };

    public static LocalizedCard reg(String n, String b) {
        // A lookup result of zero or below is treated as unknown and replaced by 1, so every entry
        // carries a positive number.
        int d = PokedexNames.findDexNumber(b);
        return new LocalizedCard("regional", n, b, d > 0 ? d : 1,
                Arrays.asList(n));
    }

    public static LocalizedCard mega(String b) {
        int d = PokedexNames.findDexNumber(b);
        // Three aliases per Mega, for example "Mega Charizard", "M Charizard" and the bare
        // "Charizard".
        return new LocalizedCard("mega", b, b, d > 0 ? d : 1,
                Arrays.asList(
                        "Mega " + b, "M " + b, b));
    }

    public static LocalizedCard dyna(String b) {
        int d = PokedexNames.findDexNumber(b);
        // Aliases for "Pikachu" are "Pikachu VMAX", "Gigantamax Pikachu" and "Pikachu Dynamax".
        return new LocalizedCard("dynamax", b, b, d > 0 ? d : 1,
                Arrays.asList(b + " VMAX", "Gigantamax " + b, b + " Dynamax"));
    }

    /** The current translator if its name equals {@code name}, otherwise null. */
    public static HeaderTranslator currentFor(String name) {
        // The field is read once into a local under the lock. TextUtils.equals treats two nulls as
        // equal, so a null name matches a translator whose name is also null.
        synchronized (LOCK) {
            HeaderTranslator translator = current;
            if (translator != null) {
                if (!TextUtils.equals((String) translator.name, name)) {
                    return null;
                }
                return current;
            }
        }
        return null;
    }

    /** All known forms whose scope equals {@code scope}. */
    public static ArrayList<LocalizedCard> formsOfType(String scope) {
        ArrayList<LocalizedCard> forms = new ArrayList<>();
        for (LocalizedCard form : ALL_FORMS) {
            // Null entries are skipped, and a scope outside the three used by the table yields an
            // empty list.
            if (form != null && form.scope.equals(scope)) {
                forms.add(form);
            }
        }
        return forms;
    }

    /** Matches the form's normalised localized name inside a space-padded normalised text. */
    public static boolean matchesForm(LocalizedCard e, String n) {
        // The first call stores the normalised localized name on the entry, and later calls reuse
        // it without normalising again.
        String name = e.cachedName != null ? e.cachedName : (e.cachedName = normalize(e.localizedName()));
        if (name.isEmpty()) {
            return false;
        }

        if ("regional".equals(e.scope)) {
            // The text must contain the lowercase region word followed by the name, each bounded
            // by spaces. This is why callers pass text padded with a space at both ends.
            return n.contains(" " + regionOf(e.baseName).toLowerCase(Locale.ROOT) + " " + name + " ");
        }
        else if ("mega".equals(e.scope)) {
            // "mega" or the single letter "m" must stand as its own word directly before the name.
            return n.contains(" mega " + name + " ") || n.contains(" m " + name + " ");
        }
        else if ("dynamax".equals(e.scope)) {
            // The name must be a whole word, while "vmax" or "dynamax" may appear anywhere, even
            // inside another word. Unlike matchesAnyForm, "gigantamax" alone does not count here.
            return n.contains(" " + name + " ") && (n.contains("vmax") || n.contains("dynamax"));
        }

        return false;
    }

    /**
     * Each check includes the trailing space, so "Alolan" by itself does not match. Any string
     * without one of the three prefixes, including an empty one, yields "Paldea".
     */
    public static String regionOf(String base) {
        if (base.startsWith("Alolan ")) {
            return "Alola";
        }
        if (base.startsWith("Galarian ")) {
            return "Galar";
        }
        if (base.startsWith("Hisuian ")) {
            return "Hisui";
        }

        return "Paldea";
    }

    /** Matches the form against a normalised text, falling back to {@link #matchesForm}. */
    public static boolean matchesAnyForm(LocalizedCard e, String n) {
        // Reads the precomputed normalised fields on the entry, whereas matchesForm builds its
        // name through cachedName.
        String name = e.normalizedName;
        String base = e.normalizedBase;
        String scope = e.scope;

        boolean candidate;
        if ("regional".equals(scope)) {
            // The base may open the text or appear elsewhere as a whole word.
            candidate = n.startsWith(base) || n.contains(" " + base + " ");
        }
        else if ("mega".equals(scope)) {
            // Accepts the name after "mega" or "m", and also "mega" after the name, as in
            // "charizard ex mega". Only the forms with a leading space need a word boundary before
            // them.
            candidate = n.startsWith("mega " + name)
                    || n.startsWith("m " + name)
                    || n.contains(" mega " + name)
                    || n.contains(" m " + name)
                    || n.startsWith(name + " ex mega")
                    || n.contains(name + " mega");
        }
        else if ("dynamax".equals(scope)) {
            // Here the name must be a whole word.
            candidate = (" " + n + " ").contains(" " + name + " ") && (n.contains("vmax") || n.contains("gigantamax") || n.contains("dynamax"));
        }
        else {
            // A scope outside the three known ones is never a candidate here, and matchesForm also
            // returns false for it.
            candidate = false;
        }

        // Padding lets a word at the very start or end of n satisfy the space-bounded checks in
        // matchesForm, for example " mega charizard ex " contains " mega charizard ".
        return candidate || matchesForm(e, " " + n + " ");
    }

    // ─── Normalisation helpers ─────────────────

    /** Strips diacritics, lower-cases and replaces runs of non-alphanumerics with a single space. */
    public static String normalize(String s) {
        // An empty result makes matchesForm reject the entry.
        if (s == null) {
            return "";
        }

        // NFD splits accented characters, so "Flabébé" becomes "flabebe" once the marks are
        // removed and the text is lowercased.
        String decomposed = Normalizer.normalize(s, Normalizer.Form.NFD);
        String stripped = DIACRITICS.matcher(decomposed).replaceAll("").toLowerCase(Locale.ROOT);
        // Punctuation runs become single spaces, and trim drops those at either end: "Galarian Mr.
        // Mime" becomes "galarian mr mime".
        return NON_ALNUM.matcher(stripped).replaceAll(" ").trim();
    }

    /** List of form type names (regional/mega/dynamax). */
    public static List typeNames() {
        // These are the same scope strings that reg, mega, dyna and the matchers compare against.
        return Arrays.asList("regional", "mega", "dynamax");
    }

    /** True for German language codes. */
    public static boolean isGerman(String lang) {
        // Case-insensitive prefix check, so "DE" and "de-AT" count, while null gives false.
        return lang != null && lang.toLowerCase(Locale.ROOT).startsWith("de");
    }

    public static List prefixesFor(String scope, String lang) {
        // German lists apply only to regional and mega. German dynamax falls through to the
        // English list below.
        if (isGerman(lang)) {
            if ("regional".equals(scope)) {
                return Arrays.asList("Alola", "Galar", "Hisui", "Paldea");
            }
            if ("mega".equals(scope)) {
                return Arrays.asList("Mega", "M-", "M ");
            }
        }

        if ("regional".equals(scope)) {
            return Arrays.asList("Alolan", "Galarian", "Hisuian", "Paldean");
        }
        if ("mega".equals(scope)) {
            return Arrays.asList("Mega", "M ");
        }
        if ("dynamax".equals(scope)) {
            return Arrays.asList("VMAX", "Gigantamax", "Dynamax");
        }

        // Returned for any scope other than regional, mega or dynamax, in every language.
        return Collections.emptyList();
    }

    /** Cache/identity key for one form variant. */
    public static String formKey(LocalizedCard e) {
        // For a Mega Charizard entry the key starts "mega|charizard|", followed by the entry's
        // variantCount.
        return e.scope + "|" + normalize(e.baseName) + "|" + e.variantCount;
    }
}
