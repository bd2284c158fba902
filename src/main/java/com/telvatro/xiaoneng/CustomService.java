/*
 * Wraps the Ntalker customer-service SDK behind a lazily created singleton. init hands the SDK a
 * context plus a company id and key read from NativeLoad; login and touristLogin register a user.
 * The startChat overloads open a chat either with NativeLoad's ids and setting id or with a
 * caller's ChatParamsBody. setGoodSendListener wires custom message type 1 so the header's send
 * view posts product data and messages of that type render it.
 */
package com.telvatro.xiaoneng;

import android.content.Context;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.xiaoneng.adapter.ChatMsgAdapter;
import cn.xiaoneng.coreapi.ChatParamsBody;
import cn.xiaoneng.uiapi.Ntalker;
import cn.xiaoneng.uiapi.OnCustomMsgListener;
import cn.xiaoneng.uiapi.XNGoodsListener;

import com.xiaoneng.xnchatui.R;

import java.util.Random;

public class CustomService {
    /**
     * Public, mutable nickname that touristLogin passes as the user name.
     */
    public static String touristNickName = "游客";

    private static CustomService ourInstance;

    /**
     * Synchronized so concurrent first calls cannot create two instances.
     */
    public static synchronized CustomService getInstance() {
        if (ourInstance == null) ourInstance = new CustomService();
        return ourInstance;
    }

    private CustomService() {

    }

    /**
     * 初始化小能客服
     *
     * @param context
     */
    public void init(Context context) {
        Ntalker.getBaseInstance().initSDK(context, NativeLoad.getInstance().loadCompanyId(), NativeLoad.getInstance().loadSdkKey());
    }

    public void touristLogin() {

        // Static field on the SDK's message adapter, cleared before the tourist logs in.
        ChatMsgAdapter.icon = null;
        Random r = new Random();
        // nextDouble is in [0, 1), so the id falls in [1,000,000,000, 1,001,000,000), always ten
        // digits and well inside int range; e.g. 0.5 gives 1,000,500,000. Ids are random per call,
        // so a tourist gets a new identity each time.
        int hashCode = (int) (r.nextDouble() * 1000d * 1000d + 1000 * 1000 * 1000);
        CustomService.getInstance().login(hashCode + "",
                CustomService.getInstance().touristNickName);

    }

    /**
     * 调用登录
     *
     * @param userId
     * @param userName
     */
    public void login(String userId, String userName) {
        Log.d("tag_ypf_xiaonengLogin", "开始小能客服登录，userId: " + userId + "   userName: " + userName);
        int level = 0;
        int ret = Ntalker.getBaseInstance().login(userId, userName, level);
        // Return code 0 is success and 2 a repeated login, which is only logged; any other value
        // is logged as a failure, since the middle test excludes 2.
        if (ret == 0) {
            Log.d("tag_ypf_xiaonengLogin", "登录成功");
        } else if (ret != 0 && ret != 2) {
            Log.d("tag_ypf_xiaonengLogin", "登录失败，错误码:" + ret);
        } else if (ret == 2) {
            Log.d("tag_ypf_xiaonengLogin", "重复登录，不做登录操作");
        }
    }

    public void loginOut() {
        Ntalker.getBaseInstance().logout();
    }

    public void startChat(Context context, String userid, String username) {
        // Only this overload uses the simple instance and the native setting id; the other two use
        // the base instance and pass the caller's ChatParamsBody.
        Ntalker.getSimpleInstance().startChat(context, NativeLoad.getInstance().loadCompanyId(), NativeLoad.getInstance().loadSdkKey(), userid, username, NativeLoad.getInstance().loadSettingId());
    }

    public void startChat(Context context, String userid, String username, ChatParamsBody cp) {
        Ntalker.getBaseInstance().startChat(context, userid, username, cp);
    }

    public void startChat(Context context, String userid, String username, ChatParamsBody cp, Class<?> cls) {
        Ntalker.getBaseInstance().startChat(context, userid, username, cp, cls);
    }

    /**
     * 设置发送商品的监听
     *
     * @param context
     * @param image
     * @param title
     * @param price
     */
    public void setGoodSendListener(Context context, String image, String title, String price) {
        //设置自定义消息内容
        Ntalker.getExtendInstance().message().setOnCustomMsgListener(1, R.layout.xn_showgoods, new OnCustomMsgListener() {
            @Override
            public void setCustomViewFromDB(View view, int msgtype, String[] ext) {
                if (msgtype == 1) {
                    TextView tv_name = view.findViewById(R.id.tv_goodsname);
                    TextView tv_price = view.findViewById(R.id.tv_goodsprice);
                    TextView tv_send = view.findViewById(R.id.tv_sendgoods);
                    tv_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                    tv_price.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    // Padding is in pixels: 10 px above the price.
                    tv_price.setPadding(0, 10, 0, 0);

                    ImageView iv_image = view.findViewById(R.id.iv_goods);
                    // ext follows the send order {image, title, price}, so index 1 is the title
                    // and 2 the price; index 0 is not read here.
                    tv_name.setText(ext[1]);
                    tv_price.setText(ext[2]);
                    // Hides the send view inside the rendered message; sending is wired on the
                    // header bar's view below.
                    tv_send.setVisibility(View.GONE);
                }
            }
        });
        //设置点击事件
        Ntalker.getExtendInstance().chatHeadBar().setOnViewClickListener(new XNGoodsListener() {
            @Override
            public void setViewByIDListener(View view) {
                View tv_send = view.findViewById(R.id.tv_sendgoods);
                tv_send.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        //发送商品信息
                        Ntalker.getExtendInstance().message().sendCustomMsg(1, new String[]{image, title, price});
                    }
                });

            }
        });
    }
}
