// Stand-in for Material's BottomSheetDialog.EdgeToEdgeCallback (private in the served material 1.12), under
// the name the shrunk code gives it: a sheet callback built from the sheet view and its window insets.
package sheet;

import android.view.View;
import android.view.Window;

import androidx.core.view.WindowInsetsCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public class InsetsCallback extends BottomSheetBehavior.BottomSheetCallback {
    public final View sheetView;
    public final WindowInsetsCompat insets;
    public Window window;

    public InsetsCallback(View sheetView, WindowInsetsCompat insets) {
        this.sheetView = sheetView;
        this.insets = insets;
    }

    public void attachWindow(Window window) {
        this.window = window;
    }

    @Override
    public void onStateChanged(View bottomSheet, int newState) {
    }

    @Override
    public void onSlide(View bottomSheet, float slideOffset) {
    }
}
