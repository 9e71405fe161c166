/*
 * A frame that slides itself off to the right by its own width over 300 ms. It does this either
 * with a view animation or with a property animation on translationX. Both animation listeners are
 * given this frame, which carries the close listener in its public field.
 */
package com.vallemex.advertsdk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.vallemex.advertsdk.ui.ScreenSaverActivity.ScreenSaverCloseListener;

/**
 * 可滑出关闭的布局
 */
public class SlideCloseFrameLayout extends FrameLayout {
    public static final int SLIDE_DURATION = 300;

    public ScreenSaverCloseListener listener;

    public SlideCloseFrameLayout(Context context) {
        super(context);
    }

    public SlideCloseFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 用户关闭：向右滑出，结束后 onClose(true)
     */
    public void slideClose() {
        // getWidth() is 0 before layout, and then the frame would not move.
        TranslateAnimation animation = new TranslateAnimation(0, getWidth(), 0, 0);
        animation.setDuration(SLIDE_DURATION);
        // A view animation does not move the real bounds, so fillAfter is needed to keep the frame
        // drawn at its end position.
        animation.setFillAfter(true);
        animation.setAnimationListener(new SlideCloseAnimationListener(this));
        startAnimation(animation);
    }

    /**
     * 无内容可展示时自行滑出，结束或取消后 onClose(false)
     */
    public void slideAway() {
        // Unlike slideClose, this changes the view's own translationX, so the frame stays off
        // screen once the animation ends.
        animate().translationX(getWidth()).setDuration(SLIDE_DURATION)
                .setListener(new SlideCloseAnimatorListener(this)).start();
    }
}
