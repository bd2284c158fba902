// Stand-in for com.blankj.utilcode.util.ScreenUtils (AndroidUtilCode): screen size and density.
package com.blankj.utilcode.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.view.WindowManager;

public final class ScreenUtils {

    private ScreenUtils() {
    }

    /** Full screen width in pixels. */
    public static int getScreenWidth() {
        return realSize().x;
    }

    /** Full screen height in pixels. */
    public static int getScreenHeight() {
        return realSize().y;
    }

    public static float getScreenDensity() {
        return Resources.getSystem().getDisplayMetrics().density;
    }

    private static Point realSize() {
        WindowManager wm = (WindowManager) Utils.getApp().getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        wm.getDefaultDisplay().getRealSize(point);
        return point;
    }
}
