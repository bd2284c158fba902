// Stand-in for the Ntalker chat SDK's cn.xiaoneng.uiapi.OnCustomMsgListener: fills the view of a
// custom message from the strings it was sent with.
package cn.xiaoneng.uiapi;

import android.view.View;

public interface OnCustomMsgListener {
    void setCustomViewFromDB(View view, int msgType, String[] ext);
}
