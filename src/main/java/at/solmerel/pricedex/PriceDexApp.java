/*
 * Runs once at process start: publishes the application object, converts a stored integer theme
 * choice into the string setting, applies the theme, starts a background thread, and schedules a
 * task on the main thread 900 ms later.
 */
package at.solmerel.pricedex;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import at.solmerel.pricedex.util.PriceUtils;

import app.glide.DeferredInitTask;

import tasks.IndexedTask;

public class PriceDexApp extends Application {
    public static volatile PriceDexApp instance;

    @Override
    public final void onCreate() {
        // Assigned before anything else, so code that reads PriceDexApp.instance, such as
        // SetListCacheRecorder, finds it set.
        instance = this;
        super.onCreate();

        // Migrate the legacy integer theme setting to the string-based one.
        try {
            SharedPreferences prefs = getSharedPreferences("pricedex_prefs", MODE_PRIVATE);
            if (!prefs.contains("app_theme") && prefs.contains("theme_mode")) {
                int oldMode = prefs.getInt("theme_mode", -1);
                // Example: 1 gives "light" and 2 gives "dark"; any other value, including the -1
                // default, gives "system".
                String newMode = oldMode == 1 ? "light" : oldMode == 2 ? "dark" : "system";
                prefs.edit()
                        .putString("app_theme", newMode)
                        .remove("theme_mode")
                        .apply();
            }
        } catch (Throwable ignored) {
        }

        PriceUtils.applyThemeMode(PriceUtils.getAppTheme(this));

        new Thread(new IndexedTask(10), "pricedex-api-warmup").start();

        new Handler(Looper.getMainLooper()).postDelayed(new DeferredInitTask(this, 0), 900L);
    }
}
