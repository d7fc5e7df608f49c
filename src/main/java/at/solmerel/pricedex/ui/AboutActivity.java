/*
 * Builds an About screen at runtime: one grouped detail list (app, device or developer), or, when
 * no known section was passed, three cards that each reopen this activity with a section. onCreate
 * reads the "section" extra once, and populateItems uses it to choose which MenuEntry list to
 * render. addGroupedItems splits a list into runs of equal group titles, addSection draws a header
 * and a card for each run, and createInfoRow turns one MenuEntry into a wired row. A
 * StoreUpdateHelper created in onCreate is used by onResume to request Play update info and by
 * onDestroy to unregister its callback.
 */
package at.solmerel.pricedex.ui;

import app.dispatch.SuccessHandler;

import camera.FailureHandler;

import snackbar.ActionClickListener;

import com.google.android.play.core.appupdate.AppUpdateManager;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import at.solmerel.pricedex.R;
import at.solmerel.pricedex.util.PriceUtils;
import at.solmerel.pricedex.util.StoreUpdateHelper;
import at.solmerel.pricedex.util.UpdateCallbackHolder;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.card.MaterialCardView;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

import app.ui.listeners.AboutClickListener;
import app.ui.listeners.AboutLinkClickListener;
import app.ui.listeners.LongClickHandler;
import app.ui.listeners.MenuEntry;

public class AboutActivity extends AppCompatActivity {
    /**
     * Section key taken from the launching intent's "section" extra; null or an unrecognised value
     * selects the top-level menu of three cards.
     */
    public String section;
    /**
     * Receives every generated view; populateItems does nothing while it is null.
     */
    public LinearLayout sectionContainer;

    public static final int DEFAULT_INDEX;
    /**
     * Created in onCreate and read in onResume and onDestroy, so those callbacks rely on onCreate
     * having run first.
     */
    public StoreUpdateHelper storeHelper;
    public AppBarLayout headerPanel;

    static {
        DEFAULT_INDEX = 0;
    }

    @Override
    public final void attachBaseContext(Context newBase) {
        // The app language is applied to the new base context before super attaches it.
        PriceUtils.applyAppLanguage(newBase);
        super.attachBaseContext(newBase);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Theme mode is set before super.onCreate so the activity is created with it, rather than
        // switching after its views exist.
        PriceUtils.applyThemeMode(PriceUtils.getAppTheme(this));
        super.onCreate(savedInstanceState);

        storeHelper = new StoreUpdateHelper(this);

        setContentView(R.layout.activity_settings);

        Intent intent = getIntent();
        // A missing intent leaves section null, which falls through to the top-level menu both
        // here and in populateItems.
        section = intent == null ? null : intent.getStringExtra("section");

        MaterialToolbar toolbar = (MaterialToolbar) findViewById(R.id.main_toolbar);
        // The title defaults to the general About string and is replaced only for the three known
        // section keys.
        if (toolbar != null) {
            String title = getString(R.string.section_about).toString();
            if ("app".equals(section)) {
                title = getString(R.string.section_about_app).toString();
            } else if ("device".equals(section)) {
                title = getString(R.string.section_about_device).toString();
            } else if ("developer".equals(section)) {
                title = getString(R.string.section_about_developer).toString();
            }

            toolbar.setTitle(title);
            // Closes only this instance, so a detail screen opened from a menu card returns to the
            // menu instance beneath it.
            toolbar.setNavigationOnClickListener(v -> finish());
        }

        headerPanel = (AppBarLayout) findViewById(R.id.appbarLayout);
        sectionContainer = (LinearLayout) findViewById(R.id.settings_sections_container);
        // Rows are built only after sectionContainer is looked up, because populateItems returns
        // early when it is null.
        populateItems();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Runs on every resume, so the update check repeats each time the screen comes back to the
        // foreground.
        StoreUpdateHelper helper = this.storeHelper;
        // Update checks only apply to installs from the Play Store
        if (!"com.android.vending".equals(StoreUpdateHelper.getInstallerPackageName((AppCompatActivity) helper.activity))) {
            return;
        }
        ((AppUpdateManager) helper.updateManager).getAppUpdateInfo()
                .addOnSuccessListener(new SuccessHandler(helper, 20))
                .addOnFailureListener(new FailureHandler(28));
    }

    @Override
    public final void onDestroy() {
        StoreUpdateHelper helper = this.storeHelper;
        // Any error from unregistering is swallowed so that super.onDestroy is still reached.
        try {
            ((AppUpdateManager) helper.updateManager).unregisterListener((UpdateCallbackHolder) helper.callback);
        } catch (Throwable ignored) {
        }
        super.onDestroy();

    }

