// Stand-in for the uni-app host's io.dcloud.feature.uniapp.common.UniModule, the base of a native
// module that scripts call. The host (or a test playing it) sets both instances before calling.
package io.dcloud.feature.uniapp.common;

import com.taobao.weex.WXSDKInstance;

public abstract class UniModule {
    public WXSDKInstance mUniSDKInstance;
    public WXSDKInstance mWXSDKInstance;
}
