/*
 * Forwards a chosen chip index to the print-picking activity, storing it in selectedChip before
 * updateResults runs, so the results use the new index.
 */
package app.ui.listeners;

import at.solmerel.pricedex.ui.PickPrintActivity;

public final class PrintSelectionListener implements SelectionListener {
    public final PickPrintActivity activity;

    public PrintSelectionListener(PickPrintActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelected(int index) {
        PickPrintActivity activity = this.activity;
        activity.selectedChip = index;
        activity.updateResults();
    }
}
