package callbacks;

import android.text.TextUtils;

import at.solmerel.pricedex.data.model.SetListItem;
import at.solmerel.pricedex.util.SetsRepository;

import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Kind 9: the set list SetsRepository.loadSets asked for. A non-empty list replaces the set
 * names, symbols (seriesById) and logos (aliasById) by lower-case set id; then a language queued
 * meanwhile is loaded, or else the waiting callbacks run.
 */
public final class LanguageLoadCallback implements Callback {
    public final SetsRepository repository;
    public final String lang;
    public final int kind;

    public LanguageLoadCallback(SetsRepository repository, String lang, int kind) {
        this.repository = repository;
        this.lang = lang;
        this.kind = kind;
    }

    @Override
    public void onResponse(Call call, Response response) {
        Object body = response.isSuccessful() ? response.body() : null;
        SetsRepository repo = repository;
        synchronized (repo) {
            if (body instanceof List && !((List) body).isEmpty()) {
                repo.namesById.clear();
                repo.seriesById.clear();
                repo.aliasById.clear();
                for (Object o : (List) body) {
                    SetListItem item = (SetListItem) o;
                    if (item == null || TextUtils.isEmpty(item.id)) continue;
                    String key = item.id.toLowerCase(Locale.ROOT);
                    if (!TextUtils.isEmpty(item.name)) repo.namesById.put(key, item.name);
                    if (!TextUtils.isEmpty(item.symbol)) repo.seriesById.put(key, item.symbol);
                    if (!TextUtils.isEmpty(item.logo)) repo.aliasById.put(key, item.logo);
                }
                repo.language = lang;
            }
            finish(repo);
        }
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        synchronized (repository) {
            finish(repository);
        }
    }

    private void finish(SetsRepository repo) {
        repo.loading = false;
        repo.pendingRequest = null;
        String queued = repo.queuedLanguage;
        if (queued != null && !queued.equals(lang)) {
            repo.loadSets(queued);
        } else {
            repo.dispatchCallbacks();
        }
    }
}
