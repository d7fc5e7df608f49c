package at.solmerel.pricedex.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Bookkeeping of missing card-image reports: the URLs waiting to be sent and
 * the URLs already sent are kept in shared preferences.
 */
public abstract class MissingImageReporter {
    /**
     * TCGdex asset image URLs; capture groups: 1 = language, 2 = set id,
     * 3 = card number.
     */
    public static final Pattern ASSET_URL_PATTERN =
            Pattern.compile("^https://assets\\.tcgdex\\.net/([a-z]{2}(?:-[a-z]{2})?)/[^/]+/([^/]+)/([^/]+)/(?:high|low)\\.\\w+$");

    private static final String PREFS_NAME = "pricedex_missing_image_reports";
    private static final String KEY_PENDING = "pending";
    private static final String SENT_URLS = "sent";

    public static long lastReportTime;

    /** Moves the given URLs from the pending set to the sent set. */
    public static void saveReports(Context context, ArrayList<String> reports) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        // The lock covers the read-modify-write, so concurrent saves in this process don't drop
        // each other's URLs.
        synchronized (MissingImageReporter.class) {
            // Copied because the set returned by getStringSet must not be modified.
            Set<String> pending = new LinkedHashSet<>(
                    prefs.getStringSet(KEY_PENDING, new LinkedHashSet<>()));
            Set<String> sent = new LinkedHashSet<>(
                    prefs.getStringSet(SENT_URLS, new LinkedHashSet<>()));
            pending.removeAll(reports);
            // New URLs are appended after the loaded ones, and trimming removes from the front.
            sent.addAll(reports);
            // Keep only the newest 2000 sent URLs.
            while (sent.size() > 2000) {
                sent.remove(sent.iterator().next());
            }
            // apply writes to disk asynchronously; the in-memory preferences change at once.
            prefs.edit()
                    .putStringSet(KEY_PENDING, pending)
                    .putStringSet(SENT_URLS, sent)
                    .apply();
        }
    }
}
