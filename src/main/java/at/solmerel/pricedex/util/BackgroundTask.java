/*
 * Runs one of four jobs, chosen by the action code, on whatever thread executes it.
 * UserRefresher.requestRefresh queues action 0 on its single-thread executor. That job marks the
 * user as current under UserRefresher.lock, reloads or rebuilds the MetadataCache snapshot,
 * refreshes set data in the app language and then clears the mark. Action 1 posts a TaskRunnable
 * to the main thread for each owned card, action 2 shows a long toast, and any other code notifies
 * the collection listener and then asks UserRefresher for a refresh.
 */
package at.solmerel.pricedex.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import app.callbacks.RefreshCallback;
import app.dispatch.TaskRunnable;
import app.ui.listeners.FileExporter;
import at.solmerel.pricedex.ui.BinderActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class BackgroundTask implements Runnable {
    public final int action;
    public final Context context;
    /**
     * For action 2 this field holds the toast text rather than a user id.
     */
    public final String userId;

    public BackgroundTask(int action, Context context, String userId) {
        this.action = action;
        this.context = context;
        this.userId = userId;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int action = this.action;
        if (action != 0) {
            int i = 0;
            if (action != 1) {
                if (action == 2) {
                    Context context1 = this.context;
                    String message = this.userId;
                    // Reads a BinderActivity static, which loads that class first
                    // Duration 1 is Toast.LENGTH_LONG.
                    Toast.makeText(context1, message, Toast.LENGTH_LONG).show();
                    return;
                }
                Context context2 = this.context;
                String userId3 = this.userId;
                try {
                    String uid = AppUtils.getUserId(context2);
                    // AppUtils wins when it returns a non-null id; the id passed to the
                    // constructor is only the fallback.
                    String userId4 = uid != null ? uid : userId3;
                    // Any Throwable from the lookup, the listener or the refresh request is
                    // swallowed, so a failure here just skips the refresh.
                    CollectionStore.notifyListener(new FileExporter(3), false);
                    UserRefresher.requestRefresh(context2, userId4);
                } catch (Throwable th) {
                }
            } else {
                Context context3 = this.context;
                String userId5 = this.userId;
                ArrayList arrayList = new ArrayList();
                List<CollectionCard> listAll = CollectionStore.listAll(context3, userId5);
                int size = listAll.size();
                int i2 = 0;
                while (i2 < size) {
                    CollectionCard collectionCard = listAll.get(i2);
                    i2++;
                    CollectionCard collectionCard2 = collectionCard;
                    // Only non-null cards with a positive ownedCount are kept, up to 400. Once the
                    // cap is hit the loop still scans the rest but adds nothing.
                    if (collectionCard2 != null && collectionCard2.ownedCount > 0 && arrayList.size() < 400) {
                        arrayList.add(collectionCard2);
                    }
                }
                // Each card gets its own post to the main looper, so the runnables run one by one
                // in list order after this thread returns.
                Handler handler = new Handler(Looper.getMainLooper());
                int size2 = arrayList.size();
                while (i < size2) {
                    CollectionCard collectionCard3 = (CollectionCard) arrayList.get(i);
                    i++;
                    handler.post(new TaskRunnable(context3, collectionCard3, 24));
                }
            }
        } else {
            Context context4 = this.context;
            String userId6 = this.userId;
            // Claiming the user as current makes requestRefresh ignore new requests for it while
            // this job runs. A matching pending id is cleared because the request it stood for is
            // now being served.
            synchronized (UserRefresher.lock) {
                String normalizeUserId = UserRefresher.normalizeUserId(userId6);
                UserRefresher.currentUserId = normalizeUserId;
                if (TextUtils.equals(UserRefresher.pendingUserId, normalizeUserId)) {
                    UserRefresher.pendingUserId = null;
                }
            }
            try {
                String language = PriceUtils.getAppLanguage(context4);
                // A failed warm-up or snapshot load is ignored, and the staleness check below
                // still runs.
                try {
                    // Warms the name tables before the cached snapshot is loaded
                    Collections.unmodifiableList(Arrays.asList(PokedexNames.GENERATIONS));
                    int length = ((String[]) PokedexNames.cache().englishNames).length;
                    MetadataCache.loadSnapshot(context4, userId6);
                } catch (Throwable th2) {
                }
                // The snapshot is rebuilt from the card store only when isStale reports it
                // missing, outdated or older than its time limit.
                if (MetadataCache.isStale(context4, userId6)) {
                    MetadataCache.saveSnapshot(context4, userId6);
                }
                SetCache.refreshSets(context4, language, false, new RefreshCallback(12));
                SetsRepository.getInstance().setLanguage(language, null);
            } catch (Throwable th3) {
                // On any failure the current mark is released, but only if it still names this
                // user, so a newer claim is left alone.
                synchronized (UserRefresher.lock) {
                    if (TextUtils.equals(UserRefresher.currentUserId, UserRefresher.normalizeUserId(userId6))) {
                        UserRefresher.currentUserId = null;
                    }
                    return;
                }
            }
            // Same release on the normal path, so the user can be refreshed again later.
            synchronized (UserRefresher.lock) {
                if (TextUtils.equals(UserRefresher.currentUserId, UserRefresher.normalizeUserId(userId6))) {
                    UserRefresher.currentUserId = null;
                }
            }
        }
    }
}
