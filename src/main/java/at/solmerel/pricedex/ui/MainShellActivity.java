/*
 * Hosts the main screen: the Scan, Search and Collection bottom tabs under one toolbar, plus a
 * welcome guide panel and a start overlay. On a fresh launch, onCreate first checks the stored
 * onboarding version and hands off to OnboardingActivity until onboarding has been completed.
 * Otherwise it binds the views, wires the tab, button and menu listeners, and hides the toolbar
 * and tabs behind the overlay until a delayed start task runs. showTab steps the guide through the
 * three tabs and dismissWelcome closes it. The same StoreUpdateHelper instance is shared by
 * onCreate, onResume and onDestroy.
 */
package at.solmerel.pricedex.ui;

import anim.IconSwapAction;

import pending.DelayedAction;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;

import app.dispatch.SuccessHandler;
import app.handlers2.ActionDispatcher;
import app.tasks.TaskRunner;
import app.ui.listeners.MainShellClickListener2;
import app.ui.listeners.MainShellDialogListener;
import app.ui.listeners.MainShellRunnable;
import app.ui.listeners.MenuItemActionListener;
import app.ui.listeners.ShellInsetsListener;

import at.solmerel.pricedex.R;
import at.solmerel.pricedex.data.api.PricedexThreadFactory;
import at.solmerel.pricedex.util.AppUtils;
import at.solmerel.pricedex.util.CacheFlushTask;
import at.solmerel.pricedex.util.PriceUtils;
import at.solmerel.pricedex.util.RandomDiscoveryCache;
import at.solmerel.pricedex.util.StoreUpdateHelper;
import at.solmerel.pricedex.util.UpdateCallbackHolder;

