// Stand-in for com.blankj.utilcode.util.ToastUtils (AndroidUtilCode): short toasts from any thread.
package com.blankj.utilcode.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public final class ToastUtils {

    private ToastUtils() {
    }

    /** Shows text (null shows an empty toast) on the main thread. */
    public static void showShort(final CharSequence text) {
        final CharSequence shown = text == null ? "" : text;
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(Utils.getApp(), shown, Toast.LENGTH_SHORT).show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }
}
