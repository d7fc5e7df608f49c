package actions;

import android.view.View;

import at.solmerel.pricedex.data.model.SearchCard;
import at.solmerel.pricedex.ui.BinderActivity;
import at.solmerel.pricedex.ui.BrowseCardsActivity;
import at.solmerel.pricedex.util.BinderLoadResult;
import at.solmerel.pricedex.util.CardBinder;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * Main-thread step of a background load, chosen by kind. Kind 1: the binder screen gets the binder
 * it asked for (a load started before a newer save, told by the render version, is dropped; no
 * binder closes the screen). Kind 3: the cards found for a dex number join the browse results.
 */
public final class UiTask implements Runnable {
    public final Object activity;
    public final Object first;
    public final Object second;
    public final int number;
    public final int kind;

    public UiTask(Object activity, Object first, Object second, int number, int kind) {
        this.activity = activity;
        this.first = first;
        this.second = second;
        this.number = number;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 1: {
                BinderActivity activity = (BinderActivity) this.activity;
                if (activity.isFinishing() || activity.isDestroyed() || activity.renderVersion != this.number) return;
                CardBinder binder = (CardBinder) this.first;
                if (binder == null || ((BinderLoadResult) this.second).readFailed) {
                    activity.finish();
                    return;
                }
                binder.normalize();
                activity.binder = binder;
                activity.pageList.setVisibility(View.VISIBLE);
                activity.refreshViews();
                return;
            }
            default: {
                BrowseCardsActivity activity = (BrowseCardsActivity) this.activity;
                LinkedHashMap<String, SearchCard> collected = (LinkedHashMap<String, SearchCard>) this.first;
                for (SearchCard card : (List<SearchCard>) this.second) collected.put(card.id, card);
                activity.handleDexResult(this.number, collected);
            }
        }
    }
}
