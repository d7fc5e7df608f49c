/*
 * Filename filter whose prefix test depends on kind: 0 accepts names starting "aqs.", 1 accepts
 * ".ae", 2 accepts "event", and any other value accepts "event" names that do not end in "_".
 */
package app.crashlytics.report;

import java.io.File;
import java.io.FilenameFilter;

public final class SessionFileFilter implements FilenameFilter {
    public final int kind;


    public SessionFileFilter(int i) {
        this.kind = i;
    }


    public final boolean accept(File file, String str) {
        switch (this.kind) {
            case 0:
                return str.startsWith("aqs.");
            case 1:
                return str.startsWith(".ae");
            case 2:
                return str.startsWith("event");
            default:
                // For example, "event7_" passes kind 2 but is rejected here.
                return str.startsWith("event") && !str.endsWith("_");
        }
    }
}
