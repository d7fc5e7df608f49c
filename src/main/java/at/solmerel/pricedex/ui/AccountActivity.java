/*
 * Shows an account screen whose name, email and id texts hold placeholder strings and whose four
 * optional rows are hidden. onCreate looks up the views, gives six rows an AccountClickListener
 * each with its own index, and calls refreshRows. onResume calls refreshRows again, so the
 * placeholders and hidden rows are restored each time the screen returns to the foreground.
 */
package at.solmerel.pricedex.ui;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import at.solmerel.pricedex.R;
import at.solmerel.pricedex.util.AppUtils;
import at.solmerel.pricedex.util.PriceUtils;

import com.google.android.material.appbar.MaterialToolbar;


import app.ui.listeners.AccountClickListener;

public class AccountActivity extends AppCompatActivity {
    public TextView emailText;
    public TextView idText;
    public TextView nameText;
    public View firstRow;
    public View secondRow;
    public View thirdRow;
    public View fourthRow;

    public static final int DEFAULT_INDEX;

    static {
        DEFAULT_INDEX = 0;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        PriceUtils.applyThemeMode(PriceUtils.getAppTheme(this));
        super.onCreate(savedInstanceState);
        // Content is laid out behind the system bars, so the root view is handed to
        // AppUtils.applyInsetPadding right after the layout is inflated.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        setContentView(R.layout.activity_my_data);
        AppUtils.applyInsetPadding(findViewById(R.id.settings_root));

        MaterialToolbar toolbar = (MaterialToolbar) findViewById(R.id.main_toolbar);
        if (toolbar != null) {
            toolbar.setTitle(R.string.settings_my_data);
            toolbar.setNavigationOnClickListener(v -> finish());
        }

        nameText = (TextView) findViewById(R.id.account_name_value);
        firstRow = findViewById(R.id.account_first_row);
        secondRow = findViewById(R.id.account_second_row);
        thirdRow = findViewById(R.id.account_third_row);
        fourthRow = findViewById(R.id.account_fourth_row);
        emailText = (TextView) findViewById(R.id.account_email_value);
        idText = (TextView) findViewById(R.id.account_id_value);

        // Each of the six rows gets its own index, 1 to 6 in this order, including the four
        // optional rows that refreshRows then hides.
        setRowClickListener(R.id.account_name_row, new AccountClickListener(this, 1));
        setRowClickListener(R.id.account_first_row, new AccountClickListener(this, 2));
        setRowClickListener(R.id.account_second_row, new AccountClickListener(this, 3));
        setRowClickListener(R.id.account_third_row, new AccountClickListener(this, 4));
        setRowClickListener(R.id.account_fourth_row, new AccountClickListener(this, 5));
        setRowClickListener(R.id.account_id_row, new AccountClickListener(this, 6));

        refreshRows();
    }

    @Override
    public final void onResume() {
        super.onResume();
        refreshRows();
    }

    /**
     * Row ids that are missing from the layout are skipped instead of failing.
     */
    public final void setRowClickListener(int rowId, View.OnClickListener listener) {
        View row = (View) findViewById(rowId);
        if (row != null) {
            row.setOnClickListener(listener);
        }
    }

    /**
     * Resets every text to its placeholder and hides the four optional rows; each view is
     * null-checked, so a layout lacking one of them still works.
     */
    public final void refreshRows() {
        if (nameText != null) {
            nameText.setText(R.string.account_profile_name_placeholder);
        }
        if (emailText != null) {
            emailText.setText(R.string.account_email_placeholder);
        }
        if (idText != null) {
            idText.setText(R.string.account_id_placeholder);
        }
        if (firstRow != null) {
            firstRow.setVisibility(View.GONE);
        }
        if (secondRow != null) {
            secondRow.setVisibility(View.GONE);
        }
        if (thirdRow != null) {
            thirdRow.setVisibility(View.GONE);
        }
        if (fourthRow != null) {
            fourthRow.setVisibility(View.GONE);
        }
    }
}
