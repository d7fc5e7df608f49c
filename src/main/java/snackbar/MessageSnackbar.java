/*
 * Builds and shows a Material bottom bar with a text message and an optional action button. make
 * finds a parent view and inflates the content. setAction fills or hides the button and records
 * whether there is one, and updateTimeout uses that record to adjust the display time for
 * accessibility before showing the bar. setAction must be called before updateTimeout for the
 * action to count toward the timeout.
 */
package snackbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityManager;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.SnackbarContentLayout;

public final class MessageSnackbar extends BaseTransientBottomBar<MessageSnackbar> {

    /**
     * Order matters: index 0 holds the button style and index 1 the text style, as read in make.
     */
    public static final int[] STYLE_ATTRS = {com.google.android.material.R.attr.snackbarButtonStyle, com.google.android.material.R.attr.snackbarTextViewStyle};
    /**
     * Taken from the parent's context; used only by updateTimeout.
     */
    public final AccessibilityManager accessibilityManager;
    /**
     * Set by setAction; a visible action lengthens or removes the timeout in updateTimeout.
     */
    public boolean hasAction;

    public MessageSnackbar(Context context, ViewGroup viewGroup, SnackbarContentLayout contentViewCallback, SnackbarContentLayout contentViewCallback2) {
        super(context, viewGroup, contentViewCallback, contentViewCallback2);
        this.accessibilityManager = (AccessibilityManager) viewGroup.getContext().getSystemService("accessibility");
    }

    /**
     * Walks up from view. The first CoordinatorLayout, or the FrameLayout with id
     * android.R.id.content, ends the search; any other FrameLayout is kept as a fallback and
     * replaced by higher ones. For a view in FrameLayout A inside FrameLayout B and nothing else,
     * B is used; with none found, it throws IllegalArgumentException.
     */
    public static MessageSnackbar make(View view, CharSequence text, int duration) {
        ViewGroup viewGroup = null;
        View view2 = view;
        while (true) {
            if (view2 instanceof CoordinatorLayout) {
                viewGroup = (ViewGroup) view2;
                break;
            }
            if (view2 instanceof FrameLayout) {
                if (view2.getId() == android.R.id.content) {
                    viewGroup = (ViewGroup) view2;
                    break;
                }
                viewGroup = (ViewGroup) view2;
            }
            if (view2 != null) {
                ViewParent parent = view2.getParent();
                view2 = parent instanceof View ? (View) parent : null;
            }
            if (view2 == null) {
                break;
            }
        }
        if (viewGroup == null) {
            throw new IllegalArgumentException("No suitable parent found from the given view. Please provide a valid view.");
        }
        Context context = viewGroup.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        TypedArray attributes = context.obtainStyledAttributes(STYLE_ATTRS);
        // -1 marks an attribute the theme leaves unset.
        int resourceId = attributes.getResourceId(0, -1);
        int resourceId2 = attributes.getResourceId(1, -1);
        attributes.recycle();
        // The second layout is used only when the theme defines both snackbar styles.
        SnackbarContentLayout snackbarContentLayout = (SnackbarContentLayout) inflater.inflate(resourceId == -1 || resourceId2 == -1 ? com.google.android.material.R.layout.design_layout_snackbar_include : com.google.android.material.R.layout.mtrl_layout_snackbar_include, viewGroup, false);
        MessageSnackbar messageSnackbar = new MessageSnackbar(context, viewGroup, snackbarContentLayout, snackbarContentLayout);
        messageSnackbar.setDuration(duration);
        ((SnackbarContentLayout) messageSnackbar.view.getChildAt(0)).getMessageView().setText(text);
        return messageSnackbar;
    }

    public final void setAction(int resId, View.OnClickListener onClickListener) {
        CharSequence text = getContext().getText(resId);
        Button actionView = ((SnackbarContentLayout) this.view.getChildAt(0)).getActionView();
        // A resource with null or empty text hides the button; 8 is View.GONE and 0 is
        // View.VISIBLE.
        if (TextUtils.isEmpty(text)) {
            actionView.setVisibility(8);
            actionView.setOnClickListener(null);
            this.hasAction = false;
        } else {
            this.hasAction = true;
            actionView.setVisibility(0);
            actionView.setText(text);
            // The listener is wrapped in mode 0, so the bar dismisses after the caller's action
            // has run.
            actionView.setOnClickListener(new ActionClickListener(this, onClickListener, 0));
        }
    }

    public final void updateTimeout() {
        int timeout;
        int duration = getDuration();
        // -2 is LENGTH_INDEFINITE and stays so.
        if (duration == -2) {
            timeout = -2;
        } else {
            AccessibilityManager accessibilityManager = this.accessibilityManager;
            if (Build.VERSION.SDK_INT >= 29) {
                // On API 29 and up, flags 1 and 2 (icons and text) are always set, and 4
                // (controls) is added when there is an action; the manager may return a longer
                // time.
                timeout = accessibilityManager.getRecommendedTimeoutMillis(duration, (this.hasAction ? 4 : 0) | 3);
            } else if (this.hasAction && accessibilityManager.isTouchExplorationEnabled()) {
                timeout = -2;
            } else {
                timeout = duration;
            }
        }
        // The shared snackbar queue (package-private in Material) re-times the bar already
        // showing or queues it as the next one; show() hands it the duration, so the adjusted
        // timeout is passed that way and the requested duration kept.
        setDuration(timeout);
        show();
        setDuration(duration);
    }
}
