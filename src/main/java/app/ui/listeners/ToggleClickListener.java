/*
 * Toggles single selection in a CardAdapter: tapping the selected item clears the selection to -1,
 * and tapping another item selects it. Both the old and the new rows are then redrawn.
 */
package app.ui.listeners;

import android.view.View;

public final class ToggleClickListener implements View.OnClickListener {
    public final CardAdapter owner;
    public final boolean wasSelected;
    public final int pos;
    public ToggleClickListener(CardAdapter owner, boolean wasSelected, int pos) { 
        this.owner = owner; 
        this.wasSelected = wasSelected; 
        this.pos = pos; 
    }
    @Override public final void onClick(View v) {
        int previousSelection = owner.selectedPosition;
        owner.selectedPosition = wasSelected ? -1 : pos;
        
        // -1 means nothing was selected, so no old row needs redrawing. Moving the selection from
        // 2 to 5 refreshes row 2, then row 5.
        if (previousSelection != -1) owner.notifyItemRangeChanged(previousSelection, 1, null);
        owner.notifyItemRangeChanged(pos, 1, null);
    }
}
