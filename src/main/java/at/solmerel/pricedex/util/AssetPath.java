package at.solmerel.pricedex.util;

/**
 * One folder on the card asset host: language, series and set code, as in
 * https://assets.tcgdex.net/{lang}/{series}/{code}/symbol.
 */
public final class AssetPath {
    public final String lang;
    public final String series;
    public final String code;

    public AssetPath(String lang, String series, String code) {
        this.lang = lang;
        this.series = series;
        this.code = code;
    }
}
