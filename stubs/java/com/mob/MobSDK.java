// Stand-in for MobSDK's com.mob.MobSDK (the sign-in and sharing service is not rebuilt): init keeps
// the application Context that the ShareSDK stand-in stores its signed-in user with.
package com.mob;

import android.content.Context;

public class MobSDK {
    private static Context context;

    public static void init(Context context) {
        MobSDK.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
