package com.cybenix.duty.gulldutyfreeshop;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cybenix.duty.apistub.ApiServer;
import com.cybenix.duty.gulldutyfreeshop.manager.AppManager;
import com.cybenix.duty.gulldutyfreeshop.manager.UserBean;
import com.lzy.okgo.OkGo;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Base of the app's tests: the API server stand-in runs on 127.0.0.1 and starts from its seed data
 * for every test, logged out.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @BeforeClass
    public static void startServer() {
        ApiServer.start();
    }

    @Before
    public void resetState() {
        ApiServer.reset();
        AppManager.saveUserInfo(null);
    }

    /** The API seed's demo member, logged in directly. */
    public static void logInDemoMember() {
        UserBean user = new UserBean();
        user.setId(1);
        user.setToken("demo-token-1");
        user.setMobile("13800138000");
        user.setNation_flag("86");
        AppManager.initInfo(user);
    }

    /** Screens a test left open hear no later test's events and get no late answers. */
    @After
    public void leaveNothingBehind() throws Exception {
        OkGo.getInstance().cancelAll();
        Field subscribers = EventBus.class.getDeclaredField("typesBySubscriber");
        subscribers.setAccessible(true);
        for (Object subscriber : new ArrayList<>(((Map<?, ?>) subscribers.get(EventBus.getDefault())).keySet())) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    /** Runs the main looper until the condition holds (the HTTP calls answer on other threads). */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) return;
                if (System.currentTimeMillis() > end) throw new AssertionError("condition not reached in 10 s");
                Thread.sleep(10);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
