// Stand-in for the Ntalker chat SDK's cn.xiaoneng.adapter.ChatMsgAdapter: only the shared user
// avatar that the app clears before a tourist login.
package cn.xiaoneng.adapter;

import android.graphics.Bitmap;

public class ChatMsgAdapter {
    public static Bitmap icon;
}
