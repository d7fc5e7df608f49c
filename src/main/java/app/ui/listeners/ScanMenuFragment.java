package app.ui.listeners;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import at.solmerel.pricedex.R;
import at.solmerel.pricedex.util.AppExecutors;
import at.solmerel.pricedex.util.AppUtils;
import at.solmerel.pricedex.util.BackgroundTask;
import at.solmerel.pricedex.util.PriceUtils;

import loaders.MenuLoadTask;

public class ScanMenuFragment extends androidx.fragment.app.r_2 {
    public static volatile long lastPrefetchTime;
    public int prefetchCount;
    public String userId;
    public String localeTag;
    /**
     * Clears clickable and focusable on the group and every descendant, skipping null children.
     */
    public static void disableTouchRecursively(ViewGroup container) {
        container.setClickable(false);
        container.setFocusable(false);
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child == null) continue;
            child.setClickable(false);
            child.setFocusable(false);
            if (child instanceof ViewGroup) {
                disableTouchRecursively((ViewGroup) child);
            }
        }
    }

    /**
     * A missing view id is a silent no-op. The target takes the click and every descendant is made
     * non-clickable, so no child can take a tap meant for the target.
     */
    public static void bindClickAction(View root, int viewId, Runnable action) {
        View target = root.findViewById(viewId);
        if (target == null) {
            return;
        }
        RunnableClickListener listener = new RunnableClickListener(0, action);
        target.setClickable(true);
        target.setFocusable(true);
        target.setOnClickListener(listener);
        if (target instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) target;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child == null) continue;
                child.setClickable(false);
                child.setFocusable(false);
                if (child instanceof ViewGroup) {
                    disableTouchRecursively((ViewGroup) child);
                }
            }
        }
    }

    @Override
    public final View B(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(2131492941, container, false);
    }

    @Override
    public final void G() {
        A0 = true;
        this.userId = AppUtils.getUserId(O());
        this.localeTag = PriceUtils.getAppLanguage(O());
        Context context = O();
        String prefetchUserId = this.userId;
        Context appContext = context.getApplicationContext();
        long now = System.currentTimeMillis();
        boolean startPrefetch = false;
        // Image prefetch runs at most every six hours and only on an unmetered network
        synchronized (PriceUtils.class) {
            SharedPreferences sharedPreferences = appContext.getSharedPreferences("pricedex_image_prefetch", 0);
            // The stored time is read only while the in-memory value is 0, so the first check
            // after process start uses preferences.
            if (PriceUtils.lastPrefetchMillis == 0L) {
                PriceUtils.lastPrefetchMillis = sharedPreferences.getLong("owned", 0L);
            }
            // 21600000 ms is 6 × 3,600,000, six hours of wall-clock time. If the clock goes back,
            // the difference is negative and no prefetch starts.
            if (now - PriceUtils.lastPrefetchMillis >= 21600000L) {
                ConnectivityManager connectivityManager = (ConnectivityManager) appContext.getSystemService("connectivity");
                if (connectivityManager != null && !connectivityManager.isActiveNetworkMetered()) {
                    // The time is stored before the thread starts, so a failed run still waits the
                    // full interval. A missing ConnectivityManager leaves it unchanged, and the
                    // next call checks again.
                    PriceUtils.lastPrefetchMillis = now;
                    sharedPreferences.edit().putLong("owned", now).apply();
                    startPrefetch = true;
                }
            }
        }
        if (startPrefetch) {
            new Thread(new BackgroundTask(1, appContext, prefetchUserId), "pricedex-image-prefetch").start();
        }
        // The menu load runs only once the view exists. Every load gets a new, increasing index.
        if (this.C0 != null) {
            int loadIndex = ++this.prefetchCount;
            Context loadContext = O().getApplicationContext();
            String loadUserId = this.userId;
            AppExecutors.runOnCollectionThread(new MenuLoadTask(this, loadContext, loadUserId, loadIndex, 6));
        }
        View root = this.C0;
        TextView keysLink = root == null ? null : (TextView) root.findViewById(R.id.keysTextLink);
        if (keysLink != null) {
            String clickableText = r(2131886469);
            // Without premium, two more strings follow the link text. With it, only the link text
            // is shown.
            keysLink.setText(!AppUtils.getPrefs(O()).getBoolean("premium_enabled", false)
                    ? com.google.android.gms.internal.mlkit_vision_text_common.a_2.n(clickableText).append(r(2131887044))
                    .append(r(2131886887)).toString() : clickableText);
        }
    }

    @Override
    public final void K(View view, Bundle savedInstanceState) {
        // User id and locale are read here as well as in G.
        this.userId = AppUtils.getUserId(O());
        this.localeTag = PriceUtils.getAppLanguage(O());
        View root = view;
        // Ids absent from the layout are skipped by bindClickAction. Each row gets its own
        // MenuAction code.
        ScanMenuFragment.bindClickAction(root, 2131296899, new MenuAction(this, 2));
        ScanMenuFragment.bindClickAction(root, 2131296901, new MenuAction(this, 3));
        ScanMenuFragment.bindClickAction(root, 2131296900, new MenuAction(this, 4));
        ScanMenuFragment.bindClickAction(root, 2131296898, new MenuAction(this, 5));
        ScanMenuFragment.bindClickAction(root, 2131296894, new MenuAction(this, 6));
        ScanMenuFragment.bindClickAction(root, 2131296893, new MenuAction(this, 7));
        ScanMenuFragment.bindClickAction(root, 2131296896, new MenuAction(this, 8));
        ScanMenuFragment.bindClickAction(root, 2131296895, new MenuAction(this, 9));
        ScanMenuFragment.bindClickAction(root, 2131296897, new MenuAction(this, 10));
        ScanMenuFragment.bindClickAction(root, 2131296892, new MenuAction(this, 0));
    }

}
