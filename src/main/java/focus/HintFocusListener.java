package focus;

import android.view.View;

import app.ui.listeners.SearchFragment;

/** Focus listener of the Search tab's input (kind 2): the hint follows focus and text. */
public final class HintFocusListener implements View.OnFocusChangeListener {
    public final SearchFragment fragment;
    public final int kind;

    public HintFocusListener(SearchFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        fragment.updateHint();
    }
}
