/*
 * Dialog choice handler for settings on a FragmentActivity. Kind 0 saves the chosen theme, applies
 * it and recreates the activity. Any other kind saves or clears the app language, sets the
 * AppCompat application locales and restarts the app from its launch intent. In both, the tapped
 * index is clamped to 0..2 before the choice arrays are read.
 */
package app.ui.listeners;

import android.content.Intent;
import android.content.SharedPreferences;

import androidx.fragment.app.FragmentActivity;

import at.solmerel.pricedex.util.PriceUtils;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.os.LocaleListCompat;

public final class PreferenceChoiceListener implements ItemSelectListener {
    public final int kind;
    public final FragmentActivity host;

    public PreferenceChoiceListener(FragmentActivity fragmentActivity, int i) {
        this.kind = i;
        this.host = fragmentActivity;
    }

    @Override
    public final void onSelect(int index, AlertDialog dialog) {
        switch (this.kind) {
            case 0:
                // Clamping keeps the lookup inside the first three entries: an index of -1 becomes
                // 0 and 5 becomes 2.
                String str = UiHelpers.THEME_CHOICES[Math.max(0, Math.min(index, 2))];
                FragmentActivity activity = this.host;
                SharedPreferences prefs = activity.getSharedPreferences("pricedex_prefs", 0);
                // The theme is saved in pricedex_prefs under app_theme, applied, and only then is
                // the activity recreated.
                prefs.edit().putString("app_theme", str).apply();
                PriceUtils.applyThemeMode(str);
                dialog.dismiss();
                activity.recreate();
                return;
            default:
                String str2 = UiHelpers.APP_LANGUAGE_CODES[Math.max(0, Math.min(index, 2))];
                FragmentActivity activity2 = this.host;
                // The "system" choice removes the saved language and sets an empty locale list;
                // the inner equalsIgnoreCase check also catches other casings, such as "System".
                if ("system".equals(str2)) {
                    activity2.getSharedPreferences("pricedex_prefs", 0).edit().remove("app_lang").apply();
                    AppCompatDelegate.setApplicationLocales(LocaleListCompat.getEmptyLocaleList());
                } else {
                    SharedPreferences sharedPreferences = activity2.getSharedPreferences("pricedex_prefs", 0);
                    if ("system".equalsIgnoreCase(str2)) {
                        sharedPreferences.edit().remove("app_lang").apply();
                        AppCompatDelegate.setApplicationLocales(LocaleListCompat.getEmptyLocaleList());
                    } else {
                        sharedPreferences.edit().putString("app_lang", str2).apply();
                        // Underscores become hyphens to form language tags, so "pt_BR" is applied
                        // as "pt-BR".
                        AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags(str2.replace('_', '-')));
                    }
                }
                dialog.dismiss();
                // Restart from the launcher activity so the new language applies everywhere
                Intent launchIntentForPackage = activity2.getPackageManager().getLaunchIntentForPackage(activity2.getPackageName());
                if (launchIntentForPackage != null) {
                    // These flags clear the existing task so the app starts again from its
                    // launcher. Without a launch intent, only the current activity is recreated.
                    launchIntentForPackage.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    activity2.startActivity(launchIntentForPackage);
                    return;
                }
                activity2.recreate();
                return;
        }
    }
}
