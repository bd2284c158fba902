/*
 * Checks that AppManager keeps the logged-in user across an init: initInfo stores it, the
 * in-memory user is cleared, and init brings back token and mobile; saving null and running init
 * again leaves no login.
 */
package com.cybenix.duty.gulldutyfreeshop.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.cybenix.duty.gulldutyfreeshop.AppTest;
import com.cybenix.duty.gulldutyfreeshop.base.FreeShopApp;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** FreeShopApp starts through the stand-ins; the login (or logout) is read back by a restart's AppManager.init. */
public class AppManagerTest extends AppTest {

    @Test
    public void loginAndLogoutAreKeptAcrossRestart() {
        FreeShopApp app = (FreeShopApp) RuntimeEnvironment.getApplication();
        UserBean user = new UserBean();
        user.setId(1);
        user.setToken("demo-token-1");
        user.setMobile("13800138000");
        AppManager.initInfo(user);
        // Clearing the in-memory user means the values asserted below can only come from what init
        // reads back.
        AppManager.userBean = null;
        AppManager.init(app);
        assertEquals("demo-token-1", AppManager.getUserBean().getToken());
        assertEquals("13800138000", AppManager.getUserBean().getMobile());
        AppManager.saveUserInfo(null);
        AppManager.init(app);
        assertFalse(AppManager.isLogin());
    }
}
