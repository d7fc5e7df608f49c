/*
 * Keeps a set-list fragment's search text in step with an edit field. After each change it stores
 * the text and reapplies the fragment's filter to the given adapter; the before and during hooks
 * do nothing.
 */
package app.ui.listeners;

import android.text.Editable;
import android.text.TextWatcher;

public final class SearchTextWatcher implements TextWatcher {
    public final DexListAdapter adapter;
    public final SetListFragment fragment;

    public SearchTextWatcher(SetListFragment setListFragment, DexListAdapter dexListAdapter) {
        this.fragment = setListFragment;
        this.adapter = dexListAdapter;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // A null editable is treated as an empty query.
        String query = editable == null ? "" : editable.toString();
        SetListFragment fragment = this.fragment;
        fragment.searchText = query;
        SetListFragment.applyFilter(fragment, adapter);
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
