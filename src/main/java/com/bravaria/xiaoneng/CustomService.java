/*
 * Wraps the Ntalker customer-chat SDK behind a lazily created singleton. init must run first: it
 * hands the SDK the company id and SDK key read from NativeLoad. login and loginOut then bind or
 * release a user. The startChat overloads open a chat either with ids loaded natively or with
 * caller-built parameters. setGoodSendListener pairs a renderer for custom message type 1 with a
 * click handler that sends that type, so both sides must agree on the type and on the image, name,
 * price order.
 */
package com.bravaria.xiaoneng;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.xiaoneng.coreapi.ChatParamsBody;
import cn.xiaoneng.uiapi.Ntalker;
import cn.xiaoneng.uiapi.OnCustomMsgListener;
import cn.xiaoneng.uiapi.XNGoodsListener;

import com.xiaoneng.xnchatui.R;

public class CustomService {
    private static CustomService ourInstance;
    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public synchronized static CustomService getInstance() {
        if (ourInstance == null) {
            ourInstance = new CustomService();
        }
        return ourInstance;
    }

    private CustomService() {
    }

    public void init(Context ctx) {
        Ntalker.getBaseInstance().initSDK(ctx, NativeLoad.getInstance().loadCompanyId(),
                NativeLoad.getInstance().loadSdkKey());
    }

    public void login(String userId, String userName) {
        Ntalker.getBaseInstance().login(userId, userName, 0);
    }

    public void loginOut() {
        Ntalker.getBaseInstance().logout();
    }

    /**
     * Reads company id, SDK key and setting id from the native library on every call, so callers
     * supply only title and type.
     */
    public void startChat(Context context, String title1, String type) {
        Ntalker.getSimpleInstance().startChat(
                context,
                NativeLoad.getInstance().loadCompanyId(),
                NativeLoad.getInstance().loadSdkKey(),
                title1,
                type,
                NativeLoad.getInstance().loadSettingId());
    }

    /**
     * Forwards caller-built chat parameters unchanged instead of reading ids from NativeLoad.
     */
    public void startChat(Context context, String title1, String type, ChatParamsBody chatParamsBody) {
        Ntalker.getBaseInstance().startChat(context, title1, type, chatParamsBody);
    }

    public void startChat(Context context, String title1, String type, ChatParamsBody chatParamsBody, Class<?> ccls) {
        Ntalker.getBaseInstance().startChat(context, title1, type, chatParamsBody, ccls);
    }

    /**
     * The three goods strings are captured at registration, so sending different goods needs
     * another call to this method.
     */
    public void setGoodSendListener(final Context context, final String goodsImg, final String goodsName, final String goodsPrice) {
        Ntalker.getExtendInstance().message().setOnCustomMsgListener(1, R.layout.xn_showgoods, new OnCustomMsgListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void setCustomViewFromDB(View convertView, int cusType, String[] customMsg) {
                // 自定义消息：customMsg 依次为图片、名称、价格
                if (cusType == 1) {
                    // customMsg needs at least three entries, since index 1 is the name and index
                    // 2 the price; a shorter array throws when they are read below.
                    TextView tv_name = convertView.findViewById(R.id.tv_goodsname);
                    TextView tv_price = convertView.findViewById(R.id.tv_goodsprice);
                    TextView tv_send = convertView.findViewById(R.id.tv_sendgoods);
                    tv_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0f);
                    tv_price.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
                    // These padding values are pixels, not sp like the text sizes above.
                    tv_price.setPadding(0, 10, 0, 0);
                    ImageView iv_goods = convertView.findViewById(R.id.iv_goods);
                    tv_name.setText(customMsg[1]);
                    tv_price.setText(customMsg[2]);
                    // Hides the send button on goods cards rendered from stored messages.
                    tv_send.setVisibility(View.GONE);
                }
            }
        });
        Ntalker.getExtendInstance().chatHeadBar().setOnViewClickListener(new XNGoodsListener() {
            @Override
            public void setViewByIDListener(View convertView) {
                // The head bar view must contain tv_sendgoods, or findViewById returns null and
                // this call throws.
                convertView.findViewById(R.id.tv_sendgoods).setOnClickListener(
                        new View.OnClickListener() {
                            // Type 1 and the image, name, price order must match what
                            // setCustomViewFromDB reads.
                            public void onClick(View arg0) {
                                // 发送类型为1的自定义商品消息
                                Ntalker.getExtendInstance().message().sendCustomMsg(1, new String[]{goodsImg, goodsName, goodsPrice});
                            }
                        });
            }
        });
    }
}
