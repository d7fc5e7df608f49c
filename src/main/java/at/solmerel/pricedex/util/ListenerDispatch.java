package at.solmerel.pricedex.util;

import listeners.CollectionListener;

/** Runnable posted to the main thread; kind 0 hands a result to a CollectionListener. */
public final class ListenerDispatch implements Runnable {
    public final int kind;
    public final CollectionListener listener;
    public final boolean result;

    public ListenerDispatch(int kind, CollectionListener listener, boolean result) {
        this.kind = kind;
        this.listener = listener;
        this.result = result;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            default:
                this.listener.onResult(this.result);
                return;
        }
    }
}
