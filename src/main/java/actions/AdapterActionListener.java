package actions;

import android.view.View;

import app.ui.listeners.CardListAdapter2;
import app.ui.listeners.SetListener;

/** Row click of an adapter (kind 13: the "all sets" row of the Search tab's set sheet, which clears the set filter). */
public final class AdapterActionListener implements View.OnClickListener {
    public final Object adapter;
    public final int kind;

    public AdapterActionListener(Object adapter, int kind) {
        this.adapter = adapter;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        CardListAdapter2 setAdapter = (CardListAdapter2) this.adapter;
        ((SetListener) setAdapter.listener).select(null);
    }
}
