/*
 * A menu screen fragment: it inflates a fixed layout and turns ten tiles into single tap targets,
 * each running a navigation task with its own code. Each resume re-reads the user id and app
 * language and may start an image prefetch on its own thread. That prefetch is throttled to one
 * start per six hours through a timestamp shared on PriceUtils, persisted in preferences and
 * guarded by the PriceUtils class lock. Resume also queues a collection load and updates a text
 * link depending on whether premium is enabled.
 */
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

import androidx.fragment.app.Fragment;

import tasks.PendingTask;

public class ScanMenuFragment extends Fragment {
    public static volatile long lastPrefetchTime;
    /**
     * Raised on each resume that has a view and passed to the queued task as its load index.
     */
    public int prefetchCount;
    public String userId;
    public String localeTag;
    /**
     * Turns off clicking and focus on the container and on every descendant, depth first; null
     * children are skipped.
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
     * Does nothing when the id is not in the layout. Otherwise only the target stays clickable and
     * focusable, and its descendants are not, so taps anywhere inside the tile reach the target's
     * listener.
     */
    public static void bindClickAction(View root, int viewId, Runnable action) {
        View target = root.findViewById(viewId);
        if (target == null) {
            return;
        }
        ClickActionListener listener = new ClickActionListener(0, action);
        target.setClickable(true);
        target.setFocusable(true);
        target.setOnClickListener(listener);
        // Children are handled here, not by passing the target itself to disableTouchRecursively,
        // because that would make the target unclickable too.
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
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is not attached here; the fragment manager attaches the returned view.
        return inflater.inflate(2131492941, container, false);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Re-read on every resume, so changes made on other screens take effect here.
        this.userId = AppUtils.getUserId(requireContext());
        this.localeTag = PriceUtils.getAppLanguage(requireContext());
        Context context = requireContext();
        String prefetchUserId = this.userId;
        Context appContext = context.getApplicationContext();
        long now = System.currentTimeMillis();
        boolean startPrefetch = false;
        // Image prefetch runs at most every six hours and only on an unmetered network
        synchronized (PriceUtils.class) {
            SharedPreferences sharedPreferences = appContext.getSharedPreferences("pricedex_image_prefetch", 0);
            // An in-memory value of zero means it has not been loaded yet; the stored "owned"
            // timestamp is read once and then kept in memory.
            if (PriceUtils.lastPrefetchMillis == 0L) {
                PriceUtils.lastPrefetchMillis = sharedPreferences.getLong("owned", 0L);
            }
            // 21600000 ms is six hours. A stamp seven hours old passes, and one five hours old
            // does not.
            if (now - PriceUtils.lastPrefetchMillis >= 21600000L) {
                ConnectivityManager connectivityManager = (ConnectivityManager) appContext.getSystemService("connectivity");
                // With no connectivity service, or on a metered network, nothing is stamped, so a
                // later resume tries again.
                if (connectivityManager != null && !connectivityManager.isActiveNetworkMetered()) {
                    // The stamp is written before the thread starts, inside the lock. A second
                    // resume therefore sees the new time and won't start another prefetch, even if
                    // this one fails.
                    PriceUtils.lastPrefetchMillis = now;
                    sharedPreferences.edit().putLong("owned", now).apply();
                    startPrefetch = true;
                }
            }
        }
        // The thread starts outside the lock so the lock is held only for the check and the stamp.
        if (startPrefetch) {
            new Thread(new BackgroundTask(1, appContext, prefetchUserId), "pricedex-image-prefetch").start();
        }
        // Skipped before the view exists; the count rises only when a load is queued.
        if (getView() != null) {
            int loadIndex = ++this.prefetchCount;
            Context loadContext = requireContext().getApplicationContext();
            String loadUserId = this.userId;
            AppExecutors.runOnCollectionThread(new PendingTask(this, loadContext, loadUserId, loadIndex, 6));
        }
        View root = getView();
        // The link gets two extra strings appended only when "premium_enabled" is false or absent.
        TextView keysLink = root == null ? null : (TextView) root.findViewById(R.id.keysTextLink);
        if (keysLink != null) {
            String clickableText = getString(2131886469);
            keysLink.setText(!AppUtils.entitlementPrefs(requireContext()).getBoolean("premium_enabled", false)
                    ? new StringBuilder(clickableText).append(getString(2131887044))
                    .append(getString(2131886887)).toString() : clickableText);
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        this.userId = AppUtils.getUserId(requireContext());
        this.localeTag = PriceUtils.getAppLanguage(requireContext());
        View root = view;
        // Each tile id maps to one ShellNavigationTask code, here codes 2 to 10 and then 0.
        ScanMenuFragment.bindClickAction(root, 2131296899, new ShellNavigationTask(this, 2));
        ScanMenuFragment.bindClickAction(root, 2131296901, new ShellNavigationTask(this, 3));
        ScanMenuFragment.bindClickAction(root, 2131296900, new ShellNavigationTask(this, 4));
        ScanMenuFragment.bindClickAction(root, 2131296898, new ShellNavigationTask(this, 5));
        ScanMenuFragment.bindClickAction(root, 2131296894, new ShellNavigationTask(this, 6));
        ScanMenuFragment.bindClickAction(root, 2131296893, new ShellNavigationTask(this, 7));
        ScanMenuFragment.bindClickAction(root, 2131296896, new ShellNavigationTask(this, 8));
        ScanMenuFragment.bindClickAction(root, 2131296895, new ShellNavigationTask(this, 9));
        ScanMenuFragment.bindClickAction(root, 2131296897, new ShellNavigationTask(this, 10));
        ScanMenuFragment.bindClickAction(root, 2131296892, new ShellNavigationTask(this, 0));
    }

}
