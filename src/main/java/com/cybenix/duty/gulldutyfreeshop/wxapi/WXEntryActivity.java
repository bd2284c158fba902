/*
 * Empty subclass; all WeChat callback handling comes from AbsWXCallbackActivity.
 */
package com.cybenix.duty.gulldutyfreeshop.wxapi;

import io.dcloud.feature.oauth.weixin.AbsWXCallbackActivity;

public class WXEntryActivity extends AbsWXCallbackActivity {
}
