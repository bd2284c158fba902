/*
 * Opens the service tab of MainActivity, taps online service, and checks that the chat Intent
 * started is the very one Ntalker recorded and that it targets ServiceChatActivity. It then builds
 * that screen to check its title and that its back button finishes it.
 */
package com.cybenix.duty.gulldutyfreeshop.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import cn.xiaoneng.uiapi.Ntalker;

import com.cybenix.duty.gulldutyfreeshop.AppTest;
import com.cybenix.duty.gulldutyfreeshop.MainActivity;
import com.cybenix.duty.gulldutyfreeshop.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ServiceFragmentTest extends AppTest {

    @Test
    public void onlineServiceOpensChatScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tvMainService).performClick();
        // Idles the main looper so the tab switch finishes before the online-service view is
        // looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        main.findViewById(R.id.tvServiceOnline).performClick();

        Intent chat = shadowOf(main).getNextStartedActivity();
        // assertSame shows the start went through Ntalker's startChat overload that takes a Class,
        // the only one that opens an Activity.
        assertSame(Ntalker.lastChat, chat);
        assertEquals(ServiceChatActivity.class.getName(), chat.getComponent().getClassName());
        ServiceChatActivity screen = Robolectric.buildActivity(ServiceChatActivity.class, chat).setup().get();
        assertEquals("在线客服", ((TextView) screen.findViewById(R.id.tvTitleBarTitle)).getText().toString());
        screen.findViewById(R.id.rlTitleBarBack).performClick();
        assertTrue(screen.isFinishing());
    }
}
