// Stand-in for a library internal that the first commit merged into app.handlers.MultiTypeHandler
// (a Material text-field helper built on an EditText; not public / not identified).
package textinput;

import android.widget.EditText;

public class EditTextHelper {
    public final EditText editText;

    public EditTextHelper(EditText editText) {
        this.editText = editText;
    }
}