    public final void populateItems() {
        if (sectionContainer == null) return;

        // Clearing first lets this method run again, as refreshCacheInfo does, without duplicating
        // rows.
        sectionContainer.removeAllViews();

        LayoutInflater inflater = LayoutInflater.from(this);

        PackageInfo packageInfo = null;
        // A failed lookup leaves packageInfo null, and both date rows then show the unknown text
        // instead of a date.
        try {
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (Throwable ignored) {
        }

        // Format installation and update dates
        DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
        String installedDate = packageInfo == null ? getString(R.string.about_value_unknown)
                : dateFormat.format(new Date(packageInfo.firstInstallTime));
        String updatedDate = packageInfo == null ? getString(R.string.about_value_unknown)
                : dateFormat.format(new Date(packageInfo.lastUpdateTime));

        String releasesUrl = getString(R.string.about_value_releases_url);
        String websiteUrl = getString(R.string.about_value_website_url);
        String feedbackUrl = getString(R.string.about_value_feedback_url);
        String issuesUrl = getString(R.string.about_value_issues_url);
        String wikiUrl = getString(R.string.about_value_wiki_url);
        String packageName = getPackageName();
        // Combines the release name and the API level, e.g. release "14" with SDK_INT 34 gives "14
        // (SDK 34)".
        String androidVersion = Build.VERSION.RELEASE + " (SDK " + Build.VERSION.SDK_INT + ")";
        // A null or empty ABI array shows the unknown text; otherwise the ABIs are joined with
        // commas, e.g. "arm64-v8a, armeabi-v7a".
        String deviceAbi = (Build.SUPPORTED_ABIS == null || Build.SUPPORTED_ABIS.length == 0)
                ? getString(R.string.about_value_unknown) : TextUtils.join(", ", Build.SUPPORTED_ABIS);

        // All three lists are built on every call, even though at most one of them is shown.
        ArrayList<MenuEntry> appItems = new ArrayList<>();
        ArrayList<MenuEntry> deviceItems = new ArrayList<>();
        ArrayList<MenuEntry> developerItems = new ArrayList<>();

        String groupAppInfo = getString(R.string.about_group_app_info);
        String groupRelease = getString(R.string.about_group_release);
        String groupInstall = getString(R.string.about_group_install);
        String groupLinks = getString(R.string.about_group_links);
        String groupSource = getString(R.string.about_group_source);
        String groupAndroid = getString(R.string.about_group_android);
        String groupDevice = getString(R.string.about_group_device);
        String groupRuntime = getString(R.string.about_group_runtime);
        String groupDeveloper = getString(R.string.about_group_developer);

        // Consecutive entries sharing a group title end up in one card, so the app list forms five
        // sections: app info (2), release (2), install (3), links (5) and source (3).
        appItems.add(new MenuEntry(groupAppInfo, getString(R.string.about_app_name), getString(R.string.app_name), R.drawable.sym_pricedex, null, false));
        // Falls back to "1.0.0" when the package lookup throws or reports no versionName.
        String versionName = "1.0.0";
        try {
            PackageInfo packageInfoForVersion = getPackageManager().getPackageInfo(getPackageName(), 0);
            if (packageInfoForVersion.versionName != null) {
                versionName = packageInfoForVersion.versionName;
            }
        } catch (Throwable ignored) {
        }
        // A fixed suffix is appended to the version name, e.g. "2.3" becomes "2.3 (110)".
        String version = versionName + " (110)";
        // createInfoRow recognises this row by its listener together with its localised title, and
        // swaps the copy button's icon for it.
        MenuEntry versionEntry = new MenuEntry(groupAppInfo, getString(R.string.about_version), version, R.drawable.categories, new AboutClickListener(this, 6), true);
        appItems.add(versionEntry);
        appItems.add(new MenuEntry(groupRelease, getString(R.string.about_release_channel), "Release", R.drawable.info, null, false));
        appItems.add(new MenuEntry(groupRelease, getString(R.string.about_package_name), packageName, R.drawable.tab3, new AboutLinkClickListener(this, packageName, 1), true));
        appItems.add(new MenuEntry(groupInstall, getString(R.string.about_install_source), StoreUpdateHelper.getInstallerPackageName(this), R.drawable.tab1, null, true));
        appItems.add(new MenuEntry(groupInstall, getString(R.string.about_first_install), installedDate, R.drawable.categories, null, false));
        appItems.add(new MenuEntry(groupInstall, getString(R.string.about_last_update), updatedDate, R.drawable.categories, null, false));
        appItems.add(new MenuEntry(groupLinks, getString(R.string.about_website), websiteUrl, R.drawable.tab3, new AboutLinkClickListener(this, websiteUrl, 2), false));
        appItems.add(new MenuEntry(groupLinks, getString(R.string.about_source_code), releasesUrl, R.drawable.tab3, new AboutLinkClickListener(this, releasesUrl, 3), false));
        appItems.add(new MenuEntry(groupLinks, getString(R.string.about_changelog), getString(R.string.about_changelog_desc), R.drawable.binder, new AboutClickListener(this, 7), false));
        appItems.add(new MenuEntry(groupLinks, getString(R.string.about_license), getString(R.string.about_license_value), R.drawable.tab2, null, true));
        appItems.add(new MenuEntry(groupLinks, getString(R.string.about_privacy), getString(R.string.about_privacy_value), R.drawable.tab2, null, true));
        appItems.add(new MenuEntry(groupSource, getString(R.string.about_report_issue), issuesUrl, R.drawable.tab4, new AboutLinkClickListener(this, issuesUrl, 4), false));
        appItems.add(new MenuEntry(groupSource, getString(R.string.about_wiki), wikiUrl, R.drawable.tab3, new AboutLinkClickListener(this, wikiUrl, 5), false));
        appItems.add(new MenuEntry(groupSource, getString(R.string.about_donate), getString(R.string.about_donate_desc), R.drawable.tab3, new AboutClickListener(this, 1), false));

        deviceItems.add(new MenuEntry(groupAndroid, getString(R.string.about_android_version), androidVersion, R.drawable.info, null, true));
        String securityPatch = Build.VERSION.SECURITY_PATCH == null ? getString(R.string.about_value_unknown) : Build.VERSION.SECURITY_PATCH;
        deviceItems.add(new MenuEntry(groupAndroid, getString(R.string.about_security_patch), securityPatch, R.drawable.tab2, null, true));
        deviceItems.add(new MenuEntry(groupDevice, getString(R.string.about_manufacturer), Build.MANUFACTURER, R.drawable.tab1, null, true));
        deviceItems.add(new MenuEntry(groupDevice, getString(R.string.about_model), Build.MODEL, R.drawable.tab2, null, true));
        // Brand gets its own row only when it differs from the manufacturer ignoring case, so
        // brand "google" with manufacturer "Google" adds no row.
        if (!Build.BRAND.equalsIgnoreCase(Build.MANUFACTURER)) {
            deviceItems.add(new MenuEntry(groupDevice, getString(R.string.about_brand), Build.BRAND, R.drawable.tab1, null, true));
        }
        deviceItems.add(new MenuEntry(groupRuntime, getString(R.string.about_architecture), deviceAbi, R.drawable.cliptext, null, true));
        deviceItems.add(new MenuEntry(groupRuntime, getString(R.string.about_language), java.util.Locale.getDefault().toLanguageTag(), R.drawable.swap, null, true));
        deviceItems.add(new MenuEntry(groupRuntime, getString(R.string.about_fingerprint), Build.FINGERPRINT, R.drawable.cliptext, null, true));

        developerItems.add(new MenuEntry(groupDeveloper, getString(R.string.about_developer_name), getString(R.string.about_developer_name_value), R.drawable.user, null, true));
        developerItems.add(new MenuEntry(groupDeveloper, getString(R.string.about_developer_github), feedbackUrl, R.drawable.tab3, new AboutLinkClickListener(this, feedbackUrl, 0), false));
        developerItems.add(new MenuEntry(groupDeveloper, getString(R.string.settings_about_items_open_source_licenses), getString(R.string.settings_about_items_open_source_licenses_desc), R.drawable.licenses, new AboutClickListener(this, 2), false));

        // Each known section key renders one grouped list and returns; anything else goes on to
        // build the three navigation cards below.
        if ("app".equals(section)) {
            addGroupedItems(inflater, appItems);
            return;
        }

        if ("device".equals(section)) {
            addGroupedItems(inflater, deviceItems);
            return;
        }

        if ("developer".equals(section)) {
            addGroupedItems(inflater, developerItems);
            return;
        }

        ArrayList<MenuEntry> mainItems = new ArrayList<>();
        // Each card starts a new AboutActivity carrying its section key, so the detail screen is a
        // separate instance stacked above this menu.
        mainItems.add(new MenuEntry(null, getString(R.string.section_about_app), getString(R.string.section_about_app_subtitle), R.drawable.sym_pricedex, view -> {
            Intent appIntent = new Intent(AboutActivity.this, AboutActivity.class);
            appIntent.putExtra("section", "app");
            startActivity(appIntent);
        }, false));
        mainItems.add(new MenuEntry(null, getString(R.string.section_about_device), getString(R.string.section_about_device_subtitle), R.drawable.info, view -> {
            Intent deviceIntent = new Intent(AboutActivity.this, AboutActivity.class);
            deviceIntent.putExtra("section", "device");
            startActivity(deviceIntent);
        }, false));
        mainItems.add(new MenuEntry(null, getString(R.string.section_about_developer), getString(R.string.section_about_developer_subtitle), R.drawable.user, view -> {
            Intent developerIntent = new Intent(AboutActivity.this, AboutActivity.class);
            developerIntent.putExtra("section", "developer");
            startActivity(developerIntent);
        }, false));

        for (int i = 0; i < mainItems.size(); i++) {
            MenuEntry menuEntry = mainItems.get(i);

            // Menu cards are built here rather than through addSection, so they get no header, no
            // dividers and no compat padding.
            MaterialCardView card = new MaterialCardView(this);
            card.setCardBackgroundColor(getColor(R.color.info_section_background));
            card.setStrokeColor(getColor(R.color.info_section_outline));
            card.setStrokeWidth(dp(1));
            card.setRadius(dp(20));
            card.setCardElevation(0f);
            card.setUseCompatPadding(false);
            card.setClickable(true);
            card.setFocusable(true);

            LinearLayout cardItemsLayout = new LinearLayout(this);
            cardItemsLayout.setOrientation(LinearLayout.VERTICAL);
            // cardItemsLayout is passed as parent only to supply layout params; the row is
            // attached by the addView call that follows.
            View row = createInfoRow(inflater, cardItemsLayout, menuEntry);
            cardItemsLayout.addView(row);

            card.addView(cardItemsLayout);

            LinearLayout.LayoutParams groupParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            // The first card sits 10dp below the top, and later cards are spaced 24dp apart.
            groupParams.setMargins(0, dp(i == 0 ? 10 : 24), 0, 0);
            sectionContainer.addView(card, groupParams);
        }
    }

    /**
     * Splits entries into runs of consecutive equal sectionTitle values and hands each run to
     * addSection in order, e.g. titles A, A, B, A give three sections: A(2), B(1), A(1). Entries
     * with a null title ahead of the first non-null title join that first titled run; if every
     * title is null, one section with a null header is added; an empty list adds nothing.
     */
    public final void addGroupedItems(LayoutInflater inflater, ArrayList<MenuEntry> entries) {
        String currentSection = null;
        ArrayList<MenuEntry> sectionItems = new ArrayList<>();

        for (MenuEntry entry : entries) {
            // A change of title flushes the finished run before starting a new run with the
            // current entry.
            if (currentSection != null && !TextUtils.equals(currentSection, entry.sectionTitle)) {
                addSection(inflater, currentSection, sectionItems);
                sectionItems = new ArrayList<>();
                currentSection = entry.sectionTitle;
                sectionItems.add(entry);
                continue;
            }

            if (currentSection == null) {
                currentSection = entry.sectionTitle;
            }

            sectionItems.add(entry);
        }

        // Flushes the last run, which the loop itself never does.
        if (!sectionItems.isEmpty()) {
            addSection(inflater, currentSection, sectionItems);
        }
    }

    /**
     * Appends a bold all-caps header and then a card whose rows are separated by divider views,
     * both directly to sectionContainer, so the order of calls sets the on-screen order.
     */
    public final void addSection(LayoutInflater inflater, String title, ArrayList<MenuEntry> entries) {
        TextView header = new TextView(this);
        header.setText(title);
        header.setTextColor(getColor(R.color.surface_green_strong));
        header.setTextSize(12.5f);
        header.setTypeface(android.graphics.Typeface.DEFAULT, android.graphics.Typeface.BOLD);
        header.setAllCaps(true);

        LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // The top margin is 2dp while the container is still empty and 16dp otherwise, so only the
        // first header sits close to the top.
        headerParams.setMargins(dp(4), dp(sectionContainer.getChildCount() == 0 ? 2 : 16), dp(4), dp(5));
        sectionContainer.addView(header, headerParams);

        MaterialCardView card = new MaterialCardView(this);
        card.setCardBackgroundColor(getColor(R.color.info_section_background));
        card.setStrokeColor(getColor(R.color.info_section_outline));
        card.setStrokeWidth(dp(1));
        card.setRadius(dp(20));
        card.setCardElevation(0f);
        card.setUseCompatPadding(true);

        LinearLayout cardItemsLayout = new LinearLayout(this);
        cardItemsLayout.setOrientation(LinearLayout.VERTICAL);
        cardItemsLayout.setPadding(0, dp(6), 0, dp(6));

        for (int i = 0; i < entries.size(); i++) {
            cardItemsLayout.addView(createInfoRow(inflater, cardItemsLayout, entries.get(i)));
            // Dividers go only between rows: three entries get two dividers, and a single entry
            // gets none.
            if (i != entries.size() - 1) {
                cardItemsLayout.addView(inflater.inflate(R.layout.list_setting_divider, cardItemsLayout, false));
            }
        }

        card.addView(cardItemsLayout);

        LinearLayout.LayoutParams groupParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        sectionContainer.addView(card, groupParams);
    }

    /**
     * Inflates and wires one row for entry. The row layout must contain settings_root and the
     * title, subtitle and copy views, because only the icon is checked for null.
     */
    public final View createInfoRow(LayoutInflater inflater, LinearLayout parent, MenuEntry entry) {
        View row = inflater.inflate(R.layout.item_about_info, parent, false);
        View bg = row.findViewById(R.id.settings_root);
        ImageView icon = (ImageView) row.findViewById(R.id.about_item_icon);
        TextView title = (TextView) row.findViewById(R.id.about_item_title);
        TextView subtitle = (TextView) row.findViewById(R.id.about_item_subtitle);
        ImageButton copy = (ImageButton) row.findViewById(R.id.about_item_copy);

        if (icon != null) {
            icon.setImageResource(entry.iconRes);
        }
        title.setText(entry.title);
        subtitle.setText(entry.subtitle);
        subtitle.setAlpha(0.72f);

        bg.setClickable(entry.listener != null);
        bg.setOnClickListener(entry.listener);

        // With a listener, text selection is turned off and the same listener is set on the row,
        // icon, title and subtitle, so a tap on any part runs it.
        if (entry.listener != null) {
            title.setTextIsSelectable(false);
            subtitle.setTextIsSelectable(false);
            row.setOnClickListener(entry.listener);
            if (icon != null) {
                icon.setOnClickListener(entry.listener);
            }
            title.setOnClickListener(entry.listener);
            subtitle.setOnClickListener(entry.listener);
        }

        // The long-click handler is attached to every row, whether or not it has a click listener.
        bg.setOnLongClickListener(new LongClickHandler(this, entry, 0));

        // The copy button has three states: copy rows show it with an ActionClickListener, other
        // clickable rows reuse it as a forward arrow that runs the row's listener, and plain rows
        // hide it.
        if (entry.copyVisible) {
            copy.setVisibility(View.VISIBLE);
            // The version row is detected by having a listener and a title equal to the localised
            // version label; it then shows the categories icon instead of cliptext.
            boolean isVersionRow = entry.listener != null && entry.title.equals(getString(R.string.about_version));
            int iconRes = isVersionRow ? R.drawable.categories : R.drawable.cliptext;
            copy.setImageResource(iconRes);
            copy.setOnClickListener(new ActionClickListener(this, entry, 1));
        } else if (entry.listener != null) {
            copy.setVisibility(View.VISIBLE);
            copy.setImageResource(R.drawable.forward);
            copy.setOnClickListener(entry.listener);
        } else {
            copy.setVisibility(View.GONE);
        }

        return row;
    }

    public final void copyToClipboard(String value) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // A null value is copied as an empty string, under the fixed clip label "Pricedex".
        clipboard.setPrimaryClip(ClipData.newPlainText("Pricedex", value == null ? "" : value));
    }

    public final void openLink(String url) {
        // Null or blank input returns without opening anything.
        if (url == null) return;
        String trimmedUrl = url.trim();
        if (trimmedUrl.isEmpty()) return;

        String normalizedUrl = trimmedUrl.startsWith("http://") || trimmedUrl.startsWith("https://")
                ? trimmedUrl
                : "https://" + trimmedUrl;

        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(normalizedUrl)));
        } catch (Throwable e) {
            Toast.makeText(this, url, Toast.LENGTH_SHORT).show();
        }
    }

    /** After the caches were cleared the rows are built again. */
    public final void refreshCacheInfo() {
        populateItems();
    }

    /**
     * Converts dp to pixels with rounding, e.g. 20 at density 2.625 gives 52.5, which rounds to
     * 53.
     */
    public final int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
