package com.cybenix.duty.gulldutyfreeshop;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cybenix.duty.apistub.ApiServer;
import com.cybenix.duty.gulldutyfreeshop.manager.AppManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
