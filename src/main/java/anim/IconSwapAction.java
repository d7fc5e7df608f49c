package anim;

import at.solmerel.pricedex.ui.MainShellActivity;

/**
 * End action of the guide's hero icon fade-out (kind 7): puts in the new icon and grows it back to
 * full size and opacity.
 */
public final class IconSwapAction implements Runnable {
    public final MainShellActivity activity;
    public final int icon;
    public final int kind;

    public IconSwapAction(MainShellActivity activity, int icon, int kind) {
        this.activity = activity;
        this.icon = icon;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (activity.heroImage == null) return;
        activity.heroImage.setImageResource(icon);
        activity.heroImage.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(140).start();
    }
}
