/*
 * Handles editor actions of a text field. In mode 0, the search action hides the soft keyboard and
 * clears focus, while other actions are left to the field.
 */
package app.ui.listeners;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;



public final class HideKeyboardOnDoneListener implements TextView.OnEditorActionListener {
    public final int mode;

    public HideKeyboardOnDoneListener(int mode) {
        this.mode = mode;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        // Any mode other than 0 returns true for every action, which marks each action as handled
        // so the field's default handling does not run.
        if (mode == 0) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                InputMethodManager imm = (InputMethodManager)
                        textView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // getSystemService can return null, so the keyboard is hidden only when an input
                // method manager exists.
                if (imm != null) {
                    imm.hideSoftInputFromWindow(textView.getWindowToken(), 0);
                }
                textView.clearFocus();
                return true;
            }
            return false;
        }
        return true;
    }
}
