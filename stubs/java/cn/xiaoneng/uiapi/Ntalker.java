// Stand-in for the Ntalker chat SDK's entry point cn.xiaoneng.uiapi.Ntalker (the chat service is
// not rebuilt). The base, simple and extend instances are one object here. It keeps the signed-in
// user, opens the caller's chat Activity with the chat's ids as extras, and renders custom
// messages through the registered listener in the registered layout. The company id, SDK key and
// setting id may be null (the native key stand-in holds none).
package cn.xiaoneng.uiapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;

import cn.xiaoneng.coreapi.ChatParamsBody;

import com.xiaoneng.xnchatui.R;

public class Ntalker {
    /** Extras of the chat Intent: the setting id and the title the chat shows. */
    public static final String EXTRA_SETTING_ID = "xn_setting_id";
    public static final String EXTRA_TITLE = "xn_title";
    /** Extras the simple instance adds: the user it chats for. */
    public static final String EXTRA_USER_ID = "xn_user_id";
    public static final String EXTRA_USER_NAME = "xn_user_name";

    /** The last chat asked for by any startChat overload (only the one with a Class opens it). */
    public static Intent lastChat;

    private static final Ntalker INSTANCE = new Ntalker();

    private Context context;
    private String userId;
    private final Message message = new Message();
    private final ChatHeadBar chatHeadBar = new ChatHeadBar();

    public static Ntalker getBaseInstance() {
        return INSTANCE;
    }

    public static Ntalker getSimpleInstance() {
        return INSTANCE;
    }

    public static Ntalker getExtendInstance() {
        return INSTANCE;
    }

    public int initSDK(Context context, String siteId, String sdkKey) {
        this.context = context.getApplicationContext();
        return 0;
    }

    /** 0 when signed in, 2 when this user is already signed in. */
    public int login(String userId, String userName, int level) {
        if (userId != null && userId.equals(this.userId)) {
            return 2;
        }
        this.userId = userId;
        return 0;
    }

    public int logout() {
        userId = null;
        return 0;
    }

    /** The signed-in user id, or null. */
    public String getUserId() {
        return userId;
    }

    public int startChat(Context context, String settingId, String title, ChatParamsBody params) {
        lastChat = chatIntent(settingId, title);
        return 0;
    }

    public int startChat(Context context, String settingId, String title, ChatParamsBody params, Class<?> chatActivity) {
        Intent intent = chatIntent(settingId, title).setClass(context, chatActivity);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        lastChat = intent;
        context.startActivity(intent);
        return 0;
    }

    public int startChat(Context context, String siteId, String sdkKey, String userId, String userName, String settingId) {
        lastChat = chatIntent(settingId, null)
                .putExtra(EXTRA_USER_ID, userId)
                .putExtra(EXTRA_USER_NAME, userName);
        return 0;
    }

    private static Intent chatIntent(String settingId, String title) {
        return new Intent().putExtra(EXTRA_SETTING_ID, settingId).putExtra(EXTRA_TITLE, title);
    }

    public Message message() {
        return message;
    }

    public ChatHeadBar chatHeadBar() {
        return chatHeadBar;
    }

    /** Custom messages: a sent message is rendered at once in its type's layout. */
    public class Message {
        private final SparseArray<Integer> layouts = new SparseArray<>();
        private final SparseArray<OnCustomMsgListener> listeners = new SparseArray<>();
        /** The view of the last custom message sent. */
        public View lastRendered;

        public int setOnCustomMsgListener(int type, int layoutId, OnCustomMsgListener listener) {
            layouts.put(type, layoutId);
            listeners.put(type, listener);
            return 0;
        }

        public int sendCustomMsg(int type, String[] ext) {
            View view = LayoutInflater.from(context).inflate(layouts.get(type), null);
            listeners.get(type).setCustomViewFromDB(view, type, ext);
            lastRendered = view;
            return 0;
        }
    }

    /** The chat's head bar: it shows the goods view (xn_showgoods) and lets the listener bind it. */
    public class ChatHeadBar {
        /** The goods view the head bar shows, bound by the last listener set. */
        public View goodsView;

        public void setOnViewClickListener(XNGoodsListener listener) {
            goodsView = LayoutInflater.from(context).inflate(R.layout.xn_showgoods, null);
            listener.setViewByIDListener(goodsView);
        }
    }
}
