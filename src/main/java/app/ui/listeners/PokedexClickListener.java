/*
 * Handles taps in a Pokédex list row, reaching the activity through the holder's adapter. Action 0
 * switches the list to browse mode 2 with no region and rebuilds it, and any other action opens
 * the variants screen.
 */
package app.ui.listeners;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import at.solmerel.pricedex.ui.PokedexActivity;
import at.solmerel.pricedex.ui.VariantsDexActivity;

public final class PokedexClickListener implements View.OnClickListener {
    public final int action;
    public final CardViewHolder5 holder;

    public PokedexClickListener(final CardViewHolder5 holder, final int action) {
        this.action = action;
        this.holder = holder;
    }

    @Override
    public final void onClick(final View view) {
        switch (this.action) {
            case 0: {
                final PokedexActivity host = (PokedexActivity) this.holder.adapter.host;
                host.browseMode = 2;
                // The region is cleared before rebuildList, so the rebuilt list is not narrowed to
                // the previous region.
                host.selectedRegion = null;
                host.rebuildList();
                return;
            }
            default: {
                final Context host = (PokedexActivity) this.holder.adapter.host;
                host.startActivity(new Intent(host, VariantsDexActivity.class));
                return;
            }
        }
    }
}
