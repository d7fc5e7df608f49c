package app.ui.listeners;

import android.view.View;

/**
 * Plain holder for one menu row; every field is final, so changing any value means building a new
 * entry.
 */
public final class MenuEntry {
    public final String title;
    public final String subtitle;
    public final String tag;
    public final int iconRes;
    public final View.OnClickListener listener;
    public final boolean enabled;

    public MenuEntry(String title, String subtitle, String tag, int iconRes, View.OnClickListener listener, boolean enabled) {
        this.title = title;
        this.subtitle = subtitle;
        this.tag = tag;
        this.iconRes = iconRes;
        this.listener = listener;
        this.enabled = enabled;
    }
}
