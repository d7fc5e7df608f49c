package app.ui.listeners;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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

import java.util.WeakHashMap;

import snackbar.ActionClickListener;

/**
 * Settings screen whose rows are always rebuilt from scratch, so they reflect current preferences
 * each time.
 */
public class SettingsFragment extends androidx.fragment.app.r_2 {
    public LinearLayout container;

    @Override
    public final View B(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(2131492943, container, false);
    }

    @Override
    public final void G() {
        A0 = true;
        // The rows are rebuilt on every call here, so values changed in the screens these rows
        // open show up afterwards.
        rebuildRows();
    }

    @Override
    public final void K(View view, Bundle savedInstanceState) {
        O();
        // Until container is set, addRow and addHeader add no views.
        container = (LinearLayout) view.findViewById(2131296953);
    }

    public final View addRow(int iconRes, int settingsTitleRes, CharSequence currentValue) {
        // Inflates one setting row. If container is null, the row is still returned but never
        // shown.
        View row = LayoutInflater.from(O()).inflate(2131492961, container, false);
        ((ImageView) row.findViewById(2131296952)).setImageResource(iconRes);
        ((TextView) row.findViewById(2131296955)).setText(settingsTitleRes);
        ((TextView) row.findViewById(2131296956)).setText(currentValue);
        row.setClickable(true);
        row.setFocusable(true);
        LinearLayout linearLayout = container;
        if (linearLayout != null) {
            linearLayout.addView(row);
        }
        return row;
    }

    public final void rebuildRows() {
        // There is nothing to rebuild before the view exists or while u() is false.
        if (container == null || !u()) {
            return;
        }
        androidx.fragment.app.u_2 manager = N();
        Context context = O();
        // Clears every row first, so repeated calls never duplicate rows.
        container.removeAllViews();
        addHeader(2131887089);
        // Each label array is indexed by indexOf or getThemeIndex, so it needs three entries in
        // the same order as the code list. Any index outside 0 to 2, including -1, throws
        // ArrayIndexOutOfBoundsException.
        String languageLabel = context.getString(new int[]{2131887165, 2131887163, 2131887161}[UiHelpers
                .indexOf(PriceUtils.getAppLanguage(context), UiHelpers.languageCodes)]);
        addActionRow(2131230886, 2131887092, languageLabel, new SettingsClickListener2(manager, 0));
        String themeLabel = context.getString(new int[]{2131887165, 2131886691, 2131886689}[UiHelpers
                .getThemeIndex(context)]);
        addActionRow(2131230913, 2131887081, themeLabel, new SettingsClickListener2(manager, 1));
        String currencyLabel = context.getString(new int[]{2131886551, 2131886552, 2131886553}[UiHelpers
                .indexOf(PriceUtils.getCurrencyMode(context), UiHelpers.currencyCodes)]);
        addActionRow(2131230885, 2131887070, currencyLabel, new ActionClickListener(this, manager, 20));
        addHeader(2131887066);
        addToggleRow(2131230864, 2131886419, r(2131886420), AppUtils.isPrimaryOptionEnabled(context), new ToggleAction(context, 0));
        addToggleRow(2131230933, 2131886417, r(2131886418), AppUtils.isSecondaryOptionEnabled(context), new ToggleAction(context, 1));
        addHeader(2131887090);
        addActionRow(2131231014, 2131887088, r(2131887082), new ActionClickListener(this, PermissionsActivity.class, 19));
        addHeader(2131887086);
        addActionRow(2131231013, 2131887061, r(2131886175), new ActionClickListener(this, AccountActivity.class, 19));
        // When the flag was never set, premium counts as off and the second label is shown.
        boolean premiumEnabled = AppUtils.getPrefs(context).getBoolean("premium_enabled", false);
        int[] premiumLabels = {2131886882, 2131886913};
        addActionRow(2131231031, 2131886182, r(premiumLabels[premiumEnabled ? 0 : 1]), new ActionClickListener(this, PremiumActivity.class, 19));
        addActionRow(2131230884, 2131887062, r(2131887064), new ActionClickListener(this, BackupActivity.class, 19));
        addActionRow(2131231011, 2131887083, r(2131887084), new SettingsClickListener2(manager, 2));
        addHeader(2131887087);
        addActionRow(2131230932, 2131887077, r(2131887078), new ActionClickListener(this, FaqActivity.class, 19));
        addActionRow(2131230949, 2131887067, r(2131887091), new ActionClickListener(this, SupportActivity.class, 19));
        // Read directly from "pricedex_prefs", and treated as on when never set.
        addToggleRow(2131230859, 2131887068, r(2131887069), context.getSharedPreferences("pricedex_prefs", 0).getBoolean("crash_reports_enabled", true), new ToggleAction(context, 2));
        addActionRow(2131231017, 2131886831, r(2131886830), new ActionClickListener(this, context, 21));
        addActionRow(2131230932, 2131886677, r(2131887060), new ActionClickListener(this, AboutActivity.class, 19));
    }

    public final void addActionRow(int iconRes, int labelRes, String value, View.OnClickListener click) {
        View row = addRow(iconRes, labelRes, value);
        row.setOnClickListener(click);
    }

    public final void addHeader(int labelRes) {
        if (container == null) {
            return;
        }
        TextView header = (TextView) LayoutInflater.from(O()).inflate(2131492962, container, false);
        header.setText(labelRes);
        // Marks the header as an accessibility heading.
        WeakHashMap viewTags = F0.M_2.a;
        new F0.z_2(2131297021, Boolean.class, 0, 28, 3).g(header, Boolean.TRUE);
        // The first header loses its top margin, so the list starts flush with the top.
        if (container.getChildCount() == 0) {
            ((ViewGroup.MarginLayoutParams) header.getLayoutParams()).topMargin = 0;
        }
        container.addView(header);
    }

    /**
     * Turns a row into a switch row. A tap anywhere on the row goes through ActionClickListener
     * with the switch and the action.
     */
    public final void addToggleRow(int iconRes, int labelRes, String value, boolean checked, ToggleAction click) {
        View row = addRow(iconRes, labelRes, value);
        MaterialSwitch toggle = (MaterialSwitch) row.findViewById(2131296954);
        // Visibility 8 is View.GONE and 0 is View.VISIBLE.
        row.findViewById(2131296951).setVisibility(8);
        toggle.setVisibility(0);
        toggle.setChecked(checked);
        row.setOnClickListener(new ActionClickListener(toggle, click, 22));
        F0.M_2.l(row, new SwitchRowDelegate(toggle, 6));
    }
}
