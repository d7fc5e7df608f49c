// Stand-in for AppCompatDelegateImpl's panel state and calls (package-private / private in appcompat), as
// the first commit's app.handlers.MultiTypeHandler (its panel menu-presenter callback) uses them.
package compat;

import android.view.Menu;
import android.view.Window;

public class PanelDelegate {
    public boolean hasActionBar;
    public Window window;
    public boolean destroyed;
    public PanelState[] panels;

    public void callOnPanelClosed(int featureId, PanelState panel, Menu menu) {
        if (window != null && window.getCallback() != null && !destroyed) {
            window.getCallback().onPanelClosed(featureId, menu);
        }
    }

    public void closePanel(PanelState panel, boolean doCallback) {
        panel.isOpen = false;
    }
}
