package at.solmerel.pricedex.util;

import java.util.List;

/** Collection export snapshot. */
public class CollectionExport {
    /**
     * Fixed defaults, written into every export unless they are changed.
     */
    @Y4.b_2("app") public String app = "pricedex";
    @Y4.b_2("schema") public long schema = 1;
    @Y4.b_2("setId") public String setId;
    @Y4.b_2("setName") public String setName;
    @Y4.b_2("exportedAtMs") public long exportedAtMs;
    @Y4.b_2(alternate = "a", value = "cards") public List<CollectionCard> cards;
    @Y4.b_2("binders") public List<CardBinder> binders;
}
