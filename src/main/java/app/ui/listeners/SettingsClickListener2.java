/*
 * Handles clicks on settings rows: mode 0 opens the theme dialog, mode 1 opens the language
 * dialog, and any other mode opens the privacy policy. Each dialog builds three SetInfo entries
 * and marks as checked the one whose position equals the saved choice's index. The pick goes to a
 * PreferenceChoiceListener with the same mode number.
 */
package app.ui.listeners;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import at.solmerel.pricedex.R;
import at.solmerel.pricedex.util.PriceUtils;

public final class SettingsClickListener2 implements View.OnClickListener {

    public final int mode;
    public final FragmentActivity activity;

    public SettingsClickListener2(FragmentActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (this.mode) {
            case 0:
                {
                    String[] themes = UiHelpers.THEME_CHOICES;
                    FragmentActivity activity = this.activity;
                    // Finds the saved theme in THEME_CHOICES; entries 0, 1 and 2 below are taken
                    // as system, light and dark in that order, and an index outside 0..2 leaves no
                    // entry checked.
                    int checked = UiHelpers.indexOfExact(PriceUtils.getAppTheme(activity), themes);
                    UiHelpers.showInfoDialog(
                            activity,
                            activity.getString(R.string.settings_theme_title),
                            new SetInfo[]{
                                    new SetInfo(
                                            R.drawable.ic_settings_24,
                                            activity.getString(R.string.settings_theme_system),
                                            activity.getString(R.string.settings_theme_system_desc),
                                            checked == 0),
                                    new SetInfo(
                                            R.drawable.ic_brightness_24,
                                            activity.getString(R.string.settings_theme_light),
                                            activity.getString(R.string.settings_theme_light_desc),
                                            checked == 1),
                                    new SetInfo(
                                            R.drawable.ic_nightlight_24,
                                            activity.getString(R.string.settings_theme_dark),
                                            activity.getString(R.string.settings_theme_dark_desc),
                                            checked == 2),
                            },
                            new PreferenceChoiceListener(activity, 0));
                    return;
                }
            case 1:
                {
                    FragmentActivity activity = this.activity;
                    // 0 is the automatic choice, 1 English and 2 German, in the same order as the
                    // entries below; any other value checks none of them.
                    int checked = UiHelpers.savedLanguageIndex(activity);
                    UiHelpers.showInfoDialog(
                            activity,
                            activity.getString(R.string.settings_language_title),
                            new SetInfo[]{
                                    new SetInfo(
                                            activity.getString(R.string.settings_theme_system),
                                            activity.getString(R.string.settings_theme_system_desc),
                                            "AUTO",
                                            checked == 0),
                                    new SetInfo(
                                            activity.getString(R.string.settings_language_en),
                                            activity.getString(R.string.settings_language_en_desc),
                                            "EN",
                                            checked == 1),
                                    new SetInfo(
                                            activity.getString(R.string.settings_language_de),
                                            activity.getString(R.string.settings_language_de_desc),
                                            "DE",
                                            checked == 2),
                            },
                            new PreferenceChoiceListener(activity, 1));
                    return;
                }
            default:
                UiHelpers.openPrivacyPolicy(this.activity);
                return;
        }
    }
}
