package callbacks;

import android.text.TextUtils;

import at.solmerel.pricedex.data.model.SetListItem;
import at.solmerel.pricedex.util.AppLog;
import at.solmerel.pricedex.util.SetsRepository;

import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Retrofit callback chosen by kind. 9: the set list that SetsRepository.loadSets asked for; the
 * set names go into the repository under lowercase ids, the language becomes current, and then
 * either the language switch queued meanwhile is loaded or the waiting callbacks are run. A
 * failure keeps the names loaded before.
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
        List<SetListItem> sets = response.isSuccessful() ? (List<SetListItem>) response.body() : null;
        if (sets != null) {
            repository.namesById.clear();
            for (SetListItem set : sets) {
                if (set != null && !TextUtils.isEmpty(set.id) && !TextUtils.isEmpty(set.name)) {
                    repository.namesById.put(set.id.toLowerCase(Locale.ROOT), set.name);
                }
                // The image callers (CardImages, CardListAdapter) read seriesById and aliasById as
                // symbol and logo URL candidates.
                if (set != null && !TextUtils.isEmpty(set.id) && !TextUtils.isEmpty(set.symbol)) {
                    repository.seriesById.put(set.id.toLowerCase(Locale.ROOT), set.symbol);
                }
                if (set != null && !TextUtils.isEmpty(set.id) && !TextUtils.isEmpty(set.logo)) {
                    repository.aliasById.put(set.id.toLowerCase(Locale.ROOT), set.logo);
                }
            }
            AppLog.logDebug("SetsRepository loaded " + sets.size() + " sets for lang=" + lang);
        } else {
            AppLog.logDebug("SetsRepository load failed for lang=" + lang + " code=" + response.code());
        }
        finish(sets != null);
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        AppLog.logError("SetsRepository load failed for lang=" + lang, t);
        finish(false);
    }

    private void finish(boolean loaded) {
        String next;
        synchronized (repository) {
            if (repository.pendingRequest != null && repository.loadedLanguage != null
                    && !repository.loadedLanguage.equals(lang)) {
                return;
            }
            if (loaded) {
                repository.language = lang;
            }
            repository.loading = false;
            repository.pendingRequest = null;
            next = repository.queuedLanguage;
            repository.queuedLanguage = null;
            if (next != null && !next.equals(repository.language)) {
                repository.loadSets(next);
                return;
            }
        }
        repository.dispatchCallbacks();
    }
}
