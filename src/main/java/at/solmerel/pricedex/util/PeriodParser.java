package at.solmerel.pricedex.util;

import java.util.regex.Pattern;

/** ISO-8601 period such as "P1Y2W": groups 1..4 are years, months, weeks and days. */
public final class PeriodParser {
    public static final Pattern PERIOD_PATTERN = Pattern.compile("^P(?:(\\d+)Y)?(?:(\\d+)M)?(?:(\\d+)W)?(?:(\\d+)D)?$");

    private PeriodParser() {
    }
}
