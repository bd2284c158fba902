/*
 * Checks that each of SharePopup's two rows shares the app's page to its own WeChat platform and
 * then closes the popup. Platform.lastShareTo and Platform.lastShare record the last share made on
 * any platform, so the test reads the outcome from them.
 */
package com.cybenix.duty.gulldutyfreeshop.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.cybenix.duty.gulldutyfreeshop.AppTest;
import com.cybenix.duty.gulldutyfreeshop.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

public class SharePopupTest extends AppTest {

    @Test
    public void bothRowsShareAppPageAndClose() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int[] rows = {R.id.llShareDialogWX, R.id.llShareDialogWXMoment};
        String[] targets = {Wechat.NAME, WechatMoments.NAME};
        for (int i = 0; i < 2; i++) {
            // A new popup is made on each pass because the previous one closes after sharing.
            SharePopup popup = new SharePopup(activity);
            popup.showPopupWindow();
            assertTrue(popup.isShowing());
            // Cleared so a name left by the previous pass cannot satisfy the check.
            Platform.lastShareTo = null;
            popup.getContentView().findViewById(rows[i]).performClick();
            assertEquals(targets[i], Platform.lastShareTo);
            assertEquals("www.shop.example", Platform.lastShare.getUrl());
            assertEquals(Platform.SHARE_WEBPAGE, Platform.lastShare.getShareType());
            assertEquals("海鸥免税店，来喽！", Platform.lastShare.getTitle());
            // The popup closes after its share, so the looper is idled before the test checks that
            // it is no longer showing.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertFalse(popup.isShowing());
        }
    }
}
