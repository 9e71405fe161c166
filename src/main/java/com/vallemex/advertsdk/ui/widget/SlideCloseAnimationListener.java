/*
 * Finishes a slide-close view animation by hiding the layout, then telling the layout's close
 * listener with true.
 */
package com.vallemex.advertsdk.ui.widget;

import android.view.View;
import android.view.animation.Animation;

public class SlideCloseAnimationListener implements Animation.AnimationListener {
    public final SlideCloseFrameLayout layout;

    public SlideCloseAnimationListener(SlideCloseFrameLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The layout is hidden before the callback, so the listener already sees it gone.
        layout.setVisibility(View.GONE);
        if (layout.listener != null) {
            layout.listener.onClose(true);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
