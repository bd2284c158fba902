/*
 * Bridges uni-app JavaScript calls to the Baidu Mobile Statistics StatService SDK. init sets the
 * app key, debug flag, channel and version, then starts the service and returns its test device
 * id. The other methods forward custom events, timed events and page views with the SDK instance's
 * context. init is declared with uiThread false, while the rest keep the default @JSMethod
 * setting.
 */
package com.belralix.baidu.tongji;

import com.baidu.mobstat.StatService;
import com.taobao.weex.annotation.JSMethod;

import io.dcloud.feature.uniapp.common.UniModule;

import java.util.Map;

public class BaiduTongJiModule extends UniModule {
    /**
     * 初始化百度统计
     *
     * @param app_key  百度统计AppKey
     * @param test_adv 是否开启调试，null时关闭
     * @param channel  渠道
     * @param version  版本号
     * @return 百度测试DEVICE_ID
     */
    @JSMethod(uiThread = false)
    public String init(String app_key, Boolean test_adv, String channel, String version) {
        StatService.setAppKey(app_key);
        // Debugging stays off unless the caller passes an explicit value: null gives false,
        // Boolean.TRUE gives true, Boolean.FALSE gives false.
        boolean on = false;
        if (test_adv != null) {
            on = test_adv.booleanValue();
        }
        // 测试百度
        StatService.setDebugOn(on);
        // 设置渠道
        StatService.setAppChannel(mUniSDKInstance.getContext(), channel, true);
        // 设置版本号
        StatService.setAppVersionName(mUniSDKInstance.getContext(), version);
        // 集成终端
        StatService.platformType(5);
        // 启动百度
        StatService.start(mUniSDKInstance.getContext());
        // 获取百度测试DEVICE_ID
        String deviceId = StatService.getTestDeviceId(mUniSDKInstance.getContext());
        return deviceId;
    }

    @JSMethod
    public void logEvent(String eventId, String label, Integer acc, Map<String, String> attributes) {
        // eventId, label, acc and attributes pass to onEvent as received.
        StatService.onEvent(mWXSDKInstance.getContext(), eventId, label, acc, attributes);
    }//统计的时候自定义事件（次数）

    @JSMethod
    public void logEventWithDurationTime(String eventId, String label, Long duration, Map<String, String> attributes) {
        StatService.onEventDuration(mWXSDKInstance.getContext(), eventId, label, duration, attributes);
    }//统计的时候自定义时间（时间）

    @JSMethod
    public void eventStart(String eventId, String label) {
        // Paired with eventEnd through the same eventId and label.
        StatService.onEventStart(mWXSDKInstance.getContext(), eventId, label);
    }//开始追踪事件

    @JSMethod
    public void eventEnd(String eventId, String label, Map<String, String> attributes) {
        StatService.onEventEnd(mWXSDKInstance.getContext(), eventId, label, attributes);
    }//结束追踪事件

    @JSMethod
    public void pageviewStartWithName(String pageName) {
        // Paired with pageviewEndWithName through the same pageName.
        StatService.onPageStart(mWXSDKInstance.getContext(), pageName);
    }//页面起始

    @JSMethod
    public void pageviewEndWithName(String pageName) {
        StatService.onPageEnd(mWXSDKInstance.getContext(), pageName);
    }//页面结束
}
