/*
 * Reports the end of a slide-close property animation to the layout's close listener with false,
 * leaving visibility unchanged, unlike the view-animation listener.
 */
package com.vallemex.advertsdk.ui.widget;

import android.animation.Animator;

import androidx.annotation.NonNull;

public class SlideCloseAnimatorListener implements Animator.AnimatorListener {
    public final SlideCloseFrameLayout layout;

    public SlideCloseAnimatorListener(SlideCloseFrameLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onAnimationStart(@NonNull Animator animation) {
    }

    @Override
    public void onAnimationEnd(@NonNull Animator animation) {
        if (layout.listener != null) {
            layout.listener.onClose(false);
        }
    }

    @Override
    public void onAnimationCancel(@NonNull Animator animation) {
        // Cancellation is reported exactly like a normal end, with onClose(false).
        if (layout.listener != null) {
            layout.listener.onClose(false);
        }
    }

    @Override
    public void onAnimationRepeat(@NonNull Animator animation) {

    }
}
