// Stand-in for AppCompatDelegateImpl.PanelFeatureState (not public in appcompat).
package compat;

import androidx.appcompat.view.menu.MenuBuilder;

public class PanelState {
    public int featureId;
    public MenuBuilder menu;
    public boolean isOpen;
}
