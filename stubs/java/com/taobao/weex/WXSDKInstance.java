// Stand-in for Weex's com.taobao.weex.WXSDKInstance, the page instance a uni-app host gives its
// modules: here only the Context it runs in.
package com.taobao.weex;

import android.content.Context;

public class WXSDKInstance {
    private final Context context;

    public WXSDKInstance(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
