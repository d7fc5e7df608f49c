// Stand-in for RecyclerView's ViewBoundsCheck.Callback (package-private in recyclerview), as the first
// commit's app.handlers.MultiTypeHandler implements it under its own member names.
package recycler;

import android.view.View;

public interface BoundsCallback {
    View get(int index);

    int getChildCount();

    int getRemainingCount();

    int getMarginTopEdge(View child);

    int getMarginBottomEdge(View child);
}
