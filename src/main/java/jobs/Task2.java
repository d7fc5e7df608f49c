/*
 * Takes the binder list screen from target, a user key from argument, and a Pair from extra
 * holding the binder list and a load-failure flag, then rebuilds the screen's rows from them. run
 * drops stale results, clears the container, adds one row per binder plus a create row, and raises
 * the reset prompt if loading failed. The create row either routes to the upgrade prompt or calls
 * showCreateDialog. showCreateDialog builds the form and hands its live views to
 * DialogActionListener, which reads them on OK.
 */
package jobs;

import android.text.InputType;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import androidx.core.util.Pair;

import app.ui.listeners.BinderListDialogListener;
import app.ui.listeners.DialogActionListener;
import at.solmerel.pricedex.R;
import at.solmerel.pricedex.ui.BinderListActivity;
import at.solmerel.pricedex.util.AppUtils;
import at.solmerel.pricedex.util.CardBinder;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.List;

import snackbar.ActionClickListener;

/**
 * Main-thread step of background work, chosen by kind.
 * <p>Kind 18 (CacheTask): shows the binders loaded for the user key on the binder list. Each binder
 * is a row that opens it; the last row creates a new binder (name, grid size, pages or cards), which
 * without premium is offered only while there is no binder yet. A list that could not be read
 * offers to reset the store.
 */
public final class Task2 implements Runnable {
    /**
     * Cast in run to the binder list screen.
     */
    public final Object target;
    /**
     * The user key the binders were loaded for, compared with activity.binderName.
     */
    public final Object argument;
    /**
     * A Pair whose first is the binder list and whose second is the load-failure flag.
     */
    public final Object extra;
    public final int kind;

    public Task2(Object target, Object argument, Object extra, int kind) {
        this.target = target;
        this.argument = argument;
        this.extra = extra;
        this.kind = kind;
    }

    @Override
    public final void run() {
        BinderListActivity activity = (BinderListActivity) this.target;
        String key = (String) this.argument;
        Pair state = (Pair) this.extra;
        // A result for another user key, or for a closed screen, is dropped.
        if (activity.isFinishing() || activity.isDestroyed() || !TextUtils.equals(key, activity.binderName)) {
            return;
        }
        List binders = (List) state.first;
        // Boolean.TRUE.equals treats a null second as no failure.
        boolean loadFailed = Boolean.TRUE.equals(state.second);
        // Old rows are removed first so a repeated run does not duplicate them. Rows then appear
        // in list order, with the create row last.
        activity.container.removeAllViews();
        for (Object item : binders) {
            CardBinder binder = (CardBinder) item;
            // A binder with a null or empty name is labelled with the binder_open string instead.
            String name = TextUtils.isEmpty(binder.name) ? activity.getString(R.string.binder_open) : binder.name;
            activity.addOption(R.drawable.binder, name,
                    activity.getString(R.string.binder_list_row, binder.rows, binder.cols, binder.pages),
                    new ActionClickListener(activity, binder, 2));
        }
        // Captured once here, so the create row's limit check uses this run's count. For example,
        // a count of 0 opens the create dialog for every user. A count of 2 without premium opens
        // the limit dialog, whose upgrade button is BinderListDialogListener kind 0.
        int count = binders.size();
        activity.addOption(R.drawable.ic_grid_view_24, activity.getString(R.string.binder_new),
                activity.getString(R.string.binder_new_desc), v -> {
                    if (!AppUtils.isPremium(activity) && count >= 1) {
                        new MaterialAlertDialogBuilder(activity)
                                .setMessage(R.string.binder_limit_body)
                                .setNegativeButton(R.string.cancel, null)
                                .setPositiveButton(R.string.binder_limit_upgrade, new BinderListDialogListener(activity, 0))
                                .show();
                    } else {
                        showCreateDialog(activity, count);
                    }
                });
        // Shown after the rows are built, so the list, possibly empty, stays behind the prompt.
        // Its reset button is BinderListDialogListener kind 1.
        if (loadFailed) {
            new MaterialAlertDialogBuilder(activity)
                    .setMessage(R.string.status_save_status_saf)
                    .setNegativeButton(R.string.cancel, null)
                    .setPositiveButton(R.string.binder_reset, new BinderListDialogListener(activity, 1))
                    .show();
        }
    }

    /** The create dialog; its OK goes to DialogActionListener kind 0. */
    public static void showCreateDialog(BinderListActivity activity, int binderCount) {
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        // 20 dp on the sides and 8 dp on top, converted by activity.dp.
        content.setPadding(activity.dp(20), activity.dp(8), activity.dp(20), 0);

        TextInputLayout nameLayout = new TextInputLayout(activity, null);
        nameLayout.setHint(activity.getString(R.string.binder_name_hint));
        // Built with the layout's context so it takes the TextInputLayout's theme.
        TextInputEditText nameInput = new TextInputEditText(nameLayout.getContext(), null);
        nameInput.setSingleLine(true);
        nameLayout.addView(nameInput);
        content.addView(nameLayout);

        // One chip per grid size, in the order of BinderListActivity.gridSizes; the first is checked.
        ChipGroup chipGroup = new ChipGroup(activity);
        // Single selection with selection required keeps exactly one chip checked once the first
        // is checked below.
        chipGroup.setSingleSelection(true);
        chipGroup.setSelectionRequired(true);
        int[][] gridSizes = BinderListActivity.gridSizes;
        // Kept parallel to gridSizes, so a checked chip id maps back to its grid size by index.
        // generateViewId gives each chip a fresh id that does not clash with other views.
        int[] chipIds = new int[gridSizes.length];
        for (int i = 0; i < gridSizes.length; i++) {
            Chip chip = new Chip(activity);
            chip.setId(chipIds[i] = android.view.View.generateViewId());
            chip.setCheckable(true);
            // For example, a size {3, 4} reads "3 × 4".
            chip.setText(gridSizes[i][0] + " \u00d7 " + gridSizes[i][1]);
            chipGroup.addView(chip);
        }
        chipGroup.check(chipIds[0]);
        content.addView(chipGroup);

        // The count is read as pages (modes[0]) or as cards turned into pages (modes[1]).
        String[] modes = {activity.getString(R.string.binder_count_pages), activity.getString(R.string.binder_count_cards)};
        MaterialAutoCompleteTextView modeInput = new MaterialAutoCompleteTextView(activity);
        // TYPE_NULL keeps the keyboard away, so the mode can only be picked from the dropdown.
        modeInput.setInputType(InputType.TYPE_NULL);
        modeInput.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, modes));
        // Passing false skips filtering, so setting the default does not narrow the dropdown's
        // choices.
        modeInput.setText(modes[0], false);
        content.addView(modeInput);

        TextInputLayout countLayout = new TextInputLayout(activity, null);
        countLayout.setHint(activity.getString(R.string.binder_count_hint));
        TextInputEditText countInput = new TextInputEditText(countLayout.getContext(), null);
        // Digits only, prefilled with 1.
        countInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        countInput.setText("1");
        countLayout.addView(countInput);
        content.addView(countLayout);

        // The listener receives the views themselves, so it reads their state when OK is tapped,
        // not when the dialog is built.
        new MaterialAlertDialogBuilder(activity)
                .setTitle(R.string.binder_new)
                .setView(content)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogActionListener(activity, chipIds, chipGroup, nameInput, binderCount, countInput, modeInput, modes))
                .show();
    }
}
