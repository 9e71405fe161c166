/*
 * Scales layouts proportionally from a design size to the real screen. updateDisplayMetrics reads
 * the screen size and density and derives width, height and font scale factors. adaptLayout
 * recomputes them when the display has changed, then walks the view tree multiplying margins,
 * padding and text sizes. One shared instance comes from SingletonHolder, and AdManagerImpl sets
 * its design size to 960x540 during init.
 */
package com.vallemex.advertsdk.net;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * 等比例屏幕适配类
 */
public class ScreenScaler {

    public static final String TAG = StringDecoder.decode("", "");
    public int screenWidth = 0;
    public int screenHeight = 0;
    public int designWidth = 0;
    public int designHeight = 0;
    public float density = 0;
    public float widthScale = 0;
    public float heightScale = 0;
    public float fontScale = 0;

    /**
     * designWidth and designHeight must be set first; with zero the float divisions give Infinity
     * or NaN instead of throwing.
     */
    public final void updateDisplayMetrics(Context context) {
        Display display = ((WindowManager) context.getSystemService(StringDecoder.decode("", ""))).getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        this.screenWidth = point.x;
        this.screenHeight = point.y;

        this.density = context.getResources().getDisplayMetrics().density;

        // Example: a 1920x1080 screen at density 2.0 with a 960x540 design gives widthScale and
        // heightScale of 1920 / 960 / 2.0 = 1.0 and a fontScale of 2.0.
        this.widthScale = 1.0F * screenWidth / designWidth / this.density;
        this.heightScale = 1.0F * screenHeight / designHeight / this.density;

        // 字体缩放倍数由宽度决定。
        this.fontScale = 1.0F * screenWidth / designWidth;
    }

    public void adaptLayout(ViewGroup root) {
        adaptLayout(root, null);
    }

    public void adaptLayout(ViewGroup root, ViewScaleCallback callback) {
        Context context = root.getContext();
        Display display = ((WindowManager) context.getSystemService(StringDecoder.decode("", ""))).getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        // Metrics are recalculated only when the screen size or density differs from the last
        // reading, as after a rotation.
        if(point.x != this.screenWidth
                || point.y != this.screenHeight
                || this.density != context.getResources().getDisplayMetrics().density) {
            updateDisplayMetrics(root.getContext());
        }

        int childCount = root.getChildCount();
        for(int i = 0; i < childCount; ++i) {
            try {
                View child = root.getChildAt(i);
                // 回调，修改字体大小
                if(callback != null) {
                    // The callback runs before the cast below, so it sees every child even when
                    // that child's layout params are not margin params.
                    callback.scaleView(child, this.fontScale);
                }
                // 适配边距
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
                // Values are multiplied in place, so adapting the same tree twice compounds the
                // scaling; a child whose params are not MarginLayoutParams throws
                // ClassCastException, which the catch turns into skipping that child and its
                // subtree.
                if(null != params) {
                    params.topMargin = (int)(params.topMargin * this.heightScale);
                    params.bottomMargin = (int)(params.bottomMargin * this.heightScale);
                    params.leftMargin = (int)(params.leftMargin * this.widthScale);
                    params.rightMargin = (int)(params.rightMargin * this.widthScale);
                    child.setLayoutParams(params);
                    // 适配内边距
                    float paddingTop = child.getPaddingTop() * this.heightScale;
                    float paddingBottom = child.getPaddingBottom() * this.heightScale;
                    child.setPadding((int)(child.getPaddingLeft() * this.widthScale), (int)(paddingTop), (int)(child.getPaddingRight() * this.widthScale), (int)(paddingBottom));
                    // 动态修改字体大小
                    if(child instanceof TextView) {
                        TextView textView = (TextView) child;
                        float originFontSize = textView.getTextSize();
                        // Example: 24 px text on a density 2.0 screen with fontScale 2.0 becomes
                        // 24 / 2.0 * 2.0 = 24 px.
                        float fontPixelSize = originFontSize / this.density * this.fontScale;
                        Log.i(TAG, StringDecoder.decode("", "") + textView.getText().toString() + StringDecoder.decode("", "") + originFontSize + StringDecoder.decode("", "") + fontPixelSize);
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontPixelSize);
                    }
                    if(child instanceof ViewGroup) {
                        // Recursion happens only for children with non-null margin params.
                        adaptLayout((ViewGroup) child, callback);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * If configuring the drawable throws, a plain unconfigured GradientDrawable is returned, so
     * the result is never null.
     */
    public static GradientDrawable createRoundedBackground(int color, float radius) {
        GradientDrawable result = null;
        try {
            result = new GradientDrawable();
            result.setShape(GradientDrawable.RECTANGLE);	// 绘制一个矩形
            result.setColor(color);	// 设置矩形的颜色
            // 矩形边框不需要
            result.setStroke(0, Color.TRANSPARENT);
            // 设置矩形圆角半径
            result.setCornerRadius(radius);
        } catch (Exception e) {
            result = new GradientDrawable();
        }
        return result;
    }

    public interface ViewScaleCallback {

        void scaleView(View view, float fontScale);
    }

    public static class SingletonHolder {
        /**
         * Created when the holder class is first used, giving one shared scaler whose design size
         * and metrics persist between calls.
         */
        public static final ScreenScaler INSTANCE = new ScreenScaler();
    }
}
