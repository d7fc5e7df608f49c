/*
 * Builds the sort item tables and keeps filter chips and option dialogs in step with the selected
 * value. Items come from flat int triples of value, dialog label resource and chip label resource.
 * ALL_ITEMS copies DEFAULT_ITEMS and appends two more entries, with values 6 and 7. A chip shows
 * the selected item's chip label and reads as checked only when that value differs from the
 * default, while the dialog helpers turn items or int codes into labels and preselect the current
 * value.
 */
package app.ui.listeners;

import android.content.Context;

import com.google.android.material.chip.Chip;
import app.dispatch.Dispatcher;
import snackbar.ActionClickListener;

import java.util.ArrayList;
import java.util.List;

public abstract class ChipHelper {
    /**
     * Six items with values 3, 2, 0, 1, 4, 5 in that order, so 3 is the first value and the one
     * bindChipSelection treats as the default.
     */
    public static final ArrayList<Item> DEFAULT_ITEMS = buildItems(3, 2131887103, 2131887116, 2, 2131887106, 2131887119, 0, 2131887101, 2131887114, 1, 2131887102, 2131887115, 4, 2131887104, 2131887117, 5, 2131887105, 2131887118);
    public static final ArrayList<Item> ALL_ITEMS;

    static {
        // Copying first leaves DEFAULT_ITEMS untouched; ALL_ITEMS ends up with eight items.
        final ArrayList<Item> list = new ArrayList<>(DEFAULT_ITEMS);
        list.addAll(buildItems(6, 2131886848, 2131887112, 7, 2131886847, 2131887111));
        ALL_ITEMS = list;
    }

    public static void setupCheckableChip(final Chip chip, final Runnable runnable) {
        chip.setCheckable(true);
        // Clicks go through an ActionClickListener that receives the chip and the runnable.
        chip.setOnClickListener(new ActionClickListener(chip, runnable, 16));
    }

    // Reads triples of (value, option label, chip label)
    public static ArrayList<Item> buildItems(final int... array) {
        final ArrayList<Item> list = new ArrayList<>();
        int i = 0;
        // A trailing group of fewer than three ints is ignored; for example, seven ints give two
        // items.
        while (i + 2 < array.length) {
            list.add(new Item(array[i], array[i + 1], array[i + 2]));
            i += 3;
        }
        return list;
    }

    /**
     * Uses the first item's value as the default, so the list must not be empty.
     */
    public static void bindChipSelection(final Chip chip, final List<Item> list, final int n) {
        updateChipState(chip, list, n, list.get(0).value);
    }

    public static void updateChipState(final Chip chip, final List<Item> list, final int n, final int n2) {
        int index = 0;
        // If no item has value n, index stays 0 and the first item's label is shown.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).value == n) {
                index = i;
                break;
            }
        }
        final String string = chip.getContext().getString(list.get(index).chipLabel);
        // With DEFAULT_ITEMS and a default of 3, n = 0 selects the third item and checks the chip,
        // while n = 3 shows the first item unchecked.
        final boolean isDefault = list.get(index).value == n2;
        chip.setText(string);
        // The chip only shows as checked when a non-default value is selected
        chip.setChecked(!isDefault);
    }

    public static void bindChipText(final Chip chip, final String s, final String text) {
        // Null or empty text falls back to s and leaves the chip unchecked; any other text is
        // shown and checks the chip.
        final boolean b = text != null && text.length() > 0;
        String string = text;
        if (!b) {
            string = s;
        }
        chip.setText(string);
        chip.setChecked(b);
    }

    public static void showIntOptionsDialog(final Context context, final int[] array, final int n, final SelectionListener sortListener) {
        final CharSequence[] array2 = new CharSequence[array.length];
        int selected = 0;
        // Codes 1 and 2 each get their own label and every other code shares a third. Because the
        // loop does not break, the last index equal to n is preselected, or 0 if nothing matches.
        for (int i = 0; i < array.length; ++i) {
            final int n4 = array[i];
            String s;
            if (n4 != 1) {
                if (n4 != 2) {
                    s = context.getString(2131886429);
                }
                else {
                    s = context.getString(2131887212);
                }
            }
            else {
                s = context.getString(2131887213);
            }
            array2[i] = s;
            if (array[i] == n) {
                selected = i;
            }
        }
        UiHelpers.showOptionDialog(context, context.getString(2131887214), array2, selected, new Dispatcher(sortListener, array, 28));
    }

    public static void showOptionsDialog(final Context context, final List<Item> list, final int n, final SelectionListener sortListener) {
        final String string = context.getString(2131887122);
        final CharSequence[] array = new CharSequence[list.size()];
        int selected = 0;
        for (int i = 0; i < list.size(); ++i) {
            array[i] = context.getString(list.get(i).optionLabel);
        }
        // The first item whose value equals n is preselected; if none matches, row 0 is.
        for (int i = 0; i < list.size(); ++i) {
            if (list.get(i).value == n) {
                selected = i;
                break;
            }
        }
        UiHelpers.showOptionDialog(context, string, array, selected, new Dispatcher(sortListener, list, 29));
    }
}
