// Stand-in for appcompat's AlertController.AlertParams (package-private in the served appcompat), under the name
// the shrunk build gives it: the values camera.DelegatingFactory (the AlertDialog builder) collects before
// create() hands them to a public AlertDialog.Builder.
package dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ListAdapter;

public class DialogParams {
    /** The themed context of the dialog. */
    public final Context context;
    public View customTitleView;
    public CharSequence title;
    public Drawable icon;
    public int iconId;
    public CharSequence message;
    public CharSequence positiveButtonText;
    public DialogInterface.OnClickListener positiveButtonListener;
    public CharSequence negativeButtonText;
    public DialogInterface.OnClickListener negativeButtonListener;
    public CharSequence neutralButtonText;
    public DialogInterface.OnClickListener neutralButtonListener;
    public CharSequence[] items;
    public ListAdapter adapter;
    public boolean isMultiChoice;
    public boolean isSingleChoice;
    public int checkedItem = -1;
    public boolean[] checkedItems;
    public DialogInterface.OnClickListener onClickListener;
    public DialogInterface.OnMultiChoiceClickListener onCheckboxClickListener;
    public View view;
    public boolean cancelable = true;
    public DialogInterface.OnCancelListener onCancelListener;
    public DialogInterface.OnDismissListener onDismissListener;
    public DialogInterface.OnKeyListener onKeyListener;

    public DialogParams(Context context) {
        this.context = context;
    }
}
