/*
 * Handles taps on link rows of the about screen. Mode 1 treats the stored string as a package name
 * and opens the system app-details settings page for that package. Every other mode passes the
 * string unchanged to the activity's openLink.
 */
package app.ui.listeners;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import at.solmerel.pricedex.ui.AboutActivity;

public final class AboutLinkClickListener implements View.OnClickListener {
    public final int mode;
    public final AboutActivity activity;
    public final String link;
    public AboutLinkClickListener(AboutActivity activity, String link, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.link = link;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0: {
                activity.openLink(link);
                return;
            }

            case 1: {
                // Here the value is a package name
                try {
                    Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent.setData(Uri.parse("package:" + link));
                    // If no activity can handle the settings intent, the exception is swallowed
                    // and the tap has no visible effect.
                    activity.startActivity(intent);
                } catch (Throwable th) {}
                return;
            }

            // Modes 2, 3 and 4 and the default make the same openLink call as mode 0.
            case 2: {
                activity.openLink(link);
                return;
            }

            case 3: {
                activity.openLink(link);
                return;
            }

            case 4: {
                activity.openLink(link);
                return;
            }

            default: {
                activity.openLink(link);
                return;
            }
        }
    }
}
