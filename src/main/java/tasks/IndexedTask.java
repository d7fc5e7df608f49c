package tasks;

import app.loader.ApiClientProvider;

/**
 * Background runnable chosen by kind. 10: the card API warm-up at process start; it builds the
 * shared HTTP client and the card API service, so the first screen does not pay for it.
 */
public final class IndexedTask implements Runnable {
    public final int kind;

    public IndexedTask(int kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            default:
                try {
                    ApiClientProvider.getService();
                } catch (Throwable ignored) {
                }
        }
    }
}
