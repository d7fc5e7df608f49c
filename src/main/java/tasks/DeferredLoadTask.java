/*
 * Asks the Search fragment for its next page, passing the fragment's requestId as read when run
 * executes.
 */
package tasks;

import app.ui.listeners.SearchFragment;

/** Deferred load-more of the Search tab's discovery (kind 23). */
public final class DeferredLoadTask implements Runnable {
    public final SearchFragment fragment;
    public final int kind;

    public DeferredLoadTask(SearchFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final void run() {
        fragment.loadMore(fragment.requestId);
    }
}
