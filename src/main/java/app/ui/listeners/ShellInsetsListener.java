package app.ui.listeners;

import android.view.View;
import android.view.ViewGroup;

import at.solmerel.pricedex.ui.MainShellActivity;

/**
 * Fits the shell toolbar and bottom navigation to the window insets and returns the insets
 * unchanged.
 */
public final class ShellInsetsListener implements F0.q_2 {
    public final MainShellActivity shell;
    public final int topInset;
    public final int toolbarHeight;

    public ShellInsetsListener(MainShellActivity shell, int topInset, int toolbarHeight) {
        this.shell = shell;
        this.topInset = topInset;
        this.toolbarHeight = toolbarHeight;
    }

    @Override
    public final F0.o0_2 t(View v, F0.o0_2 insets) {
        x0.b_2 i = insets.a.f(7);
        if (this.shell.toolbar != null) {
            o0.e_2 toolbarLp = (o0.e_2)this.shell.toolbar.getLayoutParams();
            toolbarLp.height = this.topInset;
            toolbarLp.topMargin = i.b;
            // The toolbar height is pinned to topInset and pushed down by a margin.
            this.shell.toolbar.setLayoutParams(toolbarLp);
            // Top padding is zeroed so the margin is the only top offset.
            this.shell.toolbar.setPadding(this.shell.toolbar.getPaddingLeft(), 0, this.shell.toolbar.getPaddingRight(), this.shell.toolbar.getPaddingBottom());
        }

        if (this.shell.bottomNav != null) {
            ViewGroup.LayoutParams navLp = this.shell.bottomNav.getLayoutParams();
            // The navigation grows by i.d and pads its bottom by the same amount, e.g.
            // toolbarHeight 56 and i.d 24 give height 80 with padding 24.
            navLp.height = this.toolbarHeight + i.d;
            this.shell.bottomNav.setLayoutParams(navLp);
            this.shell.bottomNav.setPadding(this.shell.bottomNav.getPaddingLeft(), 0, this.shell.bottomNav.getPaddingRight(), i.d);
        }

        return insets;
    }
}
