package accessibility;

import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.CompoundButton;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

/**
 * Accessibility delegates, chosen by kind. Kind 6: a settings row whose switch is hidden from
 * the row's own semantics announces itself as a switch with the switch's checked state.
 */
public final class SwitchRowDelegate extends AccessibilityDelegateCompat {
    public final CompoundButton toggle;
    public final int kind;

    public SwitchRowDelegate(CompoundButton toggle, int kind) {
        this.toggle = toggle;
        this.kind = kind;
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
        super.onInitializeAccessibilityNodeInfo(host, info);
        info.setClassName("android.widget.Switch");
        info.setCheckable(true);
        info.setChecked(this.toggle.isChecked());
    }

    @Override
    public final void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(host, event);
        event.setChecked(this.toggle.isChecked());
    }
}
