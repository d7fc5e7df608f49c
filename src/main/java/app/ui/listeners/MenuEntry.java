/*
 * Holds the fixed data for one menu row: a section title, a title and subtitle, an icon resource,
 * a click listener and whether a copy control is shown.
 */
package app.ui.listeners;

import android.view.View;

public final class MenuEntry {
    public final String sectionTitle;
    public final String title;
    public final String subtitle;
    public final String tag;
    public final int iconRes;
    public final View.OnClickListener listener;
    public final boolean copyVisible;
    // The same values under the names the copy action reads: label = title, value = subtitle,
    // action = listener.
    public final String label;
    public final String value;
    public final View.OnClickListener action;

    public MenuEntry(String sectionTitle, String title, String subtitle, int iconRes, View.OnClickListener listener, boolean copyVisible) {
        this.sectionTitle = sectionTitle;
        this.title = title;
        this.subtitle = subtitle;
        // tag is set from subtitle, so tag and value always hold the same string.
        this.tag = subtitle;
        this.iconRes = iconRes;
        this.listener = listener;
        this.copyVisible = copyVisible;
        this.label = title;
        this.value = subtitle;
        this.action = listener;
    }
}
