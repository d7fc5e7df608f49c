/*
 * Bundles three jobs into one Runnable; which constructor ran fixes action to 0, 1 or 2. Action 0
 * reads stored binders off the main thread, picks the one whose id matches, and posts it with the
 * whole load result to BinderActivity through a UiTask. Action 1 forwards a page snapshot, a Glide
 * k_2 value, the position and a string to BinderActivity.finishPageExport. Action 2 filters a card
 * list for the browse screen and posts the matches back on the UI thread. The generic context,
 * payload and extra fields change meaning with the action, so each branch casts them to the types
 * its constructor accepted.
 */
package app.ui.listeners;

import android.app.Activity;
import android.content.Context;

import actions.UiTask;
import at.solmerel.pricedex.data.model.SearchCard;
import at.solmerel.pricedex.ui.BinderActivity;
import at.solmerel.pricedex.ui.BrowseCardsActivity;
import at.solmerel.pricedex.util.AppExecutors;
import at.solmerel.pricedex.util.BinderLoadResult;
import at.solmerel.pricedex.util.BinderStorage;
import at.solmerel.pricedex.util.CardBinder;
import at.solmerel.pricedex.util.PokedexNames;
import androidx.appcompat.app.AppCompatActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;

public final class BinderRunnable implements Runnable {
    public final int action;
    public final androidx.appcompat.app.AppCompatActivity activity;
    public final Object context;
    public final Serializable payload;
    public final Object extra;
    public final int position;

    /**
     * Action 0 constructor: context is the Context used for reading storage, payload is the key
     * passed to readBinders, and extra is the wanted binder id.
     */
    public BinderRunnable(final BinderActivity activity, final Context context, final String payload, final String extra, final int position) {
        this.action = 0;
        this.activity = activity;
        this.context = context;
        this.payload = payload;
        this.extra = extra;
        this.position = position;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0: {
                // Load the binders and hand the one with the requested id to the UI thread
                final BinderActivity binderActivity = (BinderActivity) this.activity;
                final BinderLoadResult binderList = BinderStorage.readBinders((Context) this.context, (String) this.payload);
                final ArrayList binders = (ArrayList) binderList.items;
                final String binderId = (String) this.extra;
                // Stays null when no binder has that id; the UiTask then receives null alongside
                // the full list.
                CardBinder found = null;
                // Stops at the first id match, so if ids are duplicated the earliest binder wins.
                for (int i = 0; i < binders.size(); i++) {
                    final CardBinder binder = (CardBinder) binders.get(i);
                    if (binder.id.equals(binderId)) {
                        found = binder;
                        break;
                    }
                }
                AppExecutors.runOnMainThread(new UiTask(binderActivity, found, binderList, this.position, 1));
                return;
            }
            case 1:
                BinderActivity.finishPageExport((BinderActivity) this.activity, (at.solmerel.pricedex.util.BinderPageSnapshot) this.context,
                        (com.bumptech.glide.k_2) this.extra, this.position, (String) this.payload);
                return;
            default: {
                // Keep cards not yet shown whose dex number matches
                final Activity browseActivity = (BrowseCardsActivity) this.activity;
                final List cards = (List) this.context;
                final HashSet shownIds = (HashSet) this.payload;
                final LinkedHashMap map = (LinkedHashMap) this.extra;
                final ArrayList matches = new ArrayList<>();
                final int dexNumber = this.position;
                for (final Object item : cards) {
                    final SearchCard card = (SearchCard) item;
                    // Skips null entries and cards whose id is already in shownIds.
                    if (card != null && !shownIds.contains(card.id)) {
                        final String name = card.name;
                        // A dexNumber of 0 or below matches nothing, leaving matches empty.
                        // Otherwise the card name is cleaned and then looked up, and only an exact
                        // number match is kept.
                        if (dexNumber > 0 && PokedexNames.findDexNumber(PokedexNames.cleanCardName(name)) == dexNumber) {
                            matches.add(card);
                        }
                    }
                }
                // Results return through runOnUiThread with the map, the matches and the dex
                // number, under mode 3.
                browseActivity.runOnUiThread(new UiTask(browseActivity, map, matches, dexNumber, 3));
                return;
            }
        }
    }

    /**
     * Action 1 constructor: context holds the page snapshot, and payload is the string handed on
     * last.
     */
    public BinderRunnable(final BinderActivity activity, final at.solmerel.pricedex.util.BinderPageSnapshot context, final com.bumptech.glide.k_2 extra, final int position, final String payload) {
        this.action = 1;
        this.activity = activity;
        this.context = context;
        this.extra = extra;
        this.position = position;
        this.payload = payload;
    }

    /**
     * Action 2 constructor: context is the candidate list, payload holds the ids already shown,
     * and extra is the map sent back with the results.
     */
    public BinderRunnable(final BrowseCardsActivity activity, final List context, final HashSet payload, final int position, final LinkedHashMap extra) {
        this.action = 2;
        this.activity = activity;
        this.context = context;
        this.payload = payload;
        this.position = position;
        this.extra = extra;
    }
}
