// Stand-in for com.blankj.utilcode.util.AppUtils (AndroidUtilCode): the app's debuggable flag.
package com.blankj.utilcode.util;

import android.content.pm.ApplicationInfo;

public final class AppUtils {

    private AppUtils() {
    }

    public static boolean isAppDebug() {
        return (Utils.getApp().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
