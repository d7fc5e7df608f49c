package snackbar;

import app.dispatch.CameraSessionBuilder;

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

import com.google.android.material.snackbar.SnackbarContentLayout;

/**
 * Snackbar whose timeout is adjusted for accessibility and whose action button dismisses the bar
 * after it runs.
 */
public final class MessageSnackbar extends TransientBar {

    public static final int[] STYLE_ATTRS = {2130969693, 2130969695};
    public final AccessibilityManager accessibilityManager;
    public boolean hasAction;

    public MessageSnackbar(Context context, ViewGroup viewGroup, SnackbarContentLayout contentViewCallback, SnackbarContentLayout contentViewCallback2) {
        super(context, viewGroup, contentViewCallback, contentViewCallback2);
        this.accessibilityManager = (AccessibilityManager) viewGroup.getContext().getSystemService("accessibility");
    }

    /**
     * Walks up from view: the first CoordinatorLayout, or the content FrameLayout, ends the
     * search; otherwise the outermost FrameLayout reached is kept. Throws IllegalArgumentException
     * when no candidate is found.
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
        // -1 marks a style attribute that the theme doesn't define.
        int resourceId = attributes.getResourceId(0, -1);
        int resourceId2 = attributes.getResourceId(1, -1);
        // Recycled once both ids are read; the array must not be used after this.
        attributes.recycle();
        // The second layout is used only when the theme defines both snackbar styles.
        SnackbarContentLayout snackbarContentLayout = (SnackbarContentLayout) inflater.inflate(resourceId == -1 || resourceId2 == -1 ? 2131492926 : 2131493005, viewGroup, false);
        MessageSnackbar messageSnackbar = new MessageSnackbar(context, viewGroup, snackbarContentLayout, snackbarContentLayout);
        messageSnackbar.duration = duration;
        ((SnackbarContentLayout) messageSnackbar.view.getChildAt(0)).getMessageView().setText(text);
        return messageSnackbar;
    }

    public final void setAction(int resId, View.OnClickListener onClickListener) {
        CharSequence text = context.getText(resId);
        Button actionView = ((SnackbarContentLayout) this.view.getChildAt(0)).getActionView();
        // Empty text hides the button and clears hasAction, which updateTimeout reads.
        if (TextUtils.isEmpty(text)) {
            actionView.setVisibility(8);
            actionView.setOnClickListener(null);
            this.hasAction = false;
        } else {
            this.hasAction = true;
            actionView.setVisibility(0);
            actionView.setText(text);
            // The wrapper runs the listener and then dismisses the bar.
            actionView.setOnClickListener(new ActionClickListener(this, onClickListener, 0));
        }
    }

    /**
     * Works out the display time and pushes it to the shared queue, either re-timing the bar
     * already showing or queueing it as the next one.
     */
    public final void updateTimeout() {
        int timeout;
        int duration = this.duration;
        // -2 is kept as it is and never adjusted.
        if (duration == -2) {
            timeout = -2;
        } else {
            AccessibilityManager accessibilityManager = this.accessibilityManager;
            if (Build.VERSION.SDK_INT >= 29) {
                // On API 29 and above, flags 1|2 (icons and text) are always sent; 4 (controls) is
                // added when an action button is shown.
                timeout = accessibilityManager.getRecommendedTimeoutMillis(duration, (this.hasAction ? 4 : 0) | 3);
            } else if (this.hasAction && accessibilityManager.isTouchExplorationEnabled()) {
                // Before API 29, a bar with an action stays up indefinitely under touch
                // exploration, so the button can be reached.
                timeout = -2;
            } else {
                timeout = duration;
            }
        }
        CameraSessionBuilder cameraSessionBuilder = CameraSessionBuilder.getInstance();
        LongClickListener callback = this.managerCallback;
        // current and next are read and changed under one lock, so the queue can't move between
        // the check and the update.
        synchronized (cameraSessionBuilder.lock) {
            if (cameraSessionBuilder.isCurrent(callback)) {
                ProgressListener progressListener = (ProgressListener) cameraSessionBuilder.current;
                progressListener.duration = timeout;
                ((Handler) cameraSessionBuilder.handler).removeCallbacksAndMessages(progressListener);
                cameraSessionBuilder.scheduleTimeout((ProgressListener) cameraSessionBuilder.current);
            } else {
                ProgressListener progressListener2 = (ProgressListener) cameraSessionBuilder.next;
                // If this callback is already queued, only its duration changes; otherwise it
                // replaces whatever was queued next.
                if (progressListener2 != null && progressListener2.callback.get() == callback) {
                    ((ProgressListener) cameraSessionBuilder.next).duration = timeout;
                } else {
                    cameraSessionBuilder.next = new ProgressListener(timeout, callback);
                }
                ProgressListener progressListener3 = (ProgressListener) cameraSessionBuilder.current;
                // With nothing current, or when cancelling the current entry fails, the slot is
                // cleared and the next entry is shown right away.
                if (progressListener3 == null || !cameraSessionBuilder.cancel(progressListener3, 4)) {
                    cameraSessionBuilder.current = null;
                    cameraSessionBuilder.showNext();
                }
            }
        }
    }
}
