/*
 * Shows collection statistics: the toolbar gets a title, a navigation listener and a refresh menu
 * item. Each resume hands a StatsTask to the collection thread with the application context and
 * current user id. renderLanguageStats, addStatRow, setCountText and addEmptyMessage turn counts
 * into rows with a label, a count text and a progress bar, or into a placeholder when there is
 * nothing to show.
 */
package at.solmerel.pricedex.ui;

import com.google.android.material.color.MaterialColors;

import androidx.core.view.WindowCompat;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.solmerel.pricedex.R;
import at.solmerel.pricedex.util.AppExecutors;
import at.solmerel.pricedex.util.PriceUtils;
import at.solmerel.pricedex.util.AppUtils;

import clicks.NavigationClickListener;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.progressindicator.LinearProgressIndicator;

import androidx.appcompat.app.AppCompatActivity;

import tasks.StatsTask;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class CollectionStatisticsActivity extends AppCompatActivity {
    public static final int DEFAULT_COUNT = 0;

    @Override
    public final void attachBaseContext(Context newBase) {
        // Applies the language setting to the context before super attaches it.
        PriceUtils.applyAppLanguage(newBase);
        super.attachBaseContext(newBase);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        setContentView(R.layout.activity_collection_statistics);
        AppUtils.applyInsetPadding(findViewById(R.id.root));

        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.statistics_title);
        toolbar.setNavigationOnClickListener(new NavigationClickListener(this, 8));

        // The item is only added to the menu here; its click handling is not set in this method.
        MenuItem refreshItem = toolbar.getMenu().add(R.string.refresh);
        refreshItem.setIcon(R.drawable.ic_cached);
        refreshItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
    }

    @Override
    public final void onResume() {
        super.onResume();
        Context appContext = getApplicationContext();
        String userId = AppUtils.getUserId(this);
        // Statistics are recomputed off the main thread on every resume, so they reflect changes
        // made on other screens.
        AppExecutors.runOnCollectionThread(new StatsTask(this, appContext, userId, 21));
    }

    /**
     * Clears the container first, so repeated calls never stack rows. An empty map or a total of 0
     * or less shows the placeholder instead, which also avoids dividing by zero.
     */
    public final void renderLanguageStats(LinearLayout container, LinkedHashMap<String, Integer> counts, int totalCards, boolean isLanguageCollection) {
        container.removeAllViews();
        if (counts.isEmpty() || totalCards <= 0) {
            addEmptyMessage(container);
            return;
        }
        for (Map.Entry<String, Integer> entry : counts.entrySet()) {
            String label = entry.getKey();
            String displayName;
            if (isLanguageCollection) {
                // For a language collection, an empty key shows "unknown", keys starting with "de"
                // or "en" use app strings, and other tags use the locale's display language. If
                // that is empty or equals the tag, the tag is shown upper-cased, so "xx" becomes
                // "XX".
                if (label.isEmpty()) {
                    displayName = getString(R.string.unknown);
                } else if (label.startsWith("de")) {
                    displayName = getString(R.string.lang_de);
                } else if (label.startsWith("en")) {
                    displayName = getString(R.string.lang_en);
                } else {
                    displayName = Locale.forLanguageTag(label).getDisplayLanguage();
                    if (displayName.isEmpty() || displayName.equalsIgnoreCase(label)) {
                        displayName = label.toUpperCase(Locale.ROOT);
                    }
                }
            } else {
                displayName = label.isEmpty() ? getString(R.string.unknown) : label.toUpperCase(Locale.ROOT);
            }
            // Each row shows a plural count and its share of totalCards; for example, 30 of 120
            // gives 0.25.
            addStatRow(container, displayName, getResources().getQuantityString(R.plurals.stats_set_card_count, entry.getValue(), entry.getValue()), (float) entry.getValue() / totalCards);
        }
    }

    public final void addStatRow(LinearLayout container, String label, String countText, float percentage) {
        View row = LayoutInflater.from(this).inflate(R.layout.row_stat_progress_item, container, false);
        ((TextView) row.findViewById(R.id.statLabelTextView)).setText(label);
        ((TextView) row.findViewById(R.id.statValueTextView)).setText(countText);
        
        LinearProgressIndicator progress = row.findViewById(R.id.statProgressBar);
        // A negative share hides the bar instead of drawing it.
        if (percentage < 0) {
            progress.setVisibility(View.GONE);
        } else {
            // The share is clamped to 1 and scaled by 1000, so 0.25 becomes 250 and 1.3 becomes
            // 1000; it is set without animation.
            progress.setProgressCompat(Math.round(Math.min(1f, percentage) * 1000), false);
        }
        container.addView(row);
    }

    public final void setCountText(int viewId, int value) {
        ((TextView) findViewById(viewId)).setText(String.valueOf(value));
    }

    public final void addEmptyMessage(LinearLayout container) {
        TextView tv = new TextView(this);
        tv.setText(R.string.empty_placeholder);
        tv.setTextAppearance(R.style.TextAppearance_Material3_BodyMedium);
        tv.setTextColor(MaterialColors.getColor(container, R.attr.colorOnSurfaceVariant));
        // The top padding is 8 dp converted to pixels; at density 2.0 that is 16 px.
        int p = Math.round(getResources().getDisplayMetrics().density * 8);
        tv.setPadding(0, p, 0, 0);
        container.addView(tv);
    }
}
