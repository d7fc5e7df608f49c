/*
 * A Retrofit callback for a set lookup that fills setCode on CardPricesActivity, and also setName
 * when that is still empty. For the code it prefers CardmarketUrls.lookupCode for the set's name
 * and id. Next it tries the trimmed tcgOnline value, then the trimmed official abbreviation,
 * upper-casing whichever fallback it uses. If none of these gives a value, setCode becomes null.
 */
package app.ui.listeners;

import android.text.TextUtils;

import at.solmerel.pricedex.data.model.SetBrief;
import at.solmerel.pricedex.ui.CardPricesActivity;
import at.solmerel.pricedex.util.AppUtils;
import at.solmerel.pricedex.util.CardmarketUrls;

import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class SetInfoCallback implements Callback {

    public final CardPricesActivity activity;

    public SetInfoCallback( CardPricesActivity cardPricesActivity ) {
        this.activity = cardPricesActivity;
    }

    /**
     * A canceled call leaves setCall as it is; any other failure clears it. A failure never
     * touches setCode.
     */
    @Override
    public final void onFailure( Call call, Throwable th ) {
        if ( !call.isCanceled() ) this.activity.setCall = null;
    }

    @Override
    public final void onResponse( Call call, Response response ) {
        // The finished call no longer counts as in flight when the screen stops.
        this.activity.setCall = null;
        // An empty or unsuccessful response has a null body, so nothing except setCall changes.
        SetBrief setBrief = ( SetBrief ) response.body();
        if ( setBrief != null ) {
            String id = setBrief.id;
            String name = setBrief.name;
            String tcgOnline = setBrief.tcgOnline;
            SetBrief.Abbreviation abbreviation = setBrief.abbreviation;
            String official = abbreviation != null ? abbreviation.official : null;
            String lookupCode = CardmarketUrls.lookupCode( name, id );
            // A lookup code is used exactly as returned. Only the fallbacks are trimmed and
            // upper-cased: with no lookup code, a tcgOnline of " ab " becomes "AB", and a blank
            // tcgOnline passes on to official, which is handled the same way.
            if ( lookupCode != null ) {
                tcgOnline = lookupCode;
            } else {
                String trimmed = AppUtils.trimToNull( tcgOnline );
                if ( trimmed == null ) {
                    trimmed = AppUtils.trimToNull( official );
                }
                if ( trimmed == null ) {
                    tcgOnline = null;
                } else {
                    tcgOnline = trimmed.toUpperCase( Locale.ROOT );
                }
            }
            CardPricesActivity cardPricesActivity = this.activity;
            cardPricesActivity.setCode = tcgOnline;
            // An existing non-empty setName is kept; the response name fills it only when it is
            // null or empty.
            if ( TextUtils.isEmpty( cardPricesActivity.setName ) ) {
                cardPricesActivity.setName = setBrief.name;
            }
        }
    }
}
