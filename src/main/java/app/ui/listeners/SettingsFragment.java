/*
 * Settings screen that builds its rows in code inside a LinearLayout. onViewCreated looks up the
 * container, and each onResume clears it and rebuilds every header and row, so values read from
 * preferences are refreshed whenever the fragment resumes. Action rows show an icon, a title and a
 * current value and take a click listener, while toggle rows also show a switch set from a stored
 * boolean. Rows are appended in call order, so the order of calls in rebuildRows is the order on
 * screen.
 */
package app.ui.listeners;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import accessibility.SwitchRowDelegate;

import at.solmerel.pricedex.ui.AboutActivity;
import at.solmerel.pricedex.ui.AccountActivity;
import at.solmerel.pricedex.ui.BackupActivity;
import at.solmerel.pricedex.ui.FaqActivity;
import at.solmerel.pricedex.ui.PermissionsActivity;
import at.solmerel.pricedex.ui.PremiumActivity;
import at.solmerel.pricedex.ui.SupportActivity;
import at.solmerel.pricedex.util.AppUtils;
import at.solmerel.pricedex.util.PriceUtils;

import com.google.android.material.materialswitch.MaterialSwitch;

import snackbar.ActionClickListener;

public class SettingsFragment extends Fragment {
    /**
     * Set in onViewCreated and null before then; rebuildRows and addHeader do nothing while it is
     * null.
     */
    public LinearLayout container;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(2131492943, container, false);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // onResume follows onViewCreated in the fragment lifecycle, so the container lookup has
        // already run by this point.
        rebuildRows();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        requireContext();
        container = (LinearLayout) view.findViewById(2131296953);
    }

    public final View addRow(int iconRes, int settingsTitleRes, CharSequence currentValue) {
        // Inflating with attachToRoot false returns the row itself, which is configured and then
        // added below.
        View row = LayoutInflater.from(requireContext()).inflate(2131492961, container, false);
        ((ImageView) row.findViewById(2131296952)).setImageResource(iconRes);
        ((TextView) row.findViewById(2131296955)).setText(settingsTitleRes);
        ((TextView) row.findViewById(2131296956)).setText(currentValue);
        // These make the whole row the touch and focus target for the listener attached later.
        row.setClickable(true);
        row.setFocusable(true);
        LinearLayout linearLayout = container;
        // Without a container the row is still built and returned but never shown.
        if (linearLayout != null) {
            linearLayout.addView(row);
        }
        return row;
    }

    public final void rebuildRows() {
        // The isAdded check guards the requireActivity and requireContext calls below, which throw
        // when the fragment is not attached.
        if (container == null || !isAdded()) {
            return;
        }
        FragmentActivity manager = requireActivity();
        Context context = requireContext();
        // Clearing first stops repeated resumes from stacking duplicate rows and lets addHeader
        // see an empty container for the first header.
        container.removeAllViews();
        addHeader(2131887089);
        // Each label array is indexed by indexOfExact, so it needs three entries in the same
        // order as the code list; a value not in the list shows the first label.
        String themeLabel = context.getString(new int[]{2131887165, 2131887163, 2131887161}[UiHelpers
                .indexOfExact(PriceUtils.getAppTheme(context), UiHelpers.THEME_CHOICES)]);
        addActionRow(2131230886, 2131887092, themeLabel, new SettingsClickListener2(manager, 0));
        String languageLabel = context.getString(new int[]{2131887165, 2131886691, 2131886689}[UiHelpers
                .indexOfExact(PriceUtils.getAppLanguage(context), UiHelpers.APP_LANGUAGE_CODES)]);
        addActionRow(2131230913, 2131887081, languageLabel, new SettingsClickListener2(manager, 1));
        String currencyLabel = context.getString(new int[]{2131886551, 2131886552, 2131886553}[UiHelpers
                .indexOfExact(PriceUtils.getCurrencyMode(context), UiHelpers.CURRENCY_CHOICES)]);
        addActionRow(2131230885, 2131887070, currencyLabel, new ActionClickListener(this, manager, 20));
        addHeader(2131887066);
        addToggleRow(2131230864, 2131886419, getString(2131886420), AppUtils.shouldShowVirtualCards(context), new ToggleAction(context, 0));
        addToggleRow(2131230933, 2131886417, getString(2131886418), AppUtils.shouldShowSpecialCollections(context), new ToggleAction(context, 1));
        addHeader(2131887090);
        addActionRow(2131231014, 2131887088, getString(2131887082), new ActionClickListener(this, PermissionsActivity.class, 19));
        addHeader(2131887086);
        addActionRow(2131231013, 2131887061, getString(2131886175), new ActionClickListener(this, AccountActivity.class, 19));
        // A missing premium_enabled key reads as false and selects the second label; true selects
        // the first.
        boolean premiumEnabled = AppUtils.entitlementPrefs(context).getBoolean("premium_enabled", false);
        int[] premiumLabels = {2131886882, 2131886913};
        addActionRow(2131231031, 2131886182, getString(premiumLabels[premiumEnabled ? 0 : 1]), new ActionClickListener(this, PremiumActivity.class, 19));
        addActionRow(2131230884, 2131887062, getString(2131887064), new ActionClickListener(this, BackupActivity.class, 19));
        addActionRow(2131231011, 2131887083, getString(2131887084), new SettingsClickListener2(manager, 2));
        addHeader(2131887087);
        addActionRow(2131230932, 2131887077, getString(2131887078), new ActionClickListener(this, FaqActivity.class, 19));
        addActionRow(2131230949, 2131887067, getString(2131887091), new ActionClickListener(this, SupportActivity.class, 19));
        // Crash reporting reads as enabled when the key has never been written.
        addToggleRow(2131230859, 2131887068, getString(2131887069), context.getSharedPreferences("pricedex_prefs", 0).getBoolean("crash_reports_enabled", true), new ToggleAction(context, 2));
        addActionRow(2131231017, 2131886831, getString(2131886830), new ActionClickListener(this, context, 21));
        addActionRow(2131230932, 2131886677, getString(2131887060), new ActionClickListener(this, AboutActivity.class, 19));
    }

    public final void addActionRow(int iconRes, int labelRes, String value, View.OnClickListener click) {
        View row = addRow(iconRes, labelRes, value);
        row.setOnClickListener(click);
    }

    public final void addHeader(int labelRes) {
        if (container == null) {
            return;
        }
        TextView header = (TextView) LayoutInflater.from(requireContext()).inflate(2131492962, container, false);
        header.setText(labelRes);
        // Marks the header as an accessibility heading.
        ViewCompat.setAccessibilityHeading(header, true);
        // Only a header added to an empty container loses its top margin, so the first section
        // starts flush at the top.
        if (container.getChildCount() == 0) {
            ((ViewGroup.MarginLayoutParams) header.getLayoutParams()).topMargin = 0;
        }
        container.addView(header);
    }

    public final void addToggleRow(int iconRes, int labelRes, String value, boolean checked, ToggleAction click) {
        View row = addRow(iconRes, labelRes, value);
        MaterialSwitch toggle = (MaterialSwitch) row.findViewById(2131296954);
        // Visibility 8 is View.GONE and 0 is View.VISIBLE, so one view in the row is hidden and
        // the switch is shown.
        row.findViewById(2131296951).setVisibility(8);
        toggle.setVisibility(0);
        toggle.setChecked(checked);
        // Clicks go to the whole row, with the switch and the ToggleAction carried inside the
        // listener, and the same switch is given to the row's accessibility delegate.
        row.setOnClickListener(new ActionClickListener(toggle, click, 22));
        ViewCompat.setAccessibilityDelegate(row, new SwitchRowDelegate(toggle, 6));
    }
}
