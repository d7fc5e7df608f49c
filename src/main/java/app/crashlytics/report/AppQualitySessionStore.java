/*
 * Records an App Quality Sessions id on disk by creating an empty marker file, named "aqs." plus a
 * suffix, for a session in a FileStore; sessionFileFilter accepts names with that prefix. The id
 * and suffix fields hold the latest values, which AppQualitySessionsManager changes while holding
 * this object's lock.
 */
package app.crashlytics.report;

import android.util.Log;

import camera.CardComparator;

import com.google.firebase.crashlytics.internal.persistence.FileStore;

import java.io.IOException;

public final class AppQualitySessionStore {
    public static final SessionFileFilter sessionFileFilter = new SessionFileFilter(0);
    public static final CardComparator pendingFileFilter = new CardComparator(11);
    public final FileStore fileStore;
    public String sessionId = null;
    public String sessionIdSuffix = null;


    public AppQualitySessionStore(FileStore fileStore) {
        this.fileStore = fileStore;
    }


    /**
     * Writes nothing when either argument is null; an IOException from creating the file is logged
     * and swallowed, so callers never see a failure.
     */
    public static void persistSessionId(FileStore fileStore, String str, String str2) {
        if (!(str == null || str2 == null)) {
            try {
                fileStore.getSessionFile(str, "aqs." + str2).createNewFile();
            } catch (IOException exception) {
                Log.w("FirebaseCrashlytics", "Failed to persist App Quality Sessions session id.", exception);
            }
        }
    }
}
