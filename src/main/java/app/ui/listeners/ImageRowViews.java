/*
 * Plain bundle of an image, a progress bar, and title and subtitle text views for one image row,
 * passed around as a single value.
 */
package app.ui.listeners;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public final class ImageRowViews {
    public final ImageView image;
    public final ProgressBar progress;
    public final TextView title;
    public final TextView subtitle;

    public ImageRowViews(ImageView imageView, ProgressBar progressBar, TextView titleView, TextView subtitleView) {
        this.image = imageView;
        this.progress = progressBar;
        this.title = titleView;
        this.subtitle = subtitleView;
    }
}
