package app.ui.listeners;

import androidx.activity.OnBackPressedCallback;

import at.solmerel.pricedex.ui.BinderActivity;
import at.solmerel.pricedex.ui.FaqActivity;
import at.solmerel.pricedex.ui.PokedexActivity;
import at.solmerel.pricedex.ui.VariantsDexActivity;

/**
 * System back of the screens with an inner level, chosen by kind: 1 binder (leaves move mode; the
 * binder enables it only while a card is being moved), 2 FAQ (leaves the open section), 3 Pokédex
 * (from a region back to the overview), 5 variants dex (from a variant type back to the type list).
 * Where there is no inner level left, the screen closes.
 */
public final class InnerLevelBackCallback extends OnBackPressedCallback {
    public final Object target;
    public final int kind;

    public InnerLevelBackCallback(Object target, int kind) {
        super(kind != 1);
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void handleOnBackPressed() {
        switch (this.kind) {
            case 1: {
                BinderActivity activity = (BinderActivity) this.target;
                activity.moveFromIndex = -1;
                activity.refreshViews();
                return;
            }
            case 2:
                ((FaqActivity) this.target).handleBack();
                return;
            case 3: {
                PokedexActivity activity = (PokedexActivity) this.target;
                // browseMode 1 is the region view, 0 the overview.
                if (activity.browseMode == 1) {
                    activity.browseMode = 0;
                    activity.selectedRegion = null;
                    activity.rebuildList();
                } else {
                    activity.finish();
                }
                return;
            }
            default: {
                VariantsDexActivity activity = (VariantsDexActivity) this.target;
                if (activity.mode != VariantsDexActivity.MODE_ROOT) {
                    activity.mode = VariantsDexActivity.MODE_ROOT;
                    activity.key = null;
                    activity.updateList();
                } else {
                    activity.finish();
                }
            }
        }
    }
}
