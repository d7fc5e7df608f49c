/*
 * Shows the three premium plans (monthly, yearly and lifetime) and the user's premium state, on
 * top of a BillingManager created in onCreate with ActivityCallbacks. The status line combines the
 * stored premium_enabled flag with the monthlyActive, yearlyActive, lifetimeActive and
 * pendingCancel fields. refreshPlans labels and enables the plan buttons from the product details
 * cached on billing, works out a trial length and a savings figure, and picks the notice text.
 * onResume queries products that are still missing and refreshes purchases, and onDestroy
 * disconnects billing. updateUi, setButtonsEnabled and setLoading redraw parts of the screen on
 * demand.
 */
package at.solmerel.pricedex.ui;

import offers.OfferInfo;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import at.solmerel.pricedex.R;
import at.solmerel.pricedex.util.AppUtils;
import at.solmerel.pricedex.util.BillingManager;
import at.solmerel.pricedex.util.PeriodParser;
import at.solmerel.pricedex.util.PriceUtils;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;

import java.util.Locale;
import java.util.regex.Matcher;

import camera.session.ActivityCallbacks;

import app.ui.listeners.PremiumClickListener;
import app.ui.listeners.PremiumClickListener2;

import com.android.billingclient.api.ProductDetails;

public class PremiumActivity extends AppCompatActivity {

    public TextView statusText;
    public TextView detailText;
    public TextView noticeText;
    public MaterialButton monthlyButton;
    public MaterialButton yearlyButton;
    public MaterialButton manageButton;

