/*
 * Reads the display size from the WindowManager service. getScreenSize returns the full size, or
 * null on any failure, while getScreenWidth returns only the width and lets exceptions reach its
 * caller.
 */
package com.vallemex.advertsdk.net;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

public class ScreenUtils {
    public static Point getScreenSize(Context context) {
        try {
            WindowManager wm = (WindowManager)context.getSystemService(StringDecoder.decode("", ""));
            //获取屏幕宽高
            Display df = wm.getDefaultDisplay();
            Point point = new Point();
            df.getSize(point);
            return point;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(e.getMessage());
        }
        // Callers of getScreenSize must handle null.
        return null;
    }
    //获取当前设备分辨率-宽
    public static int getScreenWidth(Context context) {
        //通过上下文获取wm
        WindowManager wm = (WindowManager) context.
                getSystemService(StringDecoder.decode("", ""));
        //获取屏幕宽高
        Display df = wm.getDefaultDisplay();
        // Unlike getScreenSize, there is no try here, so a failed service lookup or a null manager
        // throws to the caller.
        Point point = new Point();
        df.getSize(point);
        return point.x;  //获取宽
    }
}
