/*
 * Gson fills these public fields from card-detail JSON, and keys missing from the JSON leave their
 * defaults. SerializedName alternates let camelCase, kebab-case and snake_case spellings fill the
 * same field. Pricing is split into separate Cardmarket and TCGplayer objects.
 */
package at.solmerel.pricedex.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** A fully-parsed card detail. */
public class CardDetail {
    public String id;
    public String name;
    public String image;
    public String category;
    /**
     * Any of the four spellings fills localId, but serialization writes only "localId". If several
     * are present, Gson keeps the last one it reads.
     */
    @SerializedName(value = "localId", alternate = {"localID", "number", "local_id"})
    public String localId;
    public String illustrator;
    public String rarity;
    /**
     * When the key is absent this stays null, not an empty list.
     */
    public List<Integer> dexId;
    public Variants variants;
    @SerializedName(value = "variants_detailed")
    public List<VariantDetail> variantsDetailed;
    public List<Booster> boosters;
    public Pricing pricing;
    public SetBrief set;
    public String updated;
    /**
     * Responses that send "effect" instead of "description" fill the same field.
     */
    @SerializedName(value = "description", alternate = "effect")
    public String description;

    /**
     * The flags are primitive booleans, so a missing key reads as false, the same as an explicit
     * false.
     */
    public static class Variants {
        public boolean normal;
        public boolean reverse;
        public boolean holo;
        public boolean firstEdition;
        /**
         * "wPromo", "wpromo" and "promo" are all accepted.
         */
        @SerializedName(value = "wPromo", alternate = {"wpromo", "promo"})
        public boolean wPromo;
    }

    /**
     * Read from the "variants_detailed" array.
     */
    public static class VariantDetail {
        public String type;
        public ThirdParty thirdParty;
    }

    /**
     * The ids are boxed Integers, so a marketplace with no id stays null rather than 0.
     */
    public static class ThirdParty {
        public Integer tcgplayer;
        public Integer cardmarket;
    }

    public static class Booster {
        public String id;
        public String name;
        public String logo;
        @SerializedName(value = "artwork_front")
        public String artworkFront;
        @SerializedName(value = "artwork_back")
        public String artworkBack;
    }

    /**
     * Either marketplace object is null when the response omits it, so check both before reading
     * prices.
     */
    public static class Pricing {
        public Cardmarket cardmarket;
        public Tcgplayer tcgplayer;

        public static class Cardmarket {
            public String unit;
            public String updated;
            /**
             * Prices are boxed Doubles, so a missing price is null and can't be mistaken for 0.0.
             */
            public Double low;
            public Double trend;
            @SerializedName(value = "avg30")
            public Double avg30;
            @SerializedName(value = "avg7")
            public Double avg7;
            @SerializedName(value = "avg1")
            public Double avg1;
            public Double avg;
            /**
             * The holo and reverse fields take kebab-case first and camelCase as the alternate.
             * Serialization writes the kebab-case key.
             */
            @SerializedName(value = "low-holo", alternate = "lowHolo")
            public Double lowHolo;
            @SerializedName(value = "trend-holo", alternate = "trendHolo")
            public Double trendHolo;
            @SerializedName(value = "avg-holo", alternate = "avgHolo")
            public Double avgHolo;
            @SerializedName(value = "low-reverse", alternate = "lowReverse")
            public Double lowReverse;
            @SerializedName(value = "trend-reverse", alternate = "trendReverse")
            public Double trendReverse;
            @SerializedName(value = "avg-reverse", alternate = "avgReverse")
            public Double avgReverse;
            @SerializedName(value = "avg30-holo", alternate = "avg30Holo")
            public Double avg30Holo;
            @SerializedName(value = "avg7-holo", alternate = "avg7Holo")
            public Double avg7Holo;
            @SerializedName(value = "avg1-holo", alternate = "avg1Holo")
            public Double avg1Holo;
            @SerializedName(value = "idProduct", alternate = "id_product")
            public Integer idProduct;
        }

        /**
         * Each print variant is its own Variant object and is null when that variant has no
         * listing.
         */
        public static class Tcgplayer {
            public String unit;
            public String updated;
            public Pricing.Tcgplayer.Variant normal;
            public Pricing.Tcgplayer.Variant holofoil;
            /**
             * Four spellings fill reverseHolofoil: "reverse-holofoil", "reverse", "reverseHolo"
             * and "reverseHolofoil".
             */
            @SerializedName(value = "reverse-holofoil", alternate = {"reverse", "reverseHolo", "reverseHolofoil"})
            public Pricing.Tcgplayer.Variant reverseHolofoil;
            public Pricing.Tcgplayer.Variant unlimited;
            @SerializedName(value = "unlimited-holofoil", alternate = "unlimitedHolofoil")
            public Pricing.Tcgplayer.Variant unlimitedHolofoil;
            /**
             * "1st-edition" cannot be a Java field name, so the annotation maps it, and
             * "firstEdition" is also accepted.
             */
            @SerializedName(value = "1st-edition", alternate = "firstEdition")
            public Pricing.Tcgplayer.Variant firstEdition;
            @SerializedName(value = "1st-edition-holofoil", alternate = "firstEditionHolofoil")
            public Pricing.Tcgplayer.Variant firstEditionHolofoil;

            /**
             * Each price takes either the long "...Price" key or the short one, for example "low"
             * fills lowPrice.
             */
            public static class Variant {
                @SerializedName(value = "lowPrice", alternate = "low")
                public Double lowPrice;
                @SerializedName(value = "midPrice", alternate = "mid")
                public Double midPrice;
                @SerializedName(value = "highPrice", alternate = "high")
                public Double highPrice;
                @SerializedName(value = "marketPrice", alternate = "market")
                public Double marketPrice;
                @SerializedName(value = "directLowPrice", alternate = "directLow")
                public Double directLowPrice;
                /**
                 * "productId", "productID" and a plain "id" all fill productId.
                 */
                @SerializedName(value = "productId", alternate = {"productID", "id"})
                public Integer productId;
            }
        }
    }
}
