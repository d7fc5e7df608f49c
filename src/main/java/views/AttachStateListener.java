package views;

import android.animation.Animator;
import android.view.View;

/** Attach-state listener (kind 6): runs the placeholder's pulse animation only while the view is attached. */
public final class AttachStateListener implements View.OnAttachStateChangeListener {
    public final Animator animator;
    public final int kind;

    public AttachStateListener(Animator animator, int kind) {
        this.animator = animator;
        this.kind = kind;
    }

    @Override
    public final void onViewAttachedToWindow(View view) {
        animator.start();
    }

    @Override
    public final void onViewDetachedFromWindow(View view) {
        animator.cancel();
    }
}
