package app.ui.listeners;

import java.util.ArrayList;

/** One FAQ section: id, title, subtitle, icon and its question rows (FaqQuery). */
public final class FaqItem {
    public final String id;
    public final String title;
    public final String subtitle;
    public final int icon;
    public final ArrayList entries;

    public FaqItem(String id, String title, String subtitle, int icon, ArrayList entries) {
        this.id = id;
        this.title = title;
        this.subtitle = subtitle;
        this.icon = icon;
        this.entries = entries;
    }
}
