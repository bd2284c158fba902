// Stand-in for ShareSDK's cn.sharesdk.framework.ShareSDK (the sign-in and sharing service is not
// rebuilt): hands out the two WeChat platforms the app uses.
package cn.sharesdk.framework;

import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {
    public static Platform getPlatform(String name) {
        return WechatMoments.NAME.equals(name) ? new WechatMoments() : new Wechat();
    }
}
