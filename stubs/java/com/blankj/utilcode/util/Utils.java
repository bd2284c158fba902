// Stand-in for com.blankj.utilcode (AndroidUtilCode): finds the running Application for the
// util classes, which the app calls without passing a Context.
package com.blankj.utilcode.util;

import android.app.Application;

final class Utils {

    private Utils() {
    }

    /** The process's Application, asked of the framework's ActivityThread. */
    static Application getApp() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no running Application", e);
        }
    }
}
