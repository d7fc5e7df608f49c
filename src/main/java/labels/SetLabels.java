package labels;

import android.text.TextUtils;

/** Labels for a chosen set. */
public final class SetLabels {
    private SetLabels() {
    }

    /** The set's name, else its id, else the fallback (e.g. "all sets"). */
    public static String displayName(String name, String id, String fallback) {
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(name.trim())) return name.trim();
        if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(id.trim())) return id.trim();
        return fallback;
    }
}
