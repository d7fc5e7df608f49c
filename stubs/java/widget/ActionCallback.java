// Stand-in for a library internal that the first commit merged into app.handlers.MultiTypeHandler
// (an appcompat menu callback, not identified): the member it overrides.
package widget;

import androidx.appcompat.view.menu.MenuBuilder;

public interface ActionCallback {
    void onMenuAttached(MenuBuilder menu);
}