    public BillingManager billing;
    /**
     * These plan flags and pendingCancel are read by updateStatus and refreshPlans to pick labels,
     * enabled states and notices.
     */
    public boolean monthlyActive;
    public boolean yearlyActive;
    public boolean lifetimeActive;
    public boolean pendingCancel;
    public boolean unusedFlag;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The theme mode is applied before super.onCreate and before the layout is inflated.
        PriceUtils.applyThemeMode(PriceUtils.getAppTheme(this));
        super.onCreate(savedInstanceState);
        WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView()).setAppearanceLightStatusBars(false);
        setContentView(R.layout.activity_premium);
        AppUtils.applyInsetPadding(findViewById(R.id.root));

        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(new PremiumClickListener(this, 0));
        }

        statusText   = findViewById(R.id.tvPremiumStatus);
        detailText   = findViewById(R.id.tvPremiumDetail);
        noticeText   = findViewById(R.id.tvPremiumNotice);
        monthlyButton = findViewById(R.id.btnMonthly);
        yearlyButton  = findViewById(R.id.btnYearly);
        manageButton  = findViewById(R.id.btnManage);

        findViewById(R.id.btnManageSubscriptions).setOnClickListener(new PremiumClickListener(this, 1));
        findViewById(R.id.btnBillingNotices).setOnClickListener(new PremiumClickListener(this, 2));

        SharedPreferences prefs = AppUtils.entitlementPrefs(this);
        updateStatus(prefs.getBoolean("premium_enabled", false));
        // billing is still null here, so every product reads as null: the buttons show their base
        // labels, stay disabled and drop their click listeners until refreshPlans runs again with
        // loaded products.
        refreshPlans();

        billing = new BillingManager(this, new ActivityCallbacks(this));
        billing.connectBilling();
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (billing != null) {
            // Product details are queried again only on a connected client and only when at least
            // one of the three products is still missing.
            if (billing.billingClient != null && billing.connected
                    && (billing.cachedProduct == null || billing.cachedProductB == null || billing.cachedProductC == null)) {
                billing.queryProductDetails();
            }
            billing.refreshPurchases();
        }
    }

    @Override
    public final void onDestroy() {
        if (billing != null) billing.disconnectBilling();
        super.onDestroy();
    }

    public final void updateStatus(boolean enabled) {
        if (statusText == null) return;
        if (!enabled) {
            // pendingCancel decides whether an inactive state reads as expired or as plain
            // inactive.
            statusText.setText(getString(pendingCancel ? R.string.premium_status_expired : R.string.premium_status_inactive));
            return;
        }
        // The most lasting plan wins: lifetime, then yearly, then monthly, then a generic active
        // text when no plan flag is set.
        if (lifetimeActive) {
            statusText.setText(getString(R.string.premium_status_lifetime));
        } else if (yearlyActive) {
            statusText.setText(getString(R.string.premium_status_yearly));
        } else if (monthlyActive) {
            statusText.setText(getString(R.string.premium_status_monthly));
        } else {
            statusText.setText(getString(R.string.premium_status_active));
        }
    }

    public final void refreshPlans() {
        // A null billing yields null products, which buildOfferInfo receives as they are.
        ProductDetails monthlyProduct = billing == null ? null : billing.cachedProduct;
        ProductDetails yearlyProduct  = billing == null ? null : billing.cachedProductB;
        ProductDetails lifetimeProduct = billing == null ? null : billing.cachedProductC;
        OfferInfo monthly = BillingManager.buildOfferInfo(monthlyProduct);
        OfferInfo yearly  = BillingManager.buildOfferInfo(yearlyProduct);
        OfferInfo lifetime = BillingManager.buildOfferInfo(lifetimeProduct);
        // A plan button is clickable only with a loaded product, without lifetime, and when that
        // plan is not already active.
        boolean hasSubscription = monthlyActive || yearlyActive;

        // Monthly button
        bindPlanButton(monthlyButton, monthlyProduct,
                monthlyActive ? R.string.btn_monthly_active : R.string.btn_monthly,
                monthly == null ? null : getString(R.string.premium_plan_monthly_price, (String) monthly.formattedPrice),
                !lifetimeActive && !monthlyActive);

        // Yearly button — show free trial info if applicable
        bindPlanButton(yearlyButton, yearlyProduct,
                yearlyActive ? R.string.btn_yearly_active : R.string.btn_yearly,
                yearly == null ? null : getString(R.string.premium_plan_yearly_price, (String) yearly.formattedPrice),
                !lifetimeActive && !yearlyActive);

        // Free trial length in days from an ISO period (years, months, weeks, days)
        int trialDays = 0;
        if (yearly != null) {
            String period = (String) yearly.billingPeriod;
            if (period != null) {
                // The period is trimmed and upper-cased and must match the whole pattern;
                // otherwise the trial stays 0 days.
                Matcher matcher = PeriodParser.PERIOD_PATTERN.matcher(period.trim().toUpperCase(Locale.ROOT));
                if (matcher.matches()) {
                    String years = matcher.group(1);
                    String months = matcher.group(2);
                    String weeks = matcher.group(3);
                    String days = matcher.group(4);
                    // Years count as 365 days, months as 30 and weeks as 7: "P1W" gives 7 and
                    // "P1M" gives 30.
                    trialDays = (years == null ? 0 : Integer.parseInt(years)) * 365;
                    trialDays = (months == null ? 0 : Integer.parseInt(months)) * 30 + trialDays;
                    trialDays = (weeks == null ? 0 : Integer.parseInt(weeks)) * 7 + trialDays;
                    trialDays = (days == null ? 0 : Integer.parseInt(days)) + trialDays;
                }
            }
        }
        // This replaces the label set by bindPlanButton, and only while the yearly button is
        // clickable.
        if (trialDays > 0 && !yearlyActive && yearlyButton.isEnabled()) {
            String trialLabel = getResources().getQuantityString(
                    R.plurals.premium_plan_free_trial_days, trialDays, trialDays);
            yearlyButton.setText(getString(R.string.btn_yearly_free_trial,
                    trialLabel, getString(R.string.premium_plan_yearly_price, (String) yearly.formattedPrice)));
        }

        // Manage / Lifetime button
        boolean showManage = lifetimeProduct != null || lifetimeActive;
        // The lifetime button is shown when a lifetime product is loaded or lifetime is already
        // owned.
        manageButton.setVisibility(showManage ? View.VISIBLE : View.GONE);
        bindPlanButton(manageButton, lifetimeProduct,
                lifetimeActive     ? R.string.btn_lifetime_active
                        : hasSubscription ? R.string.btn_manage_play
                        :                   R.string.btn_lifetime,
                lifetime == null ? null : getString(R.string.premium_plan_lifetime_price, (String) lifetime.formattedPrice),
                !lifetimeActive);
        if (lifetimeProduct != null && !lifetimeActive && hasSubscription) {
            // With an active subscription and no lifetime, the click listener set by
            // bindPlanButton is replaced by one built with mode 0.
            manageButton.setOnClickListener(new PremiumClickListener2(this, lifetimeProduct, 0));
        }

        // Detail text: savings % · monthly equivalent from yearly price
        StringBuilder detail = new StringBuilder();
        int savings = 0;
        if (monthly != null && yearly != null) {
            long monthlyMicros = monthly.priceMicros;
            long yearlyMicros = yearly.priceMicros;
            if (monthlyMicros > 0L && yearlyMicros > 0L
                    && ((String) monthly.currencyCode).equals((String) yearly.currencyCode)) {
                // With 4.99 monthly and 39.99 yearly, twelve months cost 59.88, so the saving is
                // about 33.2 percent, floored to 33.
                double twelveMonths = monthlyMicros * 12.0;
                double percent = (twelveMonths - yearlyMicros) / twelveMonths * 100.0;
                // A saving below 1 percent, or a yearly price above twelve months, leaves the
                // figure at 0 and nothing is appended.
                if (!(percent < 1.0)) {
                    savings = (int) Math.floor(percent);
                }
            }
        }
        if (savings > 0) {
            detail.append(getString(R.string.premium_plan_savings_percent, savings));
        }
        if (yearly != null && yearly.priceMicros > 0) {
            if (detail.length() > 0) detail.append(getString(R.string.premium_plan_detail_sep));
            // The yearly price in micros is divided by 12 and by a million, so 39,990,000 micros
            // shows as 3.3325 in the yearly currency format.
            String monthlyEquiv = CardPricesActivity.currencyFormat((String) yearly.currencyCode)
                    .format(yearly.priceMicros / 12.0 / 1_000_000.0);
            detail.append(getString(R.string.premium_plan_monthly_equiv_yearly, monthlyEquiv));
        }
        String detailStr = detail.length() == 0 ? null : detail.toString();
        detailText.setText(detailStr);
        // The details show only to users without a subscription or lifetime access.
        detailText.setVisibility(detailStr != null && !lifetimeActive && !hasSubscription ? View.VISIBLE : View.GONE);

        // Notice text
        if (pendingCancel) {
            // A pending cancellation takes priority over the hint shown when lifetime and a
            // subscription are both active.
            noticeText.setText(R.string.premium_status_canceled);
            noticeText.setVisibility(View.VISIBLE);
        } else if (lifetimeActive && hasSubscription) {
            noticeText.setText(R.string.premium_active_alt_store_hint);
            noticeText.setVisibility(View.VISIBLE);
        } else {
            noticeText.setVisibility(View.GONE);
        }
    }

    /** Status from the stored entitlement, then the plan buttons. */
    public final void updateUi() {
        updateStatus(AppUtils.entitlementPrefs(this).getBoolean("premium_enabled", false));
        refreshPlans();
    }

    /** Disables the plan buttons; enabling binds them again from the loaded products. */
    public final void setButtonsEnabled(boolean enabled) {
        if (enabled) {
            refreshPlans();
            return;
        }
        monthlyButton.setEnabled(false);
        yearlyButton.setEnabled(false);
        manageButton.setEnabled(false);
    }

    /** The status line reads "loading" while a billing request runs. */
    public final void setLoading(boolean loading) {
        if (loading) {
            statusText.setText(R.string.premium_loading);
        } else {
            updateStatus(AppUtils.entitlementPrefs(this).getBoolean("premium_enabled", false));
        }
    }

    public final void openSubscriptions() {
        // With yearly and monthly both active, yearly wins; with neither, the page opens without a
        // product filter.
        String sku = yearlyActive ? "premium_yearly" : (monthlyActive ? "premium_monthly" : null);
        Uri.Builder builder = Uri.parse("https://play.google.com/store/account/subscriptions").buildUpon();
        if (sku != null) {
            builder.appendQueryParameter("sku", sku).appendQueryParameter("package", getPackageName());
        }
        try {
            // A failed start, for instance when no app can open the link, shows a toast instead of
            // crashing.
            startActivity(new Intent(Intent.ACTION_VIEW, builder.build()));
        } catch (RuntimeException e) {
            Toast.makeText(this, R.string.err_nav_failed, Toast.LENGTH_SHORT).show();
        }
    }

    public final void bindPlanButton(MaterialButton button, ProductDetails product, int labelRes, String price, boolean enabled) {
        String base = getString(labelRes);
        button.setText(price != null ? getString(R.string.premium_plan_label, base, price) : base);
        // Without a product, the button is disabled and its listener removed even when enabled is
        // true.
        final boolean canClick = enabled && product != null;
        button.setEnabled(canClick);
        button.setOnClickListener(canClick
                ? new PremiumClickListener2(this, product, 1)
                : null);
    }
}
