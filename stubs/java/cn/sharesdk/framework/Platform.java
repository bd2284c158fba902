// Stand-in for ShareSDK's cn.sharesdk.framework.Platform (the sign-in and sharing service is not
// rebuilt). showUser signs in the one stand-in WeChat user of this install: its union id is made
// once and kept in the SharedPreferences PREFS under KEY_UNION_ID (clear them for a new user).
// share keeps what was shared and reports success. Both answer on the calling thread.
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;

import com.mob.MobSDK;

import java.util.HashMap;
import java.util.UUID;

public class Platform {
    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_USER_INFO = 8;
    public static final int ACTION_SHARE = 9;

    public static final String PREFS = "sharesdk_standin";
    public static final String KEY_UNION_ID = "wechat_unionid";
    private static final String KEY_AUTHORIZED = "authorized_";

    /** The last share made on any platform, and that platform's name. */
    public static ShareParams lastShare;
    public static String lastShareTo;

    private final String name;
    private PlatformActionListener platformActionListener;

    protected Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformActionListener getPlatformActionListener() {
        return platformActionListener;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        platformActionListener = listener;
    }

    private static SharedPreferences prefs() {
        return MobSDK.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public boolean isAuthValid() {
        return prefs().getBoolean(KEY_AUTHORIZED + name, false);
    }

    public void removeAccount(boolean removeCookie) {
        prefs().edit().remove(KEY_AUTHORIZED + name).apply();
    }

    /** Signs in and answers onComplete with unionid, nickname and headimgurl. */
    public void showUser(String account) {
        SharedPreferences prefs = prefs();
        String unionId = prefs.getString(KEY_UNION_ID, null);
        if (unionId == null) {
            unionId = "wx" + UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_UNION_ID, unionId).apply();
        }
        prefs.edit().putBoolean(KEY_AUTHORIZED + name, true).apply();
        HashMap<String, Object> user = new HashMap<>();
        user.put("unionid", unionId);
        user.put("nickname", "微信用户" + unionId.substring(unionId.length() - 4));
        user.put("headimgurl", "http://127.0.0.1/wechat/headimg/" + unionId + ".png");
        if (platformActionListener != null) {
            platformActionListener.onComplete(this, ACTION_USER_INFO, user);
        }
    }

    public void share(ShareParams params) {
        lastShare = params;
        lastShareTo = name;
        if (platformActionListener != null) {
            platformActionListener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
        }
    }

    /** What a share carries. */
    public static class ShareParams {
        private String text;
        private String title;
        private String url;
        private int shareType;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getShareType() {
            return shareType;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }
    }
}
