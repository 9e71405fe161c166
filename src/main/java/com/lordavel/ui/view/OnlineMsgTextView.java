package com.lordavel.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The scrolling notice line: the text is drawn from the current position and moves left by the
 * speed each frame; once it has left the screen it comes back in from the scroll width.
 */
public class OnlineMsgTextView extends TextView {
    private int scrollWidth;
    private float currentPosition;
    private int speed;

    public OnlineMsgTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollWidth(int scrollWidth) {
        this.scrollWidth = scrollWidth;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        String text = getText().toString();
        canvas.drawText(text, currentPosition, getBaseline(), paint);
        currentPosition -= speed;
        if (currentPosition < -paint.measureText(text)) {
            currentPosition = scrollWidth;
        }
        if (getVisibility() == VISIBLE && speed > 0) {
            postInvalidateOnAnimation();
        }
    }
}
