/*
 * Applies the user's choice from a multi-select dialog of scanned cards. cards and selected are
 * parallel, so selected must have at least cards.size() entries. Mode 0 deletes the unchecked
 * cards from the activity's bulkItems queue and reports how many were removed. Any other mode
 * starts a bulk run over the checked cards only.
 */
package app.ui.listeners;

import android.content.DialogInterface;

import at.solmerel.pricedex.R;
import at.solmerel.pricedex.ui.ScanActivity;

import java.util.ArrayList;

public final class ScanDialogClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final ScanActivity activity;
    public final ArrayList cards;
    public final boolean[] selected;

    public ScanDialogClickListener(ScanActivity scanActivity, ArrayList cards, boolean[] selected, int mode) {
        this.mode = mode;
        this.activity = scanActivity;
        this.cards = cards;
        this.selected = selected;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.mode) {
            case 0:
                ScanActivity scanActivity = this.activity;
                ArrayList<SearchTarget> arrayList = scanActivity.bulkItems;
                ArrayList cards = this.cards;
                boolean[] selected = this.selected;
                int removed = 0;
                for (int index = 0; index < cards.size(); index++) {
                    if (!selected[index]) {
                        SearchTarget target = (SearchTarget) cards.get(index);
                        for (int j = 0; j < arrayList.size(); j++) {
                            // Matching is by reference, and only the first occurrence is removed
                            // for each unchecked card. For example, with three cards and only the
                            // first checked, at most two items are removed.
                            if (arrayList.get(j) == target) {
                                arrayList.remove(j);
                                removed++;
                                break;
                            }
                        }
                    }
                }
                // Falling below 60 items clears bulkFull. While a bulk run is active, the pause
                // and blocked flags and the counter text are left alone. Otherwise an auto pause
                // is lifted together with bulkBlocked, and the counter is updated.
                if (scanActivity.bulkRunning) {
                    if (arrayList.size() < 60) {
                        scanActivity.bulkFull = false;
                    }
                } else {
                    if (arrayList.size() < 60) {
                        scanActivity.bulkFull = false;
                        if (scanActivity.bulkAutoPaused) {
                            scanActivity.bulkAutoPaused = false;
                            scanActivity.bulkBlocked = false;
                        }
                    }
                    scanActivity.updateCounterText();
                }
                scanActivity.refreshUi();
                scanActivity.showToast(scanActivity.getString(R.string.bulk_duplicates_removed, Integer.valueOf(removed)));
                return;
            default:
                ScanActivity scanActivity2 = this.activity;
                ArrayList cards2 = this.cards;
                boolean[] selected2 = this.selected;
                scanActivity2.getClass();
                ArrayList picked = new ArrayList();
                for (int index = 0; index < cards2.size(); index++) {
                    if (selected2[index]) {
                        picked.add((SearchTarget) cards2.get(index));
                    }
                }
                // With nothing checked, only a toast is shown and no run state changes.
                if (picked.isEmpty()) {
                    scanActivity2.showToast(scanActivity2.getString(R.string.bulk_keep_none_selected));
                    return;
                }
                // bulkRunning and busy are set and refreshUi is called before processing begins.
                // processBulkItem then starts on the picked list with three zero arguments and the
                // current requestId.
                scanActivity2.bulkRunning = true;
                scanActivity2.bulkCount = 0;
                scanActivity2.busy = true;
                scanActivity2.refreshUi();
                scanActivity2.processBulkItem(picked, 0, 0, 0, scanActivity2.requestId);
                return;
        }
    }
}
