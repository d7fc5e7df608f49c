/*
 * Binds each set entry in items to a row showing its name and counts. When the total is known, the
 * row also gets a progress bar and a percentage. The symbol image comes from a chain of fallback
 * sources. updateData replaces the override map and the language, then rebinds every current row,
 * so both inputs affect all rows at once. Tapping a row hands the entry to a click listener built
 * with this adapter.
 */
package app.ui.listeners;

import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import at.solmerel.pricedex.util.CardImages;
import at.solmerel.pricedex.util.SetCache;
import at.solmerel.pricedex.util.SetsRepository;

import snackbar.ActionClickListener;

import java.util.ArrayList;
import java.util.HashMap;

/** Set list adapter: each row shows the set name, owned and total counts, progress and the set symbol. */
public final class CardListAdapter extends RecyclerView.Adapter {

    /**
     * Holds SetEntry objects; onBindViewHolder casts each one, so nothing else may be added.
     */
    public final ArrayList items = new ArrayList<>();
    /**
     * Per-set id values tried first as the symbol source; updateData replaces its whole content.
     */
    public final HashMap nameOverrides = new HashMap<>();
    /**
     * Passed to the symbol lookup and the image loader; only updateData changes it, and only to a
     * non-empty value.
     */
    public String language = "de";
    public final CollectionSortListener listener;

    public CardListAdapter(CollectionSortListener collectionSortListener) {
        this.listener = collectionSortListener;
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        SetViewHolder holder = (SetViewHolder) viewHolder;
        SetEntry setEntry = (SetEntry) this.items.get(position);
        TextView nameView = holder.titleView;
        TextView percentView = holder.codeView;
        ProgressBar progressBar = holder.progressBar;
        ImageView symbolView = holder.imageView;
        View itemView = holder.itemView;
        String name = setEntry.name;
        String setId = setEntry.setId;
        nameView.setText(name);
        int total = setEntry.totalCount;
        int owned = setEntry.ownedCount;
        // A positive total selects the owned-and-total text; otherwise only the owned count is
        // formatted.
        holder.numberView.setText(total > 0 ? itemView.getContext().getString(2131886483, new Object[]{Integer.valueOf(owned), Integer.valueOf(total)}) : itemView.getContext().getString(2131886482, new Object[]{Integer.valueOf(owned)}));
        if (progressBar != null) {
            if (total > 0) {
                progressBar.setVisibility(0);
                progressBar.setMax(total);
                // Progress is capped at the total, so 12 owned of 10 shows a full bar.
                progressBar.setProgress(Math.min(total, owned));
            } else {
                progressBar.setVisibility(8);
            }
        }
        if (percentView != null) {
            if (total > 0) {
                // Rounded, then clamped to 0..100. For example, 7 of 9 gives 77.78, shown as 78,
                // and 12 of 10 gives 120, shown as 100.
                int percent = (int) Math.round(owned * 100.0 / total);
                if (percent < 0) {
                    percent = 0;
                }
                int clamped = percent > 100 ? 100 : percent;
                percentView.setText(itemView.getContext().getString(2131886665, new Object[]{Integer.valueOf(clamped)}));
                percentView.setVisibility(0);
            } else {
                percentView.setVisibility(8);
            }
        }
        if (symbolView != null) {
            // Symbol sources are tried in order: override map, cached set symbol for the current
            // language, repository series name, then alias. Each step runs only when the previous
            // one gave an empty value.
            String symbol = (String) this.nameOverrides.get(setId);
            if (TextUtils.isEmpty(symbol)) {
                symbol = SetCache.getSetSymbol(itemView.getContext(), this.language, setId);
            }
            if (TextUtils.isEmpty(symbol)) {
                symbol = SetsRepository.getInstance().getSeriesName(setId);
                String alias = SetsRepository.getInstance().getAlias(setId);
                if (TextUtils.isEmpty(symbol)) {
                    symbol = alias;
                }
            }
            // The fixed tinted drawable is used only when no source was found and the set id is
            // empty too. With a set id, the loader receives the possibly empty symbol along with
            // the id.
            if (TextUtils.isEmpty(symbol) && TextUtils.isEmpty(setId)) {
                symbolView.setVisibility(0);
                symbolView.setImageResource(2131230923);
                symbolView.setImageTintList(ColorStateList.valueOf(itemView.getContext().getColor(2131099710)));
            } else {
                symbolView.setVisibility(0);
                CardImages.loadImageWithPlaceholder(symbolView, symbol, this.language, setId);
                // Clearing the tint removes any tint a recycled row kept from the fallback branch.
                symbolView.setImageTintList(null);
            }
        }
        // Rows with no owned cards are dimmed to 0.6 alpha.
        itemView.setAlpha(owned > 0 ? 1.0f : 0.6f);
        itemView.setOnClickListener(new ActionClickListener(this, setEntry, 11));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new SetViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(2131492949, viewGroup, false));
    }

    public final void updateData(String language, HashMap overrides) {
        this.nameOverrides.clear();
        if (overrides != null) {
            this.nameOverrides.putAll(overrides);
        }
        if (!TextUtils.isEmpty(language)) {
            this.language = language;
        }
        if (!this.items.isEmpty()) {
            int size = this.items.size();
            // Rebinds every row in place without a diff, because a new override map or language
            // can change any row's symbol.
            notifyItemRangeChanged(0, size, null);
        }
    }
}
