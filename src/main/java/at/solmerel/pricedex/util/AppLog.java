package at.solmerel.pricedex.util;

import android.content.Context;

import at.solmerel.pricedex.PriceDexApp;

import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/** Rolling in-memory ring buffer of recent log lines, also forwarded to
 * Firebase Crashlytics when reporting is enabled. Entries are flattened to a
 * single line. */
public abstract class AppLog {

    private static final int MAX_LINES = 120;

    /**
     * Guarded by synchronizing on the deque itself. Every read and write must hold that lock.
     */
    public static final ArrayDeque<String> recentLines = new ArrayDeque<>(MAX_LINES);

    // Null until first read, then treated as disabled unless set.
    public static volatile Boolean crashlyticsEnabled;

    /** The Crashlytics instance when reporting is enabled and an application
     * context exists, otherwise null. */
    public static FirebaseCrashlytics crashlytics() {
        // Before the application instance exists this returns null, so early lines reach only the
        // local buffer.
        Context app = PriceDexApp.instance;
        if (app == null || app.getApplicationContext() == null) {
            return null;
        }

        // The first read turns null into FALSE, so reporting happens only after something sets
        // this to TRUE.
        if (crashlyticsEnabled == null) {
            crashlyticsEnabled = Boolean.FALSE;
        }

        if (crashlyticsEnabled) {
            try {
                FirebaseApp firebaseApp = FirebaseApp.getInstance();
                FirebaseCrashlytics instance = firebaseApp.get(FirebaseCrashlytics.class);
                if (instance == null) {
                    throw new NullPointerException("FirebaseCrashlytics component is not present.");
                }
                return instance;
            }
            catch (RuntimeException e) {
                // Firebase unavailable; the in-memory log still works.
            }
        }

        return null;
    }

    /** Appends one formatted line; oldest entry is evicted once full. */
    public static void log(String tag, String message, Throwable error) {
        // A new formatter is built on each call because SimpleDateFormat is not thread-safe.
        // Locale.ROOT keeps the digits ASCII, and the time is local time.
        String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date(System.currentTimeMillis()));
        // Line breaks are replaced so each entry stays on one line. The message must not be null.
        line = line + " [" + tag + "] " + message.replace('\n', ' ').replace('\r', ' ').trim();
        if (error != null) {
            line = line + " | " + error.getClass().getSimpleName();
            if (error.getMessage() != null && !error.getMessage().trim().isEmpty()) {
                line = line + ": " + error.getMessage().trim();
            }
        }

        synchronized (recentLines) {
            // Evicts oldest-first until there is room, so the buffer never holds more than
            // MAX_LINES entries.
            while (recentLines.size() >= MAX_LINES) {
                recentLines.removeFirst();
            }
            recentLines.addLast(line);
        }
    }

    /** Snapshot of the buffer as oldest-first text, one entry per line. */
    public static String dump() {
        synchronized (recentLines) {
            if (recentLines.isEmpty()) {
                return "";
            }

            StringBuilder sb = new StringBuilder();
            // Copied under the lock so the snapshot is consistent with the buffer.
            ArrayList<String> lines = new ArrayList<String>(recentLines);
            for (int i = 0; i < lines.size(); i++) {
                if (i > 0) {
                    sb.append('\n');
                }

                sb.append(lines.get(i));
            }

            return sb.toString();
        }
    }

    /** Logs a key/value pair and forwards it to Crashlytics. */
    public static void logKeyValue(String key, String value) {
        if (value == null) {
            // A null value is recorded as the text "null".
            value = "null";
        }
        log("K", key + "=" + value, null);
        FirebaseCrashlytics c = crashlytics();
        if (c != null) {
            c.setCustomKey(key, value);
        }
    }

    /** Logs a debug message and forwards it to the Crashlytics log. */
    public static void logDebug(String message) {
        log("D", message, null);
        FirebaseCrashlytics c = crashlytics();
        if (c != null) {
            c.log(message);
        }
    }

    /** Logs a message with an optional error; the error is also reported to Crashlytics. */
    public static void logError(String message, Throwable error) {
        // The tag is "E" only when an error is given.
        log(error == null ? "D" : "E", message, error);
        FirebaseCrashlytics c = crashlytics();
        if (c != null) {
            // Only the error's class name reaches Crashlytics in this line. Its message stays in
            // the local buffer.
            String finalMessage = error != null ? message + " | " + error.getClass().getSimpleName() : message;
            c.log(finalMessage);
            if (error != null) {
                c.recordException(error);
            }
        }
    }
}
