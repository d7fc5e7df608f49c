/*
 * Handles taps on the scan screen's controls, with one listener class serving many buttons. The
 * integer action code picks what a tap does: switching bulk and single mode, toggling the torch,
 * clearing the chosen set, resetting the search, or opening help, language, set-picker, choice and
 * settings dialogs. Any unlisted code looks up a card. Each branch changes fields on the scan
 * activity, stores lasting choices in the "pricedex_prefs" preferences and then asks the activity
 * to redraw.
 */
package app.ui.listeners;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.camera.lifecycle.LifecycleCamera;

import at.solmerel.pricedex.ui.ScanActivity;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.materialswitch.MaterialSwitch;


import labels.SetLabels;

public final class ScanMenuClickListener implements View.OnClickListener {
    /**
     * Fixed at construction; selects the branch in onClick.
     */
    public final int action;
    public final ScanActivity activity;

    public ScanMenuClickListener(ScanActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int action = this.action;
        ScanActivity activity = this.activity;
        switch (action) {
            // Flips bulk mode and saves it as "bulk" or "single" (mode 0 is private preferences).
            // It then unpauses scanning, cancels pending work and clears the search before
            // redrawing, so the new mode starts fresh.
            case 0:
                activity.bulkMode = !activity.bulkMode;
                activity.getSharedPreferences("pricedex_prefs", 0).edit().putString("scan_mode", activity.bulkMode ? "bulk" : "single").apply();
                activity.scanPaused = false;
                activity.cancelPendingWork();
                activity.resetSearchState(false);
                activity.refreshUi();
                return;
            // A bottom sheet holding a section header with a multi-line text body. The spacing
            // comes from dpToPx so it scales with screen density.
            case 1:
                BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(activity);
                ViewGroup viewGroupCreateSectionHeader = activity.createSectionHeader(2131887023);
                TextView textView = new TextView(activity);
                textView.setText(2131887022);
                textView.setTextSize(16.0f);
                textView.setLineSpacing(activity.dpToPx(2), 1.0f);
                textView.setPadding(0, activity.dpToPx(8), 0, activity.dpToPx(10));
                viewGroupCreateSectionHeader.addView(textView);
                bottomSheetDialog.setContentView(viewGroupCreateSectionHeader);
                bottomSheetDialog.show();
                return;
            case 2:
                activity.showLanguagePicker();
                return;
            // The set-picker fragment gets the current search language and "scan_set_picker" as
            // its request key, and the same string is used as its fragment tag.
            case 3:
                String str = activity.searchLanguage;
                SetListFragment setListFragment = new SetListFragment();
                Bundle bundle = new Bundle();
                bundle.putString("lang", str);
                bundle.putString("requestKey", "scan_set_picker");
                setListFragment.setArguments(bundle);
                setListFragment.show(activity.getSupportFragmentManager(), "scan_set_picker");
                return;
            // Does nothing unless a set id or name is present. Otherwise it clears both fields and
            // both stored keys, then resets the search with true.
            case 4:
                if (!TextUtils.isEmpty(activity.setId) || !TextUtils.isEmpty(activity.setName)) {
                    activity.setId = null;
                    activity.setName = null;
                    activity.getSharedPreferences("pricedex_prefs", 0).edit().remove("scan_set_id").remove("scan_set_name").apply();
                    activity.resetSearchState(true);
                    activity.refreshUi();
                    return;
                }
                return;
            // The torch toggles only when a camera is bound, a camera control exists and the
            // camera reports a flash unit. The swapped field holds the torch state. Any Throwable
            // from the camera calls is swallowed, leaving the screen as it was.
            case 5:
                LifecycleCamera lifecycleCamera = activity.boundCamera;
                if (lifecycleCamera != null && activity.cameraControl != null) {
                    try {
                        if (!lifecycleCamera.getCameraInfo().hasFlashUnit()) {
                            return;
                        }
                        activity.swapped = !activity.swapped;
                        activity.cameraControl.enableTorch(activity.swapped);
                        activity.refreshUi();
                        return;
                    } catch (Throwable unused) {
                        return;
                    }
                }
                return;
            // Toggling set-name display also clears the bulk-full and bulk-auto-paused flags
            // before the counter text is rebuilt.
            case 6:
                activity.showSetName = !activity.showSetName;
                activity.bulkFull = false;
                activity.bulkAutoPaused = false;
                activity.updateCounterText();
                activity.refreshUi();
                return;
            // Lists a string-array resource in a dialog. The ItemChoiceListener created with code
            // 7 gets the array and handles the pick. Cancel has no listener, so it only dismisses.
            case 7:
                String[] stringArray = activity.getResources().getStringArray(2130903050);
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
                dialogBuilder.setTitle(2131887027);
                ItemChoiceListener itemChoiceListener = new ItemChoiceListener(activity, stringArray, 7);
                dialogBuilder.setItems(stringArray, itemChoiceListener);
                dialogBuilder.setNegativeButton(android.R.string.cancel, null);
                dialogBuilder.show();
                return;
            // Clears the search and rebuilds the counter without changing mode or set.
            case 8:
                activity.resetSearchState(true);
                activity.updateCounterText();
                activity.refreshUi();
                return;
            // Builds the scan settings sheet in code: a bold title, language and set rows that
            // open further pickers, three switches and a footer note.
            case 9: {
                SharedPreferences preferences = activity.getSharedPreferences("pricedex_prefs", 0);
                BottomSheetDialog settingsDialog = new BottomSheetDialog(activity);
                MaterialSwitch primarySwitch = new MaterialSwitch(activity, null);
                primarySwitch.setText(activity.getString(2131886990));
                primarySwitch.setChecked(activity.scanOptionPrimary);
                MaterialSwitch secondarySwitch = new MaterialSwitch(activity, null);
                secondarySwitch.setText(activity.getString(2131887001));
                secondarySwitch.setChecked(activity.scanOptionSecondary);
                MaterialSwitch tertiarySwitch = new MaterialSwitch(activity, null);
                tertiarySwitch.setText(activity.getString(2131887002));
                tertiarySwitch.setChecked(activity.scanOptionTertiary);
                // Sixteen density-independent pixels, for example 32 px at density 2.0.
                int padding = (int) (activity.getResources().getDisplayMetrics().density * 16.0f);
                LinearLayout content = new LinearLayout(activity);
                // Orientation 1 is vertical, so the rows stack.
                content.setOrientation(1);
                content.setPadding(padding, padding, padding, padding);
                TextView titleView = new TextView(activity);
                titleView.setText(2131887004);
                titleView.setTextSize(22.0f);
                titleView.setTypeface(titleView.getTypeface(), 1);
                titleView.setPadding(0, 0, 0, activity.dpToPx(12));
                content.addView(titleView);
                // Without a stored preference the language follows the search language
                View languageRow = activity.createSettingRow(activity.getString(2131887011),
                        "en".equals(activity.preferredLanguage) ? activity.getString(2131886691)
                        : "de".equals(activity.preferredLanguage) ? activity.getString(2131886689)
                        : "en".equalsIgnoreCase(activity.searchLanguage) ? activity.getString(2131886691) : activity.getString(2131886689));
                // Both rows receive the dialog so their listeners can act on the open sheet; codes
                // 0 and 1 select the row.
                languageRow.setOnClickListener(new SettingsRowClickListener(activity, settingsDialog, 0));
                content.addView(languageRow);
                View setRow = activity.createSettingRow(activity.getString(2131886655), SetLabels.displayName(activity.setName, activity.setId, activity.getString(2131886216)));
                setRow.setOnClickListener(new SettingsRowClickListener(activity, settingsDialog, 1));
                content.addView(setRow);
                content.addView(primarySwitch);
                content.addView(secondarySwitch);
                content.addView(tertiarySwitch);
                TextView footerView = new TextView(activity);
                footerView.setText(activity.getString(2131887168, activity.getString(2131886969), activity.getString(2131886968)));
                footerView.setTextSize(14.0f);
                footerView.setAlpha(0.78f);
                footerView.setPadding(0, activity.dpToPx(14), 0, 0);
                content.addView(footerView);
                // One listener serves all three switches, so it gets every switch and the
                // preferences. It is attached only after setChecked, so setting the initial states
                // does not fire it.
                ScanSwitchListener switchListener = new ScanSwitchListener(activity, primarySwitch, secondarySwitch, tertiarySwitch, preferences);
                primarySwitch.setOnCheckedChangeListener(switchListener);
                secondarySwitch.setOnCheckedChangeListener(switchListener);
                tertiarySwitch.setOnCheckedChangeListener(switchListener);
                settingsDialog.setContentView(content);
                settingsDialog.show();
                return;
            }
            case 10:
                activity.confirmExitBulk();
                return;
            // Any code not listed above, negative ones included, looks up the current card.
            default:
                activity.lookupCard();
                return;
        }
    }
}
