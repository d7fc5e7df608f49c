package app.ui.listeners;

import android.view.View;

import at.solmerel.pricedex.ui.ScanActivity;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * A row of the scan settings sheet: kind 0 opens the language picker, any other kind the set
 * filter. The sheet closes first.
 */
public final class SettingsRowClickListener implements View.OnClickListener {
    public final int kind;
    public final ScanActivity activity;
    public final BottomSheetDialog sheet;

    public SettingsRowClickListener(ScanActivity activity, BottomSheetDialog sheet, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.sheet = sheet;
    }

    @Override
    public final void onClick(View view) {
        sheet.dismiss();
        switch (kind) {
            case 0:
                activity.showLanguagePicker();
                return;
            default:
                new ScanMenuClickListener(activity, 3).onClick(view);
        }
    }
}
