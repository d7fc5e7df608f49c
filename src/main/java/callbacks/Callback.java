package callbacks;

import app.ui.listeners.ChipHelper;
import app.ui.listeners.CollectionSortListener;
import app.ui.listeners.SettingsFragment;
import at.solmerel.pricedex.ui.CollectionActivity;
import at.solmerel.pricedex.ui.CollectionTimelineActivity;

/**
 * Runnable callbacks, chosen by kind. Kind 3: the collection-by-sets sort chip was tapped, so the
 * sort choices are offered. Kind 4: the timeline's new list is committed, so every row is bound
 * again (a row's date header and connecting lines depend on its neighbours). Kind 5: a settings choice was stored, so the settings rows
 * are rebuilt to show it.
 */
public final class Callback implements Runnable {
    public final Object target;
    public final int kind;

    public Callback(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 3: {
                CollectionActivity activity = (CollectionActivity) this.target;
                ChipHelper.showOptionsDialog(activity, CollectionActivity.SORT_OPTIONS, activity.sortMode, new CollectionSortListener(activity));
                return;
            }
            case 4:
                ((CollectionTimelineActivity) this.target).adapter.notifyDataSetChanged();
                return;
            case 5:
                ((SettingsFragment) this.target).rebuildRows();
                return;
            default:
                return;
        }
    }
}
