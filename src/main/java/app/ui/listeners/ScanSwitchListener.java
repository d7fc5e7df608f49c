package app.ui.listeners;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import at.solmerel.pricedex.ui.ScanActivity;

import com.google.android.material.materialswitch.MaterialSwitch;

/** Saves the three scan option switches of the scan settings sheet and applies them. */
public final class ScanSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final ScanActivity activity;
    public final MaterialSwitch primary;
    public final MaterialSwitch secondary;
    public final MaterialSwitch tertiary;
    public final SharedPreferences preferences;

    public ScanSwitchListener(ScanActivity activity, MaterialSwitch primary, MaterialSwitch secondary, MaterialSwitch tertiary, SharedPreferences preferences) {
        this.activity = activity;
        this.primary = primary;
        this.secondary = secondary;
        this.tertiary = tertiary;
        this.preferences = preferences;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
        activity.scanOptionPrimary = primary.isChecked();
        activity.scanOptionSecondary = secondary.isChecked();
        activity.scanOptionTertiary = tertiary.isChecked();
        preferences.edit()
                .putBoolean("scan_option_primary", activity.scanOptionPrimary)
                .putBoolean("scan_option_secondary", activity.scanOptionSecondary)
                .putBoolean("scan_option_tertiary", activity.scanOptionTertiary)
                .apply();
        activity.refreshUi();
    }
}