import camera.FailureHandler;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.navigation.NavigationBarView;
import com.google.android.play.core.appupdate.AppUpdateManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MainShellActivity extends AppCompatActivity {
    /**
     * Static, so every instance of this activity shares one worker thread, and tasks submitted to
     * it run one at a time in submission order.
     */
    public static final ExecutorService backgroundExecutor = Executors.newSingleThreadExecutor(new PricedexThreadFactory(6));
    public BottomNavigationView bottomNav;

    public View welcomePanel;

    public View welcomeContent;

    public TextView headlineText;

    public TextView subheadlineText;

    public TextView hintText;

    public ImageView heroImage;

    public View overlayView;

    public MaterialButton primaryButton;

    public MaterialButton secondaryButton;

    /**
     * Guide step shown by showTab, always clamped to 0 (Scan), 1 (Search) or 2 (Collection).
     */
    public int currentTab;

    public MaterialToolbar toolbar;

    public final Handler mainHandler = new android.os.Handler(android.os.Looper.getMainLooper());
    /** Set by the Search tab once its first results are shown. */
    public boolean refreshPending;
    public boolean startNavigationGuide;
    public boolean askFirstCardAfterGuide;
    /**
     * Read by setupToolbar to choose the menu icon; on recreation it is reloaded from the bottom
     * bar's restored selection.
     */
    public int selectedTabId = R.id.menuNavScan;
    public boolean isLoading = false;
    /**
     * Taken from elapsedRealtime, which keeps counting when the wall clock is changed.
     */
    public long startTimeMillis;
    public boolean introAnimationEnabled = false;
    /**
     * Kept in a field so onDestroy can remove it from mainHandler if it has not run yet.
     */
    public DelayedAction pendingStartTask;
    public StoreUpdateHelper inAppReviewHelper;
    public boolean initialized;
    public boolean overlayClosing;

    /**
     * Returns without doing anything until bottomNav and both welcome views are bound. It
     * re-enables the tabs, restores their full alpha after showTab's 0.28 dimming, selects Scan,
     * and then fades the panel and its content out.
     */
    public final void dismissWelcome() {
        if (welcomePanel == null || welcomeContent == null || bottomNav == null) return;

        setTabsEnabled(true);
        int[] tabIds = new int[]{R.id.menuNavSearch, R.id.menuNavScan, R.id.menuNavCollection};
        for (int id : tabIds) {
            View v = bottomNav.findViewById(id);
            if (v != null) v.setAlpha(1f);
        }

        bottomNav.setSelectedItemId(R.id.menuNavScan);
        bottomNav.setElevation(dpToPx(8));

        // Both animations last 160 ms; the content also slides 12 dp down while fading, and each
        // one runs its own end action when it finishes.
        welcomePanel.animate()
                .alpha(0f)
                .setDuration(160)
                .withEndAction(new MainShellRunnable(this, 3))
                .start();

        welcomeContent.animate()
                .alpha(0f)
                .translationY(dpToPx(12))
                .setDuration(160)
                .withEndAction(new MainShellRunnable(this, 4))
                .start();
    }

    public final void showVersionNoticeOnce() {
        if (isFinishing() || isDestroyed()) return;

        android.content.SharedPreferences prefs =
                getSharedPreferences("pricedex_prefs", MODE_PRIVATE);

        String versionKey = "110:1.1.0:dev_notice_20260710";
        String shownKey = "version_notice_shown_token_v2";

        // The notice is shown only once, whatever token was stored before.
        if (prefs.getString(shownKey, null) != null) return;

        // The token is written before the dialog is built, so any later call returns early even if
        // this dialog is closed straight away.
        prefs.edit()
                .putString(shownKey, versionKey)
                .apply();

        MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(this);
        dialogBuilder.setTitle(R.string.version_notice_title);
        dialogBuilder.setMessage(R.string.version_notice_message);
        dialogBuilder.setPositiveButton(R.string.help_send_feedback, new MainShellDialogListener(this, 0));
        dialogBuilder.setNegativeButton(R.string.btn_ok, null);
        dialogBuilder.show();
    }

    /**
     * The plain body receives only the app version. The diagnostics body also receives the Android
     * release with its API level (for example "14 (API 34)") and the manufacturer and model.
     */
    public final void sendFeedbackEmail(boolean includeDiagnostics) {
        String to = getString(R.string.feedback_email);

        String subject = getString(
                includeDiagnostics
                        ? R.string.feedback_email_subject_with_diagnostics
                        : R.string.feedback_email_subject
        );

        String body = includeDiagnostics
                ? getString(
                R.string.feedback_email_body_with_diagnostics,
                "1.1.0 (110)",
                Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")",
                Build.MANUFACTURER + " " + Build.MODEL
        )
                : getString(R.string.feedback_email_body, "1.1.0 (110)");

        // Each part is URI-encoded separately, so spaces, '&' or '?' in the subject or body cannot
        // break the query string.
        android.net.Uri mailto = android.net.Uri.parse(
                "mailto:" + android.net.Uri.encode(to) +
                        "?subject=" + android.net.Uri.encode(subject) +
                        "&body=" + android.net.Uri.encode(body)
        );

        Intent email = new Intent(Intent.ACTION_SENDTO, mailto);
        // The same values are also put as extras, so a handler that reads extras rather than the
        // mailto URI still gets them.
        email.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
        email.putExtra(Intent.EXTRA_SUBJECT, subject);
        email.putExtra(Intent.EXTRA_TEXT, body);

        // A failure to start the chooser (for example, no app can handle it) is reported with a
        // long toast instead of crashing.
        try {
            startActivity(Intent.createChooser(email, getString(R.string.feedback_email_chooser_title)));
        } catch (Throwable e) {
            Toast.makeText(this, R.string.feedback_email_no_app, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Scales by the display density and rounds to the nearest pixel: 12 dp at density 2.75 gives
     * 33 px, and 8 dp at 1.5 gives 12 px.
     */
    public final int dpToPx(int dp) {
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }
    /**
     * Expects bottomNav to be bound; it touches only the three known tab item views and skips any
     * that are not found.
     */
    public final void setTabsEnabled(boolean enabled) {
        int[] tabIds = new int[]{R.id.menuNavSearch, R.id.menuNavScan, R.id.menuNavCollection};
        for (int id : tabIds) {
            View v = bottomNav.findViewById(id);
            if (v != null) {
                v.setEnabled(enabled);
                v.setClickable(enabled);
            }
        }
    }

    public final void showTab(int index) {
        // Out-of-range steps are clamped, so 5 becomes 2 (Collection) and -1 becomes 0 (Scan).
        currentTab = Math.max(0, Math.min(index, 2));

        int targetMenuId;
        int title;
        int subtitle;
        int icon;
        int hint;

        // Step 1 maps to Search and step 2 to Collection; every other value, including 0, falls
        // through to Scan.
        if (currentTab == 1) {
            targetMenuId = R.id.menuNavSearch;
            title = R.string.welcome_search_title;
            subtitle = R.string.welcome_search_subtitle;
            icon = R.drawable.ic_collection_24;
            hint = R.string.welcome_search_hint;
        } else if (currentTab == 2) {
            targetMenuId = R.id.menuNavCollection;
            title = R.string.welcome_collection_title;
            subtitle = R.string.welcome_collection_subtitle;
            icon = R.drawable.ic_bookmark_24;
            hint = R.string.welcome_collection_hint;
        } else {
            targetMenuId = R.id.menuNavScan;
            title = R.string.welcome_scan_title;
            subtitle = R.string.welcome_scan_subtitle;
            icon = R.drawable.ic_photo_camera_backzoom_24;
            hint = R.string.welcome_scan_hint;
        }

        bottomNav.setSelectedItemId(targetMenuId);

        // Highlights the tab of the current guide step and dims the others.
        int[] tabIds = new int[]{R.id.menuNavSearch, R.id.menuNavScan, R.id.menuNavCollection};
        for (int id : tabIds) {
            View v = bottomNav.findViewById(id);
            if (v == null) continue;

            float alpha = id == targetMenuId ? 1f : 0.28f;
            v.animate().alpha(alpha).setDuration(140).start();
        }

        if (headlineText != null) headlineText.setText(title);
        if (subheadlineText != null) subheadlineText.setText(subtitle);
        if (hintText != null) hintText.setText(hint);

        // The hero icon shrinks to 82% and fades out over 90 ms; the icon chosen above goes to the
        // end action that runs once it has vanished.
        if (heroImage != null) {
            heroImage.animate()
                    .alpha(0f)
                    .scaleX(0.82f)
                    .scaleY(0.82f)
                    .setDuration(90)
                    .withEndAction(new IconSwapAction(this, icon, 7))
                    .start();
        }

        // On the last step (Collection) the button shows the collection action text; on the other
        // steps it shows "next".
        if (primaryButton != null) {
            primaryButton.setText(currentTab == 2 ? R.string.welcome_action_collection : R.string.welcome_action_next);
        }
    }

    public final void applyToolbarColors() {
        if (toolbar == null) return;

        toolbar.setBackgroundColor(getColor(R.color.home_navigation_bg));
        toolbar.setTitleTextColor(getColor(R.color.pricedex_ink));
        toolbar.setSubtitleTextColor(getColor(R.color.pricedex_ink));
    }

    /**
     * Returns early when there is no toolbar. Otherwise it reapplies the colors, sets the title
     * and rebuilds the single menu item.
     */
    public final void setupToolbar(String title) {
        if (toolbar == null) return;

        applyToolbarColors();
        toolbar.setTitle(title);

        // Cleared first because onCreate can call this twice, and each call adds an item.
        toolbar.getMenu().clear();

        MenuItem menuItem = toolbar.getMenu().add(R.string.menu_settings);
        // On the Scan tab the item shows the mail icon; on the other tabs it shows the info icon.
        // The icon is then tinted to the ink color.
        menuItem.setIcon(selectedTabId == R.id.menuNavScan
                ? R.drawable.ic_mail_24
                : R.drawable.ic_info_24);
        if (menuItem.getIcon() != null) {
            menuItem.getIcon().setTint(getColor(R.color.pricedex_ink));
        }
        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        menuItem.setOnMenuItemClickListener(new MenuItemActionListener(this, 0));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Checked only on a fresh start: until completeOnboarding has stored version 1, the
        // activity opens onboarding and finishes before any layout is set.
        if (savedInstanceState == null) {
            int savedVersion = getSharedPreferences("pricedex_prefs", MODE_PRIVATE)
                    .getInt("onboarding_version", 0);

            if (savedVersion < 1) {
                startActivity(new Intent(this, OnboardingActivity.class));
                finish();
                return;
            }
        }

        // Lets content draw behind the system bars; the insets listener below then supplies the
        // needed spacing.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);

        setContentView(R.layout.activity_main_shell);

        bottomNav = findViewById(R.id.bottomNav);
        toolbar = findViewById(R.id.mainToolbar);
        overlayView = findViewById(R.id.overlayView);
        welcomePanel = findViewById(R.id.welcomePanel);
        welcomeContent = findViewById(R.id.welcomeContent);
        headlineText = findViewById(R.id.headlineText);
        subheadlineText = findViewById(R.id.subheadlineText);
        hintText = findViewById(R.id.hintText);
        heroImage = findViewById(R.id.heroImage);
        primaryButton = findViewById(R.id.primaryButton);
        secondaryButton = findViewById(R.id.secondaryButton);

        // Both flags are read once and then removed from the intent, so later calls to getIntent()
        // in this activity see false.
        startNavigationGuide = getIntent().getBooleanExtra("start_navigation_guide", false);
        askFirstCardAfterGuide = getIntent().getBooleanExtra("ask_first_card_after_guide", false);
        getIntent().removeExtra("start_navigation_guide");
        getIntent().removeExtra("ask_first_card_after_guide");

        if (primaryButton != null) {
            primaryButton.setOnClickListener(new MainShellClickListener2(this, 0));
        }

        if (secondaryButton != null) {
            secondaryButton.setOnClickListener(new MainShellClickListener2(this, 1));
        }

        android.view.View bottomAppBar = findViewById(R.id.bottomAppBar);
        if (bottomAppBar != null) {
            AppUtils.setLightSystemBars(this, false);

            // A 52 dp bottom base and a 64 dp toolbar height are passed to the insets listener;
            // requestApplyInsets makes it run against the current insets.
            int baseBottomInset = dpToPx(52);
            int originalToolbarHeight = dpToPx(64);

            ShellInsetsListener insetsListener =
                    new ShellInsetsListener(this, baseBottomInset, originalToolbarHeight);

            ViewCompat.setOnApplyWindowInsetsListener(bottomAppBar, insetsListener);
            ViewCompat.requestApplyInsets(bottomAppBar);
        }

        if (bottomNav != null) {
            bottomNav.setLabelVisibilityMode(NavigationBarView.LABEL_VISIBILITY_LABELED);
            bottomNav.setItemHorizontalTranslationEnabled(false);
            bottomNav.setItemBackgroundResource(android.R.color.transparent);
            // Looked up reflectively, as not every Material version has this setter.
            try {
                bottomNav.getClass().getMethod("setItemActiveIndicatorEnabled", boolean.class).invoke(bottomNav, false);
            } catch (ReflectiveOperationException | SecurityException ignored) {
            }
        }

        if (toolbar != null) {
            applyToolbarColors();
            toolbar.setNavigationIcon(null);
            toolbar.getMenu().clear();
        }

        setupToolbar(getString(R.string.app_name));

        inAppReviewHelper = new StoreUpdateHelper(this);
        inAppReviewHelper.requestReviewFlow(false);

        // On a fresh start, Scan is selected after this listener is attached. On recreation, the
        // bottom bar's restored selection is read back and the toolbar title is rebuilt to match
        // it: Search, Collection, or the app name for any other tab.
        bottomNav.setOnItemSelectedListener(new ActionDispatcher(this, 12));

        if (savedInstanceState == null) {
            bottomNav.setSelectedItemId(R.id.menuNavScan);
        } else {
            selectedTabId = bottomNav.getSelectedItemId();

            String restoredTitle;
            if (selectedTabId == R.id.menuNavSearch) {
                restoredTitle = getString(R.string.search);
            } else if (selectedTabId == R.id.menuNavCollection) {
                restoredTitle = getString(R.string.collection);
            } else {
                restoredTitle = getString(R.string.app_name);
            }

            setupToolbar(restoredTitle);
        }

        // The value from AppUtils.getUserId is passed to both the delayed start task and the
        // TaskRunner.
        String appLanguage = AppUtils.getUserId(this);
        isLoading = false;
        if (overlayView != null) {
            // True only when RandomDiscoveryCache reports a fresh cache for the current language
            // and the two display settings.
            introAnimationEnabled = RandomDiscoveryCache.hasFreshCache(this,
                    PriceUtils.getAppLanguage(this),
                    AppUtils.shouldShowVirtualCards(this),
                    AppUtils.shouldShowSpecialCollections(this));
            startTimeMillis = android.os.SystemClock.elapsedRealtime();
            overlayView.setAlpha(1f);
            // A 24 dp elevation and translation Z, together with bringToFront, keep the overlay
            // drawn above its sibling views.
            overlayView.setElevation(24f * getResources().getDisplayMetrics().density);
            overlayView.setTranslationZ(24f * getResources().getDisplayMetrics().density);
            overlayView.bringToFront();
            overlayView.setVisibility(View.VISIBLE);

            View androidSplashView = findViewById(R.id.androidSplashView);
            if (androidSplashView != null) {
                androidSplashView.animate().cancel();
                androidSplashView.setAlpha(1f);
                androidSplashView.setVisibility(View.VISIBLE);
            }
            // The toolbar, splash label and tabs start invisible, and the bottom bar is also
            // disabled, so nothing under the overlay can be tapped.
            if (toolbar != null) toolbar.setAlpha(0f);
            View splashLabelView = findViewById(R.id.splashLabelView);
            if (splashLabelView != null) splashLabelView.setAlpha(0f);
            if (bottomNav != null) {
                bottomNav.setAlpha(0f);
                bottomNav.setEnabled(false);
                bottomNav.setVisibility(View.INVISIBLE);
            }
            // The start task runs 180 ms after onCreate unless onDestroy removes it first.
            pendingStartTask = new DelayedAction(this, appLanguage, 21, false);
            mainHandler.postDelayed(pendingStartTask, 180L);
        }

        // Posted to the decor view, so it runs on the main thread after onCreate has returned
        // rather than during it.
        getWindow().getDecorView().post(new TaskRunner(this, appLanguage, 18));

        // The extra is removed before the 500 ms delayed runnable is posted, so reading the intent
        // again later does not schedule it a second time.
        if (getIntent().getBooleanExtra("open_scanner_after_onboarding", false)) {
            getIntent().removeExtra("open_scanner_after_onboarding");
            mainHandler.postDelayed(new MainShellRunnable(this, 5), 500L);
        }
    }

    @Override
    public final void onDestroy() {
        // Removes the start task if it is still queued, so it cannot run after the activity is
        // destroyed.
        if (pendingStartTask != null) {
            mainHandler.removeCallbacks(pendingStartTask);
            pendingStartTask = null;
        }

        // Any failure in the casts or in unregistering is swallowed, so super.onDestroy() always
        // runs.
        if (inAppReviewHelper != null) {
            try {
                ((AppUpdateManager) inAppReviewHelper.updateManager).unregisterListener((UpdateCallbackHolder) inAppReviewHelper.callback);
            } catch (Throwable ignored) {
            }
        }

        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Posted again on every resume with a 2 s delay. It holds the application context rather
        // than this activity.
        mainHandler.postDelayed(new CacheFlushTask(getApplicationContext(), 6), 2000L);

        // Update checks only run for installs from the Play Store.
        if (inAppReviewHelper != null && "com.android.vending".equals(StoreUpdateHelper.getInstallerPackageName((AppCompatActivity) inAppReviewHelper.activity))) {
            ((AppUpdateManager) inAppReviewHelper.updateManager).getAppUpdateInfo()
                    .addOnSuccessListener(new SuccessHandler(inAppReviewHelper, 20))
                    .addOnFailureListener(new FailureHandler(28));
        }
    }

}
