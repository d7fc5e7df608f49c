package at.solmerel.pricedex.util;

import android.app.Activity;

import java.io.File;

/**
 * Cache jobs, chosen by kind. Kind 1: deletes the files in the app's cache folder (image cache,
 * export files).
 */
public final class CacheTask implements Runnable {
    public final Activity activity;
    public final int kind;

    public CacheTask(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 1:
            default:
                deleteContents(this.activity.getCacheDir());
                return;
        }
    }

    public static void deleteContents(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteContents(file);
            }
            file.delete();
        }
    }
}
