/*
 * Handles the confirm button for two dialogs, reusing the same fields with different meanings for
 * each constructor. The binder dialog stores chip ids, the chip group, name and page inputs, and
 * mode labels. The copy dialog stores a quantity input, three spinners, a card and a copy. onClick
 * casts the fields back by kind, so each kind works only with the layout its constructor set.
 * Binder creation goes to the binders executor; the copy update is written through
 * CollectionStore, then confirmed with a toast and refreshed status chips.
 */
package app.ui.listeners;

import at.solmerel.pricedex.R;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import at.solmerel.pricedex.data.model.CardDetail;
import at.solmerel.pricedex.ui.BinderListActivity;
import at.solmerel.pricedex.ui.CardDetailsActivity;
import at.solmerel.pricedex.util.AppExecutors;
import at.solmerel.pricedex.util.AppUtils;
import at.solmerel.pricedex.util.CardCopy;
import at.solmerel.pricedex.util.CollectionStore;

import com.google.android.material.chip.ChipGroup;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;

/** Dialog confirm handler: kind 0 creates a binder, kind 1 updates an owned card copy. */
public final class DialogActionListener implements DialogInterface.OnClickListener {

    /**
     * Set only by the constructors, 0 for binders and 1 for copies; any other value runs the copy
     * branch.
     */
    public final int kind;
    public final AppCompatActivity activity;
    public final Object target;
    public final ViewGroup group;
    public final View firstField;
    public final int number;
    public final View secondField;
    public final Object extra;
    public final Object payload;

    /**
     * number is the current binder count, used for the default name. chipIds must have four
     * entries, whose positions index into gridSizes.
     */
    public DialogActionListener(BinderListActivity binderListActivity, int[] chipIds, ChipGroup chipGroup, TextInputEditText nameInput, int binderCount, TextInputEditText countInput, MaterialAutoCompleteTextView modeInput, String[] modes) {
        this.kind = 0;
        this.activity = binderListActivity;
        this.target = chipIds;
        this.group = chipGroup;
        this.firstField = nameInput;
        this.number = binderCount;
        this.secondField = countInput;
        this.extra = modeInput;
        this.payload = modes;
    }

    /**
     * Here number is the default quantity handed to readQuantity along with the input.
     */
    public DialogActionListener(CardDetailsActivity cardDetailsActivity, EditText quantityInput, int defaultQuantity, Spinner variantSpinner, Spinner languageSpinner, Spinner conditionSpinner, CardDetail cardDetail, CardCopy cardCopy) {
        this.kind = 1;
        this.activity = cardDetailsActivity;
        this.target = quantityInput;
        this.number = defaultQuantity;
        this.group = variantSpinner;
        this.firstField = languageSpinner;
        this.secondField = conditionSpinner;
        this.extra = cardDetail;
        this.payload = cardCopy;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        int kind = this.kind;
        ViewGroup group = this.group;
        int number = this.number;
        Object activity = this.activity;
        Object target = this.target;
        View secondField = this.secondField;
        View firstField = this.firstField;
        Object extra = this.extra;
        Object payload = this.payload;
        switch (kind) {
            case 0:
                BinderListActivity binderListActivity = (BinderListActivity) activity;
                int[] chipIds = (int[]) target;
                ChipGroup chipGroup = (ChipGroup) group;
                TextInputEditText nameInput = (TextInputEditText) firstField;
                TextInputEditText countInput = (TextInputEditText) secondField;
                MaterialAutoCompleteTextView modeInput = (MaterialAutoCompleteTextView) extra;
                String[] modes = (String[]) payload;
                int[][] gridSizes = BinderListActivity.gridSizes;
                int sizeIndex = 0;
                // The last chip id equal to the checked one picks the grid size; if none matches,
                // index 0 is used.
                for (int i = 0; i < 4; i++) {
                    if (chipIds[i] == chipGroup.getCheckedChipId()) {
                        sizeIndex = i;
                    }
                }
                String name = nameInput.getText() != null ? nameInput.getText().toString() : "";
                // A blank or whitespace-only name becomes the default name numbered count plus
                // one, so with 3 binders it gets 4.
                if (name.trim().isEmpty()) {
                    name = binderListActivity.getString(R.string.binder_default_name, new Object[]{Integer.valueOf(number + 1)});
                }
                int[] gridSize = BinderListActivity.gridSizes[sizeIndex];
                int columns = gridSize[0];
                int rows = gridSize[1];
                // parseCount receives the input, columns times rows (9 for a 3 by 3 grid), and
                // whether the mode field shows the second mode label.
                int pageCount = BinderListActivity.parseCount(countInput, columns * rows, modes[1].contentEquals(modeInput.getText()));
                // Storage work runs on the binders executor with the application context; the
                // binder name comes from the activity.
                AppExecutors.runOnBindersThread(new BinderCreateTask(binderListActivity, binderListActivity.getApplicationContext(), binderListActivity.binderName, name, columns, rows, pageCount));
                return;
            default:
                CardDetailsActivity cardDetailsActivity = (CardDetailsActivity) activity;
                EditText quantityInput = (EditText) target;
                Spinner variantSpinner = (Spinner) group;
                Spinner languageSpinner = (Spinner) firstField;
                Spinner conditionSpinner = (Spinner) secondField;
                CardDetail cardDetail = (CardDetail) extra;
                CardCopy cardCopy = (CardCopy) payload;
                int quantity = CardDetailsActivity.readQuantity(quantityInput, number);
                // Variant, language and condition are each normalized from the spinner selections
                // before storing.
                String variant = CardDetailsActivity.meaningfulValue(variantSpinner.getSelectedItem());
                String language = AppUtils.normalizeLanguage(languageSpinner.getSelectedItem());
                String condition = AppUtils.normalizeAbbreviation((String) conditionSpinner.getSelectedItem());
                // Writes the copy under the activity's user id, the card id and the copy id. The
                // toast and chip refresh follow directly after the call returns.
                CollectionStore.updateOwnedCopy(cardDetailsActivity, cardDetailsActivity.userId, cardDetail.id, cardCopy.id, quantity, language, condition, variant);
                Toast.makeText(cardDetailsActivity, cardDetailsActivity.getString(R.string.card_details_copy_saved), Toast.LENGTH_SHORT).show();
                cardDetailsActivity.bindStatusChips(cardDetail);
                return;
        }
    }
}
