/*
 * Carries the result of background work onto the main thread and applies it to one of two screens,
 * chosen by mode. Mode 0 treats target as a BinderListActivity and data as the CardBinder just
 * created, or null. Any other mode treats target as an OnboardingActivity and data as a
 * ColorScheme describing the current page. The success flag means something different in each
 * mode. In mode 0 it picks the error toast. In the other modes it decides whether the header
 * spacer shows, whether the third button hides and whether the second button reads done instead of
 * next. The fields are final, so each instance applies exactly one update.
 */
package app.ui.listeners;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.color.MaterialColors;

import at.solmerel.pricedex.R;
import at.solmerel.pricedex.ui.BinderActivity;
import at.solmerel.pricedex.ui.BinderListActivity;
import at.solmerel.pricedex.ui.OnboardingActivity;
import at.solmerel.pricedex.util.AppExecutors;
import at.solmerel.pricedex.util.AppUtils;
import at.solmerel.pricedex.util.CardBinder;

public final class ActivityUiUpdater implements Runnable {
    public final int mode;
    public final AppCompatActivity target;
    public final Object data;
    public final boolean success;

    public ActivityUiUpdater(AppCompatActivity target, Object data, boolean success, int mode) {
        this.mode = mode;
        this.target = target;
        this.data = data;
        this.success = success;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int mode = this.mode;
        boolean success = this.success;
        Object data = this.data;
        AppCompatActivity target = this.target;
        switch (mode) {
            case 0:
                BinderListActivity activity = (BinderListActivity) target;
                CardBinder binder = (CardBinder) data;
                // A finishing or destroyed activity is skipped entirely, so no activity is started
                // and no toast or follow-up task is posted after the screen is gone.
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    // A non-null binder means creation succeeded, and its id is passed as the
                    // binderId extra for BinderActivity.
                    if (binder != null) {
                        String id = binder.id;
                        activity.startActivity(new Intent(activity, BinderActivity.class).putExtra("binderId", id));
                        return;
                    }
                    // With no binder, a true success flag shows binder_create_error and false
                    // shows binder_create_storage_error. BinderCreateTask leaves success true only
                    // when nothing was created and the store reports a load error.
                    Toast.makeText(activity, success ? R.string.binder_create_error : R.string.binder_create_storage_error, Toast.LENGTH_LONG).show();
                    Context applicationContext = activity.getApplicationContext();
                    String binderName = activity.binderName;
                    // After a failure, a CacheTask in mode 1 is queued on the binders thread with
                    // the application context and the activity's binderName.
                    AppExecutors.runOnBindersThread(new CacheTask(activity, applicationContext, binderName, 1));
                    return;
                }
                return;
            default:
                OnboardingActivity onboardingActivity = (OnboardingActivity) target;
                ColorScheme scheme = (ColorScheme) data;
                onboardingActivity.illustrationImage.setImageResource(scheme.primary);
                onboardingActivity.titleText.setText(scheme.secondary);
                onboardingActivity.bodyText.setText(scheme.tertiary);
                // Rows from the previous page are cleared first. Without this, each page change
                // would append three more rows.
                onboardingActivity.actionsContainer.removeAllViews();
                int bulletColor = MaterialColors.getColor(onboardingActivity.actionsContainer, R.attr.vaultIconBg);
                int[] variants = scheme.variants;
                int visible = 0;
                // Exactly three bullet rows are built, so scheme.variants must hold at least three
                // string ids. Each row is a horizontal LinearLayout (orientation 0) with a 7dp
                // oval dot (shape 1) pushed 7dp down. Its label takes the remaining width through
                // width 0 and weight 1, and -2 is WRAP_CONTENT.
                for (int index = 0; index < 3; index++) {
                    int textRes = variants[index];
                    LinearLayout layout = new LinearLayout(onboardingActivity);
                    layout.setOrientation(0);
                    layout.setPadding(0, AppUtils.dpToPx(onboardingActivity, 8), 0, AppUtils.dpToPx(onboardingActivity, 8));
                    View view = new View(onboardingActivity);
                    GradientDrawable drawable = new GradientDrawable();
                    drawable.setShape(1);
                    drawable.setColor(bulletColor);
                    view.setBackground(drawable);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppUtils.dpToPx(onboardingActivity, 7), AppUtils.dpToPx(onboardingActivity, 7));
                    params.topMargin = AppUtils.dpToPx(onboardingActivity, 7);
                    layout.addView(view, params);
                    TextView label = new TextView(onboardingActivity);
                    label.setText(textRes);
                    label.setTextAppearance(R.style.TextAppearance_Pricedex_Body2);
                    label.setTextColor(MaterialColors.getColor(onboardingActivity.actionsContainer, R.attr.textSecondary));
                    LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(0, -2, 1.0f);
                    params2.setMarginStart(AppUtils.dpToPx(onboardingActivity, 12));
                    layout.addView(label, params2);
                    onboardingActivity.actionsContainer.addView(layout);
                }
                // 0 is View.VISIBLE and 8 is View.GONE.
                onboardingActivity.headerSpacer.setVisibility(success ? 0 : 8);
                int activeDotColor = MaterialColors.getColor(onboardingActivity.dotsContainer, R.attr.vaultIconBg);
                int inactiveDotColor = MaterialColors.getColor(onboardingActivity.dotsContainer, R.attr.vaultChipBg);
                // The dot at currentPage becomes a 24dp-wide pill in the active color, and all
                // others are 8dp wide in the inactive color. For example, with currentPage 1 and
                // three dots the widths are 8, 24 and 8 dp, all with 4dp corners.
                for (int index = 0; index < onboardingActivity.dotsContainer.getChildCount(); index++) {
                    View childAt = onboardingActivity.dotsContainer.getChildAt(index);
                    int selected;
                    if (index == onboardingActivity.currentPage) {
                        selected = 1;
                    } else {
                        selected = 0;
                    }
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) childAt.getLayoutParams();
                    layoutParams.width = AppUtils.dpToPx(onboardingActivity, selected != 0 ? 24 : 8);
                    childAt.setLayoutParams(layoutParams);
                    GradientDrawable drawable = new GradientDrawable();
                    drawable.setCornerRadius(AppUtils.dpToPx(onboardingActivity, 4));
                    drawable.setColor(selected != 0 ? activeDotColor : inactiveDotColor);
                    childAt.setBackground(drawable);
                }
                // 4 is View.INVISIBLE. visible is always 0 here, so the third button is VISIBLE
                // unless success is set.
                onboardingActivity.firstActionButton.setVisibility(onboardingActivity.currentPage == 0 ? 4 : 0);
                onboardingActivity.thirdActionButton.setVisibility(success ? 4 : visible);
                onboardingActivity.secondActionButton.setText(success ? R.string.onb_done : R.string.onb_next);
                return;
        }
    }
}
