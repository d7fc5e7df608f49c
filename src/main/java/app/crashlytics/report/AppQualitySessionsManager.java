/*
 * Keeps the current App Quality Sessions id in step with its on-disk marker: setSessionId ignores
 * repeats, and otherwise writes the marker for the new id before storing it.
 */
package app.crashlytics.report;

import at.solmerel.pricedex.util.StoreUpdateHelper;

import com.google.firebase.crashlytics.internal.persistence.FileStore;

import java.util.Objects;

public final class AppQualitySessionsManager {
    public final StoreUpdateHelper settingsStore;
    public final AppQualitySessionStore sessionStore;


    public AppQualitySessionsManager(StoreUpdateHelper storeUpdateHelper, FileStore fileStore) {
        this.settingsStore = storeUpdateHelper;
        this.sessionStore = new AppQualitySessionStore(fileStore);
    }


    public final void setSessionId(String str) {
        AppQualitySessionStore store = this.sessionStore;
        synchronized (store) {
            // Objects.equals treats two nulls as equal, so a repeated id, null included, writes
            // nothing; while sessionIdSuffix is null the persist call also writes nothing, but the
            // id is still recorded.
            if (!Objects.equals(store.sessionId, str)) {
                AppQualitySessionStore.persistSessionId(store.fileStore, str, store.sessionIdSuffix);
                store.sessionId = str;
            }
        }
    }
}
