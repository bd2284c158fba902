// Stand-in for the Ntalker chat SDK's cn.xiaoneng.uiapi.XNGoodsListener: binds the goods view shown
// in the chat's head bar.
package cn.xiaoneng.uiapi;

import android.view.View;

public interface XNGoodsListener {
    void setViewByIDListener(View view);
}
