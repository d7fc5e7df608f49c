/*
 * Reacts to choices made on the collection set screen. As a SelectionListener, mode 0 applies a
 * sort order, and any other mode applies a view mode that sets the grid's column count. Both modes
 * also write the value to SharedPreferences so it is kept for later visits. As the toolbar menu
 * listener it handles only the export item, which is gated behind the premium_enabled entitlement.
 * When allowed, it opens a bottom sheet whose buttons each get an ExportOptionClickListener
 * sharing the same chip group and dialog.
 */
package app.ui.listeners;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import at.solmerel.pricedex.R;
import at.solmerel.pricedex.ui.CollectionSetActivity;
import at.solmerel.pricedex.util.AppUtils;
import at.solmerel.pricedex.util.PriceUtils;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.ChipGroup;

import java.util.HashMap;

public final class CollectionSetMenuListener implements SelectionListener, Toolbar.OnMenuItemClickListener {
    public final int mode;
    public final CollectionSetActivity activity;

    public CollectionSetMenuListener(CollectionSetActivity collectionSetActivity, int mode) {
        this.mode = mode;
        this.activity = collectionSetActivity;
    }

    @Override
    public final void onSelected(int value) {
        switch (mode) {
            case 0:
                CollectionSetActivity activity = this.activity;
                // The field is set before refreshSummary so the refresh sorts with the new value.
                // apply writes the preference asynchronously.
                activity.sortMode = value;
                activity.getSharedPreferences("pricedex_ui", 0).edit().putInt(activity.sortPrefKey(), activity.sortMode).apply();
                // The visible row limit is reset to 60 and the grid scrolled to the top, so a new
                // order starts from its first rows.
                activity.visibleRowLimit = 60;
                activity.refreshSummary();
                activity.cardGrid.scrollToPosition(0);
                return;
            default:
                CollectionSetActivity activity2 = this.activity;
                activity2.viewMode = value;
                activity2.getSharedPreferences("pricedex_view_modes", 0).edit().putInt("collection_set", value).apply();
                RecyclerView recyclerView = activity2.cardGrid;
                // The adapter is detached before the layout manager is swapped and attached again
                // afterwards. This makes the grid drop its current item views and lay every item
                // out again with the new column count.
                recyclerView.setAdapter(null);
                RecyclerView recyclerView2 = activity2.cardGrid;
                int widthPixels = activity2.getResources().getDisplayMetrics().widthPixels;
                float density = activity2.getResources().getDisplayMetrics().density;
                int colCount = PriceUtils.columnCountFor(activity2, activity2.viewMode);
                recyclerView2.setLayoutManager(new GridLayoutManager(activity2, colCount));
                activity2.cardGrid.setAdapter(activity2.cardAdapter);
                activity2.updateFilterChips();
                return;
        }
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        // Returning false for other items leaves them to other handlers.
        if (menuItem.getItemId() != R.id.menu_export_collection) {
            return false;
        }
        CollectionSetActivity activity = this.activity;
        // Without the premium_enabled entitlement flag, an info dialog is shown and the click is
        // still reported as handled.
        if (!AppUtils.entitlementPrefs(activity).getBoolean("premium_enabled", false)) {
            AppUtils.showInfoDialog(activity, activity.getString(R.string.settings_pro_feature));
            return true;
        }
        BottomSheetDialog dialog = new BottomSheetDialog(activity);
        // A throwaway FrameLayout parent with attachToRoot false lets the inflater apply the
        // root's layout params without adding it to any view.
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_export_preset, new FrameLayout(activity), false);
        TextView titleView = (TextView) view.findViewById(R.id.exportPresetTitle);
        TextView hintView = (TextView) view.findViewById(R.id.exportPresetHint);
        TextView pillView = (TextView) view.findViewById(R.id.exportPresetPill);
        ChipGroup chipGroup = (ChipGroup) view.findViewById(R.id.exportFieldChips);
        View firstButton = (MaterialButton) view.findViewById(R.id.btnExportBinderShare);
        View secondButton = (MaterialButton) view.findViewById(R.id.btnExportCsv);
        View thirdButton = (MaterialButton) view.findViewById(R.id.btnExportTcg);
        View fourthButton = (MaterialButton) view.findViewById(R.id.btnExportPrint);
        // The hint shows the set name, or the collection_set_set_name_fallback string chosen
        // through firstNonEmpty.
        String name = AppUtils.firstNonEmpty(activity.setName, activity.getString(R.string.collection_set_set_name_fallback));
        // Title, hint, pill and chip group are null-checked here. The first three buttons are not,
        // so the layout must contain them.
        if (titleView != null) {
            titleView.setText(activity.getString(R.string.collection_set_export_title));
        }
        if (hintView != null) {
            hintView.setText(name);
        }
        if (pillView != null) {
            pillView.setVisibility(0);
        }
        if (chipGroup != null) {
            chipGroup.setVisibility(0);
            if (chipGroup.findViewById(R.id.chipFieldSet) != null) {
                chipGroup.check(R.id.chipFieldSet);
            }
        }
        // Modes 0 to 3 go to the share, CSV, TCG and print buttons, and only the print button is
        // optional.
        firstButton.setOnClickListener(new ExportOptionClickListener(activity, chipGroup, dialog, 0));
        secondButton.setOnClickListener(new ExportOptionClickListener(activity, chipGroup, dialog, 1));
        thirdButton.setOnClickListener(new ExportOptionClickListener(activity, chipGroup, dialog, 2));
        if (fourthButton != null) {
            fourthButton.setOnClickListener(new ExportOptionClickListener(activity, chipGroup, dialog, 3));
        }
        dialog.setContentView(view);
        dialog.show();
        return true;
    }
}
