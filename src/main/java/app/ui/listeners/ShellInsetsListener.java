package app.ui.listeners;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import at.solmerel.pricedex.ui.MainShellActivity;

/**
 * Fits the shell's toolbar and bottom navigation to the system bars each time window insets are
 * applied. The toolbar keeps a fixed height and moves below the status bar. The navigation grows
 * by the bottom inset and pads its content above it.
 */
public final class ShellInsetsListener implements OnApplyWindowInsetsListener {
    public final MainShellActivity shell;
    public final int topInset;
    public final int toolbarHeight;

    public ShellInsetsListener(MainShellActivity shell, int topInset, int toolbarHeight) {
        this.shell = shell;
        this.topInset = topInset;
        this.toolbarHeight = toolbarHeight;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        // Only the system bar insets are used here.
        Insets i = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        if (this.shell.toolbar != null) {
            ViewGroup.MarginLayoutParams toolbarLp = (ViewGroup.MarginLayoutParams)this.shell.toolbar.getLayoutParams();
            toolbarLp.height = this.topInset;
            // The top margin of i.top places the toolbar under the status bar, while its height
            // stays at topInset.
            toolbarLp.topMargin = i.top;
            this.shell.toolbar.setLayoutParams(toolbarLp);
            // The top padding is reset to 0, so the inset is applied only once, as margin and not
            // as padding.
            this.shell.toolbar.setPadding(this.shell.toolbar.getPaddingLeft(), 0, this.shell.toolbar.getPaddingRight(), this.shell.toolbar.getPaddingBottom());
        }

        if (this.shell.bottomNav != null) {
            ViewGroup.LayoutParams navLp = this.shell.bottomNav.getLayoutParams();
            // The navigation grows by i.bottom and pads its bottom by the same amount, e.g.
            // toolbarHeight 56 and i.bottom 24 give height 80 with padding 24.
            navLp.height = this.toolbarHeight + i.bottom;
            this.shell.bottomNav.setLayoutParams(navLp);
            this.shell.bottomNav.setPadding(this.shell.bottomNav.getPaddingLeft(), 0, this.shell.bottomNav.getPaddingRight(), i.bottom);
        }

        // The insets are returned unconsumed, so child views still receive them.
        return insets;
    }
}
