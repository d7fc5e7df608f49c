/*
 * Runs the first-start walkthrough: four pages, with indicator dots, three action buttons, swipe
 * navigation and a currency choice. onCreate builds the page list, wires the buttons and the swipe
 * detector, preselects the currency chip and shows the saved or first page. showPage either
 * applies a page at once or slides the old one out before applying the new one. completeOnboarding
 * stores onboarding version 1, which MainShellActivity.onCreate checks, and then opens that
 * activity with its guide flags.
 */
package at.solmerel.pricedex.ui;

import touch.Accepter;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;

import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.handlers2.ActionDispatcher;
import app.ui.listeners.ActivityUiUpdater;
import app.ui.listeners.ColorScheme;
import app.ui.listeners.DelayedSlideAction;
import app.ui.listeners.OnboardingNavListener;

import at.solmerel.pricedex.R;
import at.solmerel.pricedex.util.AppUtils;
import at.solmerel.pricedex.util.PriceUtils;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.ChipGroup;

import gestures.SwipeNavigator;

import java.util.ArrayList;

public class OnboardingActivity extends AppCompatActivity {
    public static final int START_PAGE = 0;

    public MaterialButton firstActionButton;
    public MaterialButton secondActionButton;
    public MaterialButton thirdActionButton;

    /**
     * Index into pages; it is stored under "page" in onSaveInstanceState and restored in onCreate.
     */
    public int currentPage;
    public final ArrayList<ColorScheme> pages = new ArrayList<>();

    public boolean isReplay;

    public ImageView illustrationImage;
    public LinearLayout pageContainer;
    public TextView titleText;
    public TextView bodyText;
    public LinearLayout actionsContainer;
    public View headerSpacer;
    public ChipGroup currencyChipGroup;
    public LinearLayout dotsContainer;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        setContentView(R.layout.activity_onboarding);
        at.solmerel.pricedex.util.AppUtils.applyInsetPadding(findViewById(R.id.onboardingRoot));

        isReplay = getIntent().getBooleanExtra("replay_onboarding", false);

        pageContainer = findViewById(R.id.pageContainer);
        illustrationImage = findViewById(R.id.illustrationImage);
        titleText = findViewById(R.id.titleText);
        bodyText = findViewById(R.id.bodyText);
        actionsContainer = findViewById(R.id.actionsContainer);
        headerSpacer = findViewById(R.id.headerSpacer);
        currencyChipGroup = findViewById(R.id.currencyChipGroup);
        dotsContainer = findViewById(R.id.dotsContainer);
        firstActionButton = findViewById(R.id.firstActionButton);
        secondActionButton = findViewById(R.id.secondActionButton);
        thirdActionButton = findViewById(R.id.thirdActionButton);

        // Pages are added in display order, and the last one added is the page that showPage marks
        // as lastPage.
        pages.add(new ColorScheme(R.drawable.ic_welcome_onboarding_front, R.string.onboarding_page_intro_title, R.string.onboarding_page_intro_body, 2131886842, R.string.onboarding_skip_recommended, R.string.onboarding_action_setup));
        pages.add(new ColorScheme(R.drawable.ic_euro_24, R.string.onboarding_page_price_title, R.string.onboarding_page_price_body, 2131886833, 2131886834, R.string.onboarding_action_set_price));
        pages.add(new ColorScheme(2131230864, R.string.onboarding_page_collection_title, R.string.onboarding_page_collection_body, 2131886808, 2131886809, R.string.onboarding_action_set_collection));
        pages.add(new ColorScheme(R.drawable.ic_home_collection_plain_front, R.string.onboarding_page_setup_title, R.string.onboarding_page_setup_body, 2131886826, R.string.first_start_start_app, R.string.first_start_scan));

        // One page indicator dot per page.
        dotsContainer.removeAllViews();
        // One 8 dp dot with 4 dp side margins per page. The container is emptied first, so its
        // children always match pages.size().
        for (int i = 0; i < pages.size(); i++) {
            View dot = new View(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppUtils.dpToPx(this, 8), AppUtils.dpToPx(this, 8));
            params.setMargins(AppUtils.dpToPx(this, 4), 0, AppUtils.dpToPx(this, 4), 0);
            dot.setLayoutParams(params);
            dotsContainer.addView(dot);
        }

        firstActionButton.setOnClickListener(new OnboardingNavListener(this, 0));
        secondActionButton.setOnClickListener(new OnboardingNavListener(this, 1));
        thirdActionButton.setOnClickListener(new OnboardingNavListener(this, 2));

        // Touches on this view are passed to a GestureDetector backed by SwipeNavigator.
        GestureDetector gestureDetector = new GestureDetector(this, new SwipeNavigator(this, 1));
        findViewById(2131296802).setOnTouchListener(new Accepter(gestureDetector, 1));

        String mode = PriceUtils.getCurrencyMode(this);
        // "eur" and "usd" pick their own chips; any other mode, including null, selects the
        // localized chip.
        currencyChipGroup.check(
                "eur".equals(mode)
                        ? R.id.currencyChipEur
                        : "usd".equals(mode)
                        ? R.id.currencyChipUsd
                        : R.id.currencyChipLocalized
        );
        // The listener is attached after the initial check, so preselecting the chip does not
        // trigger it.
        currencyChipGroup.setOnCheckedStateChangeListener(new ActionDispatcher(this, 14));

        // A fresh start opens page 0; after recreation the saved page is shown again without
        // animation.
        showPage(savedInstanceState == null ? START_PAGE : savedInstanceState.getInt("page", START_PAGE), false);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("page", currentPage);
    }

    /**
     * Ignores targets outside the page list and the current page, so with four pages a request for
     * page 4, or for the page already shown, does nothing.
     */
    public final void goToPage(int page) {
        if (page < 0 || page >= pages.size() || page == currentPage) return;
        showPage(page, true);
    }

    public final void showPage(int page, boolean animated) {
        // Clamped rather than rejected, so a restored value of 7 shows page 3 and -2 shows page 0.
        int targetPage = Math.max(0, Math.min(page, pages.size() - 1));
        int previousPage = currentPage;
        currentPage = targetPage;
        ColorScheme item = pages.get(currentPage);
        boolean lastPage = currentPage == pages.size() - 1;
        ActivityUiUpdater applyPage = new ActivityUiUpdater(this, item, lastPage, 1);

        if (!animated) {
            applyPage.run();
            return;
        }

        // Slides the old page out opposite to the direction of travel.
        float direction = currentPage > previousPage ? 1f : -1f;
        // Moving forward slides the old page 16 dp to the left and moving back slides it to the
        // right, fading it over 110 ms before the slide action applies the new page.
        pageContainer.animate()
                .alpha(0f)
                .translationX(-direction * AppUtils.dpToPx(this, 16))
                .setDuration(110L)
                .withEndAction(new DelayedSlideAction(this, applyPage, direction))
                .start();
    }

    public final void completeOnboarding(boolean openScannerAfterOnboarding) {
        // apply() updates the in-memory preferences at once, so the MainShellActivity started
        // below already reads version 1 and does not redirect back here.
        getSharedPreferences("pricedex_prefs", MODE_PRIVATE)
                .edit()
                .putInt("onboarding_version", 1)
                .apply();

        Intent intent = new Intent(this, MainShellActivity.class);
        intent.putExtra("start_navigation_guide", openScannerAfterOnboarding);
        // The first-card prompt is requested only on a first run: openScannerAfterOnboarding true
        // with isReplay false gives true, while a replay always gives false.
        intent.putExtra("ask_first_card_after_guide", openScannerAfterOnboarding && !isReplay);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }
}
