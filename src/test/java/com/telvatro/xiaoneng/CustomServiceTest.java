/*
 * Exercises CustomService through reflection, so loginChatsAndGoods can run the same checks on any
 * object with these method names and signatures. Each step is checked through Ntalker's state: the
 * signed-in user id, lastChat, the Activity started on the application, and the view of the last
 * custom message. callsGoThroughNtalker runs those checks on the singleton, then checks tourist
 * logins: the avatar is cleared and the ids have ten digits, change on each login and do not all
 * fall on multiples of 64.
 */
package com.telvatro.xiaoneng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import cn.xiaoneng.adapter.ChatMsgAdapter;
import cn.xiaoneng.coreapi.ChatParamsBody;
import cn.xiaoneng.uiapi.Ntalker;

import com.cybenix.duty.gulldutyfreeshop.AppTest;
import com.xiaoneng.xnchatui.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class CustomServiceTest extends AppTest {

    /** init, login, loginOut, the three startChat and a goods message; shared with the older copy's test. */
    public static void loginChatsAndGoods(Object cs) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Short aliases of the parameter types used by the getMethod lookups below.
        Class<?> c = cs.getClass(), s = String.class, x = Context.class, p = ChatParamsBody.class;
        // Starts from a signed-out state so the login check proves the user id came from this
        // call.
        Ntalker.getBaseInstance().logout();
        c.getMethod("init", x).invoke(cs, app);
        c.getMethod("login", s, s).invoke(cs, "42", "Kim");
        assertEquals("42", Ntalker.getBaseInstance().getUserId());
        c.getMethod("loginOut").invoke(cs);
        assertNull(Ntalker.getBaseInstance().getUserId());

        c.getMethod("startChat", x, s, s).invoke(cs, app, "u7", "Kim");
        assertEquals("u7", Ntalker.lastChat.getStringExtra(Ntalker.EXTRA_USER_ID));
        assertEquals("Kim", Ntalker.lastChat.getStringExtra(Ntalker.EXTRA_USER_NAME));
        c.getMethod("startChat", x, s, s, p).invoke(cs, app, "s1", "客服", new ChatParamsBody());
        assertEquals("客服", Ntalker.lastChat.getStringExtra(Ntalker.EXTRA_TITLE));
        // The overload without a Class only records the chat Intent and starts no Activity.
        assertNull(shadowOf(app).getNextStartedActivity());
        c.getMethod("startChat", x, s, s, p, Class.class).invoke(cs, app, "s1", "客服", null, Activity.class);
        // Started from the application context, which is not an Activity, so Ntalker adds
        // FLAG_ACTIVITY_NEW_TASK before starting it.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Activity.class.getName(), opened.getComponent().getClassName());
        assertEquals("s1", opened.getStringExtra(Ntalker.EXTRA_SETTING_ID));

        c.getMethod("setGoodSendListener", x, s, s, s).invoke(cs, app, "p.png", "雪花秀套装", "¥899");
        // Tapping send on the head bar's goods view sends a custom message, which Ntalker renders
        // at once and keeps as lastRendered.
        Ntalker.getExtendInstance().chatHeadBar().goodsView.findViewById(R.id.tv_sendgoods).performClick();
        View sent = Ntalker.getExtendInstance().message().lastRendered;
        assertEquals("雪花秀套装", ((TextView) sent.findViewById(R.id.tv_goodsname)).getText().toString());
        assertEquals("¥899", ((TextView) sent.findViewById(R.id.tv_goodsprice)).getText().toString());
        // The rendered message hides its own send button.
        assertEquals(View.GONE, sent.findViewById(R.id.tv_sendgoods).getVisibility());
    }

    @Test
    public void callsGoThroughNtalker() throws Exception {
        CustomService cs = CustomService.getInstance();
        loginChatsAndGoods(cs);
        // Sets an avatar so the test can check that a tourist login clears it.
        ChatMsgAdapter.icon = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        cs.touristLogin();
        String first = Ntalker.getBaseInstance().getUserId();
        cs.touristLogin();
        String second = Ntalker.getBaseInstance().getUserId();
        assertNull(ChatMsgAdapter.icon);
        // Each tourist id is ten digits long and differs from the id before it.
        assertTrue(first + " " + second, first.matches("\\d{10}") && second.matches("\\d{10}"));
        assertNotEquals(first, second);
        boolean anyId = false;
        // Tries up to 20 more logins until an id that is not a multiple of 64 appears; the test
        // fails if every id is a multiple of 64.
        for (int i = 0; i < 20 && !anyId; i++) {
            cs.touristLogin();
            anyId = Long.parseLong(Ntalker.getBaseInstance().getUserId()) % 64 != 0;
        }
        assertTrue("tourist ids fall only on steps of 64", anyId);
    }
}
