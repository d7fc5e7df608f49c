package clicks;

import android.app.Activity;
import android.view.View;

/**
 * Toolbar navigation ("up") listener shared by the screens; the kind tells the screen apart
 * (6 collection by sets, 8 statistics, 15 owned cards, 9 timeline, 17 Pokédex, 18 recently added, 19 variants).
 * Every kind closes its screen.
 */
public final class NavigationClickListener implements View.OnClickListener {
    public final Activity activity;
    public final int kind;

    public NavigationClickListener(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            default:
                this.activity.finish();
        }
    }
}
