/*
 * Runs the steps of the main shell's onboarding overlay, each posted as a Runnable with an action
 * code. Action 1 resets tab state and fades the welcome panel and content in above the bottom
 * navigation, with tabs disabled. Actions 3 and 4 hide the panel and the content, and 4 may also
 * ask whether to scan a first card. Several branches end in showVersionNoticeOnce, so the version
 * notice follows the overlay, or replaces it when the overlay's views are missing. Action 0 only
 * marks the activity initialized, and any other code opens the scanner.
 */
package app.ui.listeners;

import at.solmerel.pricedex.R;

import android.content.Intent;
import android.view.View;

import at.solmerel.pricedex.ui.MainShellActivity;
import at.solmerel.pricedex.ui.ScanActivity;
import androidx.appcompat.app.AlertDialog;

public final class MainShellRunnable implements Runnable {
    public final int action;
    public final MainShellActivity activity;

    public MainShellRunnable(final MainShellActivity activity, final int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        final MainShellActivity activity = this.activity;
        switch (this.action) {
            case 0:
                activity.initialized = true;
                return;
            case 1: {
                activity.overlayClosing = false;
                activity.currentTab = 0;
                final View scrim = activity.welcomePanel;
                // All three views are required; if any is null, the overlay is skipped and the
                // version notice is shown instead.
                if (scrim != null && activity.welcomeContent != null && activity.bottomNav != null) {
                    // Fade the overlay in above the navigation
                    scrim.setVisibility(0);
                    activity.welcomeContent.setVisibility(0);
                    activity.welcomePanel.setAlpha(0.0F);
                    activity.welcomeContent.setAlpha(0.0F);
                    activity.welcomeContent.setTranslationY(activity.dpToPx(16));
                    // The content gets 40 dp of elevation and translationZ, and the navigation
                    // gets 32 dp. Together with bringToFront in this order, this keeps the content
                    // on top, the navigation beneath it, and the panel below both.
                    activity.welcomeContent.setElevation(activity.dpToPx(40));
                    activity.welcomeContent.setTranslationZ(activity.dpToPx(40));
                    activity.welcomeContent.setClickable(true);
                    activity.welcomeContent.setFocusable(true);
                    activity.bottomNav.setElevation(activity.dpToPx(32));
                    activity.welcomePanel.bringToFront();
                    activity.bottomNav.bringToFront();
                    activity.welcomeContent.bringToFront();
                    // Tabs remain disabled while the overlay is showing.
                    activity.setTabsEnabled(false);
                    // The panel fades in over 180 ms, while the content fades and slides up over
                    // 220 ms.
                    activity.welcomePanel.animate().alpha(1.0F).setDuration(180L).start();
                    activity.welcomeContent.animate().alpha(1.0F).translationY(0.0F).setDuration(220L).start();
                    activity.showTab(0);
                } else {
                    activity.showVersionNoticeOnce();
                }
                return;
            }
            case 2:
                activity.showVersionNoticeOnce();
                return;
            case 3:
                // 8 is View.GONE.
                activity.welcomePanel.setVisibility(8);
                return;
            case 4:
                activity.welcomeContent.setVisibility(8);
                activity.welcomeContent.setTranslationY(0.0F);
                // The flag is cleared before the prompt is shown, so the prompt appears only once.
                // Its later button maps to MainShellDialogListener action 1 and its scan-now
                // button to action 2.
                if (activity.askFirstCardAfterGuide) {
                    activity.askFirstCardAfterGuide = false;
                    final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle(R.string.onboarding_first_card_title);
                    builder.setMessage(R.string.onboarding_first_card_message);
                    builder.setPositiveButton(R.string.onboarding_first_card_later, new MainShellDialogListener(activity, 1));
                    builder.setNegativeButton(R.string.onboarding_scan_now, new MainShellDialogListener(activity, 2));
                    final MainShellDismissListener dismissListener = new MainShellDismissListener(activity, 0);
                    builder.setOnDismissListener(dismissListener);
                    builder.show();
                } else {
                    activity.showVersionNoticeOnce();
                }
                return;
            default:
                activity.startActivity(new Intent(activity, ScanActivity.class));
                return;
        }
    }
}
