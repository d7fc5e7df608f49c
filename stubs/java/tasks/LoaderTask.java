// Stand-in for emoji2's EmojiCompatInitializer.BackgroundDefaultLoader load task (package-private), started
// by the first commit's app.handlers.MultiTypeHandler: with no downloadable emoji font provider here it does
// what the library does when DefaultEmojiCompatConfig finds none: report the failure and end the executor.
package tasks;

import androidx.emoji2.text.EmojiCompat;

import java.util.concurrent.ExecutorService;

public final class LoaderTask implements Runnable {
    private final EmojiCompat.MetadataRepoLoaderCallback callback;
    private final ExecutorService executor;

    public LoaderTask(Object loader, EmojiCompat.MetadataRepoLoaderCallback callback, ExecutorService executor, int kind) {
        this.callback = callback;
        this.executor = executor;
    }

    @Override
    public void run() {
        try {
            callback.onFailed(new RuntimeException("EmojiCompat font provider not available on this device."));
        } finally {
            executor.shutdown();
        }
    }
}
