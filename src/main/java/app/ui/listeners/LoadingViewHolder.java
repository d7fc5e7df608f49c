/*
 * Bare view holder for placeholder rows; it binds no data.
 */
package app.ui.listeners;

import android.view.View;

public final class LoadingViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    public LoadingViewHolder(View view) {
        super(view);
    }
}
