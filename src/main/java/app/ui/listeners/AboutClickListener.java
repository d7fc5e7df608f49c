/*
 * Routes taps on the about screen's controls to one action, chosen by the mode fixed at
 * construction. The actions are closing the screen, opening the privacy policy, composing a mail,
 * opening another about screen for a named section, expanding the header panel, or asking for
 * confirmation before clearing caches. Each instance serves one control, so the activity creates
 * one listener per mode. The confirmation dialog hands its positive button to
 * GenericDialogClickListener mode 0, and that listener does the clearing.
 */
package app.ui.listeners;

import at.solmerel.pricedex.R;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import at.solmerel.pricedex.ui.AboutActivity;

public final class AboutClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick. Values 0 to 6 each have their own branch, and any other value
     * shows the cache confirmation dialog.
     */
    public final int mode;
    public final AboutActivity activity;
    public AboutClickListener(AboutActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0: {
                activity.finish();
                return;
            }

            case 1: {
                UiHelpers.openPrivacyPolicy(activity);
                return;
            }

            case 2: {
                String email = activity.getString(2131886140);
                try {
                    // SENDTO with a mailto URI limits the choice to mail apps. If none is
                    // installed, startActivity throws, and the catch turns the tap into a
                    // clipboard copy with a toast instead of a crash.
                    activity.startActivity(new Intent("android.intent.action.SENDTO", Uri.parse("mailto:" + email)));
                } catch (Throwable th) {
                    // No mail app available: fall back to copying the address
                    activity.copyToClipboard(email);
                    Toast.makeText(activity, R.string.copied_to_clipboard, Toast.LENGTH_SHORT).show();
                }
                return;
            }

            case 3: {
                // Modes 3 to 5 start AboutActivity again and differ only in the "section" extra
                // they put on the intent.
                Intent intent = new Intent(activity, AboutActivity.class);
                intent.putExtra("section", "app");
                activity.startActivity(intent);
                return;
            }

            case 4: {
                Intent intent = new Intent(activity, AboutActivity.class);
                intent.putExtra("section", "device");
                activity.startActivity(intent);
                return;
            }

            case 5: {
                Intent intent = new Intent(activity, AboutActivity.class);
                intent.putExtra("section", "developer");
                activity.startActivity(intent);
                return;
            }

            case 6: {
                activity.headerPanel.setExpanded(true);
                return;
            }

            default: {
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
                builder.setIcon(2131231020);
                builder.setTitle(2131886110);
                builder.setMessage(activity.getText(2131886108));
                // The positive button delegates to GenericDialogClickListener mode 0. Cancel
                // passes a null listener, so it only dismisses the dialog.
                builder.setPositiveButton(2131886654, new GenericDialogClickListener(activity, 0));
                builder.setNegativeButton(android.R.string.cancel, null);
                builder.show();
                return;
            }
        }
    }
}
