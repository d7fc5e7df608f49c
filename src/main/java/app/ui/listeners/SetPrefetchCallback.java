package app.ui.listeners;

import at.solmerel.pricedex.data.model.SetBrief;
import at.solmerel.pricedex.ui.CardDetailsActivity;
import at.solmerel.pricedex.util.AppLog;
import at.solmerel.pricedex.util.AppUtils;
import at.solmerel.pricedex.util.CardmarketUrls;

import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fills in set code and set name on {@code CardDetailsActivity} from a prefetched
 * set. Failures only log; unsuccessful responses are ignored.
 */
public final class SetPrefetchCallback implements Callback {
    public final CardDetailsActivity activity;

    public SetPrefetchCallback(CardDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFailure(Call call, Throwable throwable) {
        // Logs only when isCanceled() is false, and only the exception's class name.
        if (!call.isCanceled()) {
            AppLog.logDebug("CardDetails set prefetch failed: " + throwable.getClass().getSimpleName());
        }
    }

    @Override
    public final void onResponse(Call call, Response response) {
        SetBrief brief = (SetBrief) response.body();
        // An unsuccessful response or a missing body changes nothing.
        if (!response.isSuccessful() || brief == null) {
            return;
        }

        String apiId = brief.id;
        String name = brief.name;
        String ptcgoCode = brief.tcgOnline;
        String officialAbbreviation = brief.abbreviation != null ? brief.abbreviation.official : null;

        // The lookup wins. Otherwise the online code is used, then the official abbreviation,
        // trimmed and upper-cased with Locale.ROOT so casing does not follow the device locale.
        String code = CardmarketUrls.lookupCode(name, apiId);
        if (code == null) {
            String fallback = AppUtils.trimToNull(ptcgoCode);
            if (fallback == null) {
                fallback = AppUtils.trimToNull(officialAbbreviation);
            }
            code = fallback == null ? null : fallback.toUpperCase(Locale.ROOT);
        }

        // A blank code leaves the current setCode in place.
        if (!AppUtils.isBlank(code)) {
            activity.setCode = code;
        }
        // Fills englishSetName only while it is blank and never overwrites an existing value.
        if (AppUtils.isBlank(activity.englishSetName) && !AppUtils.isBlank(brief.name)) {
            activity.englishSetName = brief.name;
        }
    }
}
