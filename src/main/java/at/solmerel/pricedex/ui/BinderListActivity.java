/*
 * Screen for the binder list, built at runtime in a container, plus static helpers that turn typed
 * input and a checked grid chip into counts. onResume reads the user id into binderName and hands
 * a CacheTask to the binders executor each time the screen is shown. addOption appends tappable
 * rows to container, which onCreate has to look up first.
 */
package at.solmerel.pricedex.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.solmerel.pricedex.R;
import at.solmerel.pricedex.util.AppExecutors;
import at.solmerel.pricedex.util.AppUtils;
import at.solmerel.pricedex.util.BinderStorage;
import at.solmerel.pricedex.util.PriceUtils;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.textfield.TextInputEditText;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.listeners.CacheTask;

public class BinderListActivity extends AppCompatActivity {

    // ── Grid sizes ─────────────────────────────────────────────
    public static final int[][] gridSizes = {
            {3, 3}, {3, 4}, {2, 2}, {4, 4}
    };

    public LinearLayout container;
    public String binderName;

    /**
     * Parses the input as a positive number capped at 60, falling back to 5 when it is not a
     * number or is zero or less. With isPage set, the count of items is first turned into pages by
     * rounding up, e.g. 20 with perPage 9 gives (20 + 8) / 9 = 3.
     */
    public static int parseCount(TextInputEditText input, int perPage, boolean isPage) {
        int total;
        try {
            total = Integer.parseInt(String.valueOf(input.getText()).trim());
        } catch (NumberFormatException ignored) {
            return 5;
        }
        if (total > 0) {
            if (isPage) {
                // accessing the store makes sure BinderStorage is initialised
                // A per-page value of 0 or less yields a single page and avoids dividing by zero.
                if (perPage <= 0) {
                    total = 1;
                } else {
                    total = Math.max(1, (Math.max(0, total) + perPage - 1) / perPage);
                }
            }
            // The cap applies after the page conversion, so 100 items at 1 per page give 60.
            return Math.min(total, 60);
        }
        return 5;
    }

    /**
     * Returns the slots per page of the grid whose chip is checked: the checked id is matched
     * against chipIds, and the matching index picks the gridSizes entry, e.g. the second chip
     * gives 3 × 4 = 12. With no match the index stays 0, which gives 9; chipIds is expected to
     * line up with gridSizes index by index.
     */
    public static int computeBinderCount(ChipGroup g, int[] chipIds) {
        int sel = 0;
        for (int i = 0; i < chipIds.length; i++) {
            // If the same id appears twice, the later index is used.
            if (chipIds[i] == g.getCheckedChipId()) sel = i;
        }
        int[] grid = gridSizes[sel];
        int perPage = grid[0] * grid[1];
        return perPage;
    }

    // ── Helpers ────────────────────────────────────────────────

    @Override
    public final void attachBaseContext(Context newBase) {        PriceUtils.applyAppLanguage(newBase);
        super.attachBaseContext(newBase);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Theme mode is set before super.onCreate so the activity is created with it.
        PriceUtils.applyThemeMode(PriceUtils.getAppTheme(this));
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings);

        MaterialToolbar toolbar = (MaterialToolbar) findViewById(R.id.main_toolbar);
        // The toolbar is used without a null check, so the layout must contain main_toolbar.
        toolbar.setTitle(R.string.binder_list);
        toolbar.setNavigationOnClickListener(v -> finish());

        // Must be set before addOption runs, since addOption both inflates against it and adds to
        // it.
        container = (LinearLayout) findViewById(R.id.settings_sections_container);
    }

    @Override
    public final void onResume() {
        super.onResume();

        // The user id is read again on every resume and passed, with the application context, to a
        // CacheTask on the binders thread.
        binderName = AppUtils.getUserId(this);

        AppExecutors.runOnBindersThread(new CacheTask(this, getApplicationContext(), binderName, 1));
    }

    public final int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    /**
     * A single tappable option row (icon + title + subtitle) inside a vertical container.
     */
    public final View addOption(int iconRes, String title, String subtitle, View.OnClickListener listener) {
        // Inflating with container as parent but without attaching gives the row LinearLayout
        // params; the explicit addView below then attaches it.
        View row = LayoutInflater.from(this).inflate(R.layout.list_setting_item, container, false);

        ((ImageView) row.findViewById(R.id.setting_item_icon)).setImageResource(iconRes);
        ((TextView) row.findViewById(R.id.setting_item_title)).setText(title);
        ((TextView) row.findViewById(R.id.setting_item_subtitle)).setText(subtitle);
        row.setClickable(true);
        row.setFocusable(true);
        row.setOnClickListener(listener);

        container.addView(row);
        return row;
    }

}
