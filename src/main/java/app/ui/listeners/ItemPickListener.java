package app.ui.listeners;

/** Receives the index picked in UiHelpers.showOptionDialog (reported by BinderClickListener2 kind 2). */
public interface ItemPickListener {
    void onOptionSelected(int position);
}
