/*
 * Holds a fixed table from set codes to German display names and answers case-insensitive lookups
 * against it. The static initializer fills the map when the class is first used, so lookupSetName
 * always sees the complete table, and no code in this class adds or removes entries afterwards.
 * Matching is by exact key after lowercasing. A spelling variant of a code therefore resolves only
 * where it has its own explicit key.
 */
package at.solmerel.pricedex.util;

import java.util.HashMap;
import java.util.Locale;

/**
 * Tabelle der deutschen Set-Namen.
 */
public abstract class SetNameTable {

    /**
     * Mapping von Set-Code zu deutschem Namen.
     * Beispiel: "sv04" -> "Paradoxrift"
     * Die Schlüssel sind klein geschrieben, da der Lookup den Set-Code in Kleinbuchstaben umwandelt.
     */
    public static final HashMap<String, String> setNamesByCode = new HashMap<>();

    static {
        // Scarlet & Violet Series
        setNamesByCode.put("sv", "Karmesin & Purpur-Zyklus");
        // A promo code is the series prefix plus "p", stored as its own key. A lookup never falls
        // back from "svp" to "sv", because only exact keys match.
        setNamesByCode.put("svp", "SV Black Star Promos");
        // The zero-padded "sv01" and the unpadded "sv1" are separate keys with the same name,
        // because lookupSetName does no normalization beyond lowercasing. For example,
        // lookupSetName("SV1") lowercases to "sv1" and hits the variant entry on the next line.
        setNamesByCode.put("sv01", "Karmesin & Purpur");
        setNamesByCode.put("sv1", "Karmesin & Purpur"); // Variante
        setNamesByCode.put("sv02", "Entwicklungen in Paldea");
        setNamesByCode.put("sv2", "Entwicklungen in Paldea"); // Variante
        setNamesByCode.put("sv03", "Obsidianflammen");
        setNamesByCode.put("sv3", "Obsidianflammen"); // Variante
        // Only the padded form exists here, so "sv03.5" resolves but "sv3.5" returns null. Compare
        // "sv04.5", which also has the unpadded "sv4.5" key.
        setNamesByCode.put("sv03.5", "151");
        setNamesByCode.put("sv04", "Paradoxrift");
        setNamesByCode.put("sv4", "Paradoxrift"); // Variante
        setNamesByCode.put("sv04.5", "Paldeas Schicksale");
        setNamesByCode.put("sv4.5", "Paldeas Schicksale"); // Variante
        setNamesByCode.put("sv05", "Gewalten der Zeit");
        setNamesByCode.put("sv5", "Gewalten der Zeit"); // Variante
        setNamesByCode.put("sv06", "Maskerade im Zwielicht");
        setNamesByCode.put("sv6", "Maskerade im Zwielicht"); // Variante
        // Like "sv03.5", the fractional codes "sv06.5" and "sv08.5" have no unpadded twin, so only
        // the exact padded spelling matches.
        setNamesByCode.put("sv06.5", "Nebel der Sagen");
        setNamesByCode.put("sv07", "Stellarkrone");
        setNamesByCode.put("sv7", "Stellarkrone"); // Variante
        setNamesByCode.put("sv08", "Stürmische Funken");
        setNamesByCode.put("sv8", "Stürmische Funken"); // Variante
        setNamesByCode.put("sv08.5", "Prismatische Entwicklungen");
        // From "sv09" on, no unpadded variant is stored, so lookupSetName("sv9") finds nothing and
        // returns null.
        setNamesByCode.put("sv09", "Reisegefährten");
        setNamesByCode.put("sv10", "Ewige Rivalen");
        // The letter after the fraction is part of the key, so "sv10.5b" and "sv10.5w" map to
        // different names, and a bare "sv10.5" has no entry at all.
        setNamesByCode.put("sv10.5b", "Schwarze Blitze");
        setNamesByCode.put("sv10.5w", "Weiße Flammen");

        // TCG Pocket Sets
        setNamesByCode.put("a1", "TCG Pocket – Genetic Apex");
        // These codes add a letter suffix instead of a number. "A1A" lowercases to "a1a" and
        // matches here, while "a1" matches only the entry just above.
        setNamesByCode.put("a1a", "TCG Pocket – Mythical Island");
        setNamesByCode.put("a2", "TCG Pocket – Space-Time Smackdown");
        setNamesByCode.put("a2a", "TCG Pocket – Triumphant Light");
        setNamesByCode.put("a2b", "TCG Pocket – Shining Revelry");
        setNamesByCode.put("a3", "TCG Pocket – Celestial Guardians");
        setNamesByCode.put("a3a", "TCG Pocket – Extradimensional Crisis");
        setNamesByCode.put("a3b", "TCG Pocket – Eevee Grove");
        setNamesByCode.put("a4", "TCG Pocket – Wisdom of Sea and Sky");
        setNamesByCode.put("a4a", "TCG Pocket – Secluded Springs");

        // Sword & Shield Series
        setNamesByCode.put("swsh", "Schwert & Schild-Zyklus");
        setNamesByCode.put("swshp", "SWSH Black Star Promos");
        setNamesByCode.put("swsh1", "Schwert & Schild");
        setNamesByCode.put("swsh2", "Clash der Rebellen");
        setNamesByCode.put("swsh3", "Flammende Finsternis");
        // Half-step codes in this group are stored without a dot ("swsh35", "swsh45"), but later
        // ones use a dot ("swsh10.5", "swsh12.5"). A caller passing "swsh3.5" or "swsh105" gets
        // null, because only the stored spelling matches.
        setNamesByCode.put("swsh35", "Weg des Champs");
        setNamesByCode.put("swsh4", "Farbenschock");
        setNamesByCode.put("swsh45", "Glänzendes Schicksal");
        setNamesByCode.put("swsh5", "Kampfstile");
        setNamesByCode.put("swsh6", "Schaurige Herrschaft");
        setNamesByCode.put("swsh7", "Drachenwandel");
        setNamesByCode.put("swsh8", "Fusionsangriff");
        setNamesByCode.put("swsh9", "Strahlende Sterne");
        setNamesByCode.put("swsh10", "Astralglanz");
        setNamesByCode.put("swsh10.5", "Pokémon GO");
        setNamesByCode.put("swsh11", "Verlorener Ursprung");
        setNamesByCode.put("swsh12", "Silberne Sturmwinde");
        setNamesByCode.put("swsh12.5", "Zenit der Könige");
        // A key need not share its group's prefix. "cel25" sits with this group only by its place
        // in the source, since the HashMap keeps no grouping or insertion order.
        setNamesByCode.put("cel25", "Celebrations");

        // Sun & Moon Series
        setNamesByCode.put("sm", "Sonne & Mond-Zyklus");
        setNamesByCode.put("smp", "SM Black Star Promos");
        setNamesByCode.put("sm1", "Sonne & Mond");
        setNamesByCode.put("sm2", "Stunde der Wächter");
        setNamesByCode.put("sm3", "Nacht in Flammen");
        // As in the previous group, "sm35", "sm75" and "sm115" are written without a dot, so
        // dotted spellings of these codes are not found.
        setNamesByCode.put("sm35", "Schimmernde Legenden");
        setNamesByCode.put("sm4", "Aufziehen der Sturmröte");
        setNamesByCode.put("sm5", "Ultra-Prisma");
        setNamesByCode.put("sm6", "Grauen der Lichtfinsternis");
        setNamesByCode.put("sm7", "Sturm am Firmament");
        setNamesByCode.put("sm75", "Majestät der Drachen");
        setNamesByCode.put("sm8", "Echo des Donners");
        setNamesByCode.put("sm9", "Teams sind Trumpf");
        setNamesByCode.put("det1", "Meisterdetektiv Pikachu");
        setNamesByCode.put("sm10", "Kräfte im Einklang");
        setNamesByCode.put("sm11", "Bund der Gleichgesinnten");
        setNamesByCode.put("sm115", "Verborgenes Schicksal");
        setNamesByCode.put("sm12", "Welten im Wandel");

        // XY Series
        setNamesByCode.put("xy", "XY-Zyklus");
        setNamesByCode.put("xyp", "XY Black Star Promos");
        // Names are stored in their final display form, including any parenthetical note, and
        // lookupSetName returns them unchanged.
        setNamesByCode.put("xy0", "Willkommen in Kalos (Themendeck-Set)");
        setNamesByCode.put("xy1", "Basisset");
        setNamesByCode.put("xy2", "Flammenmeer");
        setNamesByCode.put("xy3", "Fliegende Fäuste");
        setNamesByCode.put("xy4", "Phantomkräfte");
        setNamesByCode.put("xy5", "Protoschock");
        setNamesByCode.put("dc1", "Double Crisis (englisch)");
        setNamesByCode.put("xy6", "Drachenleuchten");
        setNamesByCode.put("xy7", "Ewiger Anfang");
        setNamesByCode.put("xy8", "TURBOstart");
        setNamesByCode.put("xy9", "TURBOfieber");
        setNamesByCode.put("g1", "Generationen");
        setNamesByCode.put("xy10", "Schicksalsschmiede");
        setNamesByCode.put("xy11", "Dampfkessel");
        setNamesByCode.put("xy12", "Evolution");

        // Black & White Series
        setNamesByCode.put("bw", "Schwarz & Weiß-Zyklus");
        setNamesByCode.put("bwp", "BW Black Star Promos");
        setNamesByCode.put("bw1", "Schwarz & Weiß");
        setNamesByCode.put("bw2", "Austreben der Mächtigen");
        setNamesByCode.put("bw3", "Königliche Siege");
        setNamesByCode.put("bw4", "Kommende Schicksale");
        setNamesByCode.put("bw5", "Erforscher der Finsternis");
        setNamesByCode.put("dv1", "Dragon Vault (englisch)");
        setNamesByCode.put("bw6", "Hoheit der Drachen");
        setNamesByCode.put("bw7", "Überschrittene Schwellen");
        setNamesByCode.put("bw8", "Plasma-Sturm");
        setNamesByCode.put("bw9", "Plasma-Frost");
        setNamesByCode.put("bw10", "Plasma-Blaster");
        setNamesByCode.put("bw11", "Legendary Treasures (englisch)");

        // HeartGold & SoulSilver Series
        setNamesByCode.put("hgss", "HeartGold & SoulSilver-Zyklus");
        setNamesByCode.put("hgssp", "HGSS Black Star Promos");
        setNamesByCode.put("hgss1", "HeartGold & SoulSilver");
        setNamesByCode.put("hgss2", "Entfesselt");
        setNamesByCode.put("hgss3", "Unerschrocken");
        setNamesByCode.put("hgss4", "Triumph");
        setNamesByCode.put("col1", "Ruf der Legenden");

        // Diamond & Pearl Series
        setNamesByCode.put("dp", "Diamant & Perl-Zyklus");
        setNamesByCode.put("dpp", "DP Black Star Promos");
        // "pl" is a series-level key of its own, next to "dp". lookupSetName("pl") returns that
        // series name, not a set name, and "pl1" to "pl4" are separate keys.
        setNamesByCode.put("pl", "Platin-Zyklus");
        setNamesByCode.put("dp1", "Diamant & Perl");
        setNamesByCode.put("dp2", "Geheimnisvolle Schätze");
        setNamesByCode.put("dp3", "Rätselhafte Wunder");
        setNamesByCode.put("dp4", "Epische Begegnungen");
        setNamesByCode.put("dp5", "Majestätischer Morgen");
        setNamesByCode.put("dp6", "Erwachte Legenden");
        setNamesByCode.put("dp7", "Sturmtief");
        setNamesByCode.put("pl1", "Platin");
        setNamesByCode.put("pl2", "Aufstieg der Rivalen");
        setNamesByCode.put("pl3", "Ultimative Sieger");
        setNamesByCode.put("pl4", "Arceus");
        setNamesByCode.put("ru1", "Pokémon Rumble");

        // e-Card Series
        setNamesByCode.put("ecard", "e-Card-Serie");
        setNamesByCode.put("sp", "Sample");
        setNamesByCode.put("ecard1", "Expedition");
        setNamesByCode.put("ecard2", "Aquapolis");
        setNamesByCode.put("ecard3", "Skyridge");

        // Best of Series
        setNamesByCode.put("bog", "Best of game");

        // Neo Series
        setNamesByCode.put("neo", "Neo-Serie");
        setNamesByCode.put("neo1", "Neo Genesis");
        setNamesByCode.put("neo2", "Neo Entdeckung");
        setNamesByCode.put("neo3", "Neo Revelation");
        setNamesByCode.put("neo4", "Neo Destiny");
        setNamesByCode.put("si1", "Southern Islands");
        setNamesByCode.put("lc", "Legendary Collection (englisch)");

        // Base Series
        setNamesByCode.put("base", "Basis-Serie");
        setNamesByCode.put("base1", "Basis-Set");
        setNamesByCode.put("base2", "Dschungel");
        setNamesByCode.put("base3", "Fossil");
        setNamesByCode.put("base4", "Base Set 2 (englisch)");
        setNamesByCode.put("base5", "Team Rocket");
        setNamesByCode.put("gym1", "Gym Heroes (englisch)");
        setNamesByCode.put("gym2", "Gym Challenge (englisch)");
        setNamesByCode.put("basep", "Wizards Black Star Promos");

        // Promo
        setNamesByCode.put("wp", "W Promotional");
        setNamesByCode.put("jumbo", "Jumbo cards");

        // EX Series
        setNamesByCode.put("ex", "EX-Zyklus");
        setNamesByCode.put("ex1", "EX Rubin & Saphir");
        setNamesByCode.put("ex2", "EX Sandsturm");
        setNamesByCode.put("ex3", "EX Drache");
        setNamesByCode.put("ex4", "EX Team Magma vs. Team Aqua");
        setNamesByCode.put("ex5", "EX Hidden Legends (englisch)");
        setNamesByCode.put("ex5.5", "Poké Card Creator Pack");
        setNamesByCode.put("ex6", "EX Feuerrot & Blattgrün");
        setNamesByCode.put("ex7", "EX Team Rocket Returns (englisch)");
        setNamesByCode.put("ex8", "EX Deoxys");
        setNamesByCode.put("ex9", "EX Smaragd");
        setNamesByCode.put("ex10", "EX Verborgene Mächte");
        setNamesByCode.put("ex11", "EX Delta Species");
        setNamesByCode.put("ex12", "EX Legend Maker");
        setNamesByCode.put("ex13", "EX Holon Phantoms");
        setNamesByCode.put("ex14", "EX Crystal Guardians");
        setNamesByCode.put("ex15", "EX Dragon Frontiers");
        setNamesByCode.put("ex16", "EX Power Keepers");

        // Nintendo Promos
        setNamesByCode.put("np", "Nintendo Black Star Promos");
        setNamesByCode.put("pop1", "POP-Series 1");
        setNamesByCode.put("pop2", "POP-Series 2");
        setNamesByCode.put("pop3", "POP-Series 3");
        setNamesByCode.put("pop4", "POP-Series 4");
        setNamesByCode.put("pop5", "POP-Series 5");
        setNamesByCode.put("pop6", "POP-Series 6");
        setNamesByCode.put("pop7", "POP-Series 7");
        setNamesByCode.put("pop8", "POP-Series 8");
        setNamesByCode.put("pop9", "POP-Series 9");

        // Special Sets
        setNamesByCode.put("rc", "Radiant Collection");

        // McDonald's Collections
        setNamesByCode.put("2011bw", "McDonald's-Serie 2011 (Schwarz/Weiß)");
        // Keys may start with digits. Lowercasing leaves digits alone, so "2011BW" still finds
        // "2011bw".
        setNamesByCode.put("2014xy", "McDonald's-Serie 2014 (XY)");
        setNamesByCode.put("2015xy", "McDonald's-Serie 2015 (XY)");
        setNamesByCode.put("2016xy", "McDonald's-Serie 2016 (XY)");
        setNamesByCode.put("2017sm", "McDonald's-Serie 2017 (Sonne/Mond)");
        setNamesByCode.put("2018sm", "McDonald's-Serie 2018 (Sonne/Mond)");
        setNamesByCode.put("2019sm", "McDonald's-Serie 2019 (Sonne/Mond)");
        setNamesByCode.put("2021swsh", "McDonald's-Serie 2021 (Schwert/Schild)");

        // Mega-Evolution
        setNamesByCode.put("mee", "Mega-Entwicklung Energien");
        // This group stores only padded codes such as "me01", so the unpadded "me1" returns null.
        setNamesByCode.put("me01", "Mega-Entwicklung");
        setNamesByCode.put("me02", "Fatale-Flammen");
        setNamesByCode.put("me02.5", "Erhabene Helden");
        setNamesByCode.put("me03", "Optimale Ordnung");
        setNamesByCode.put("me04", "Wachsendes Chaos");
        setNamesByCode.put("me05", "Dunkelnacht");
        setNamesByCode.put("me06", "Delta-Herrschaft");
        // HashMap keeps one value per key, so a second put with an existing key would replace the
        // earlier name. No key in this block is put twice.
        setNamesByCode.put("mep", "MEP Black Star Promos");
    }

    /**
     * Lookup für deutschen Set-Namen basierend auf Set-Code.
     *
     * @param setCode Der Set-Code (z.B. "sv04", "swsh1")
     * @return Der deutsche Set-Name oder null, falls nicht gefunden
     */
    public static String lookupSetName(final String setCode) {
        // A null code returns null here, before the toLowerCase call, which would throw a
        // NullPointerException on null. An empty string passes this check, lowercases to "",
        // matches no key and also yields null.
        if (setCode == null) {
            return null;
        }
        // Locale.ROOT keeps lowercasing independent of the device locale. Under a Turkish default
        // locale, "SI1" would lowercase to a dotless "ı" and miss the "si1" key.
        final String id = setCode.toLowerCase(Locale.ROOT);
        // An unknown code such as "sv9" makes HashMap.get return null, and that null is passed
        // straight to the caller.
        return (String) setNamesByCode.get(id);
    }
}
