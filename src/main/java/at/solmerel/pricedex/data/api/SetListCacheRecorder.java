/*
 * Writes a fetched set list to the cache together with a brief for each set, batching all entries
 * into one map that is handed to SetCatalog.ioExecutor.
 */
package at.solmerel.pricedex.data.api;

import android.content.Context;
import android.text.TextUtils;

import at.solmerel.pricedex.PriceDexApp;
import at.solmerel.pricedex.data.model.SetBrief;
import at.solmerel.pricedex.data.model.SetListItem;
import at.solmerel.pricedex.util.SetCatalog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import app.dispatch.TaskRunnable;

public final class SetListCacheRecorder implements FallbackTcgDexService$Recorder {
    public final String lang;

    public SetListCacheRecorder(String lang) {
        this.lang = lang;
    }

    @Override
    public final void record(Object value) {
        List list = (List) value;
        if (list != null && !list.isEmpty()) {
            String langKey = SetCatalog.normalizeLanguage(lang);
            // The set list itself plus a brief for every set in it.
            LinkedHashMap entries = new LinkedHashMap<>();
            // A copy, so the queued write keeps the list contents as they are now.
            entries.put("sets_" + langKey, new ArrayList<>(list));
            for (SetListItem item : (List<SetListItem>) list) {
                if (item != null && !TextUtils.isEmpty(item.id)) {
                    SetBrief brief = SetCatalog.listItemToBrief(item);
                    // Uses the same set_brief_<lang>_<id> key that CachedFetchAdapter reads; for a
                    // duplicate id, only the later item's brief is kept.
                    entries.put("set_brief_" + langKey + "_" + SetCatalog.normalizeId(item.id), brief);
                }
            }
            Context app = PriceDexApp.instance;
            Context applicationContext = app != null ? app.getApplicationContext() : null;
            // Nothing is written while PriceDexApp.instance is still null, for example before the
            // application's onCreate has run.
            if (applicationContext != null && !entries.isEmpty()) {
                SetCatalog.ioExecutor.execute(new TaskRunnable(applicationContext, entries, 23));
            }
        }
    }
}
