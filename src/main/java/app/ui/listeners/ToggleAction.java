/*
 * Value holder pairing a Context with an integer kind, passed to toggle rows.
 */
package app.ui.listeners;

import android.content.Context;

public final class ToggleAction {
    public final int kind;
    public final Context context;

    public ToggleAction(Context context, int kind) {
        this.kind = kind;
        this.context = context;
    }
}
