/*
 * Holds the views of one set-selection row, found once by id when the holder is created so that
 * binding does not search the view tree. findViewById returns null for any id missing from the
 * inflated layout.
 */
package app.ui.listeners;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import at.solmerel.pricedex.R;

import androidx.recyclerview.widget.RecyclerView;

public final class SetViewHolder extends RecyclerView.ViewHolder {
    public final ImageView imageView;
    public final TextView titleView;
    public final TextView numberView;
    public final TextView codeView;
    public final CheckBox checkBox;
    public final ProgressBar progressBar;
    public SetViewHolder(View view) {
        super(view);
        imageView = view.findViewById(R.id.set_image);
        titleView = view.findViewById(R.id.set_title);
        numberView = view.findViewById(R.id.set_number);
        codeView = view.findViewById(R.id.set_code);
        checkBox = view.findViewById(R.id.set_button_check);
        progressBar = view.findViewById(R.id.set_progress);
    }
}
