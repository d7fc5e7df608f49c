/*
 * Turns a JSON price-history body into a list of PricePoint2 values, one for each day that has a
 * positive price and a yyyy-mm-dd day key, kept in response order. The series argument picks which
 * price field is read.
 */
package at.solmerel.pricedex.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Parses price-history responses into dated price points.
 */
public abstract class PriceHistory {

    public static final Gson gson = new Gson();
    public static volatile long lastUpdated = 0;

    /**
     * Any series other than "trendHolo" reads the trend field. Malformed JSON is not caught, so
     * Gson's exception reaches the caller.
     */
    public static List parseHistory(String body, String series) {
        PriceHistoryResponse resp = body != null
                ? (PriceHistoryResponse) gson.fromJson(body, TypeToken.get(PriceHistoryResponse.class))
                : null;
        // A null body, ok being false or a missing point list all yield an empty, immutable list.
        if (resp == null || !resp.ok || resp.points == null) return Collections.emptyList();

        List points = new ArrayList<>();
        for (PricePoint p : resp.points) {
            if (p == null) continue;
            Double value = "trendHolo".equals(series) ? p.trendHolo : p.trend;
            // Day keys are ISO calendar dates; parse to UTC midnight.
            long time = 0L;
            String day = p.day;
            if (day != null && day.matches("\\d{4}-\\d{2}-\\d{2}")) {
                Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.ROOT);
                // Clearing drops the current time fields so only year, month and day remain; the
                // month is reduced by one because Calendar months start at zero.
                c.clear();
                c.set(Integer.parseInt(day.substring(0, 4)),
                        Integer.parseInt(day.substring(5, 7)) - 1,
                        Integer.parseInt(day.substring(8, 10)));
                time = c.getTimeInMillis();
            }
            // Points with a missing or non-positive value, or whose day did not parse, are
            // skipped.
            if (value != null && !(value <= 0.0) && time > 0) {
                points.add(new PricePoint2(time, value));
            }
        }
        return points;
    }
}
