/*
 * Checks that BaiduTongJiModule's script-callable methods hand their arguments to StatService,
 * which records every call in its calls list. Methods are found by reflection and must carry
 * @JSMethod, so an unannotated method fails with an AssertionError. The first pass runs init and
 * each logging method and compares the whole recorded sequence. The second pass checks that init's
 * debug argument reaches setDebugOn.
 */
package com.belralix.baidu.tongji;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.baidu.mobstat.StatService;
import com.cybenix.duty.gulldutyfreeshop.AppTest;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Map;

public class BaiduTongJiModuleTest extends AppTest {

    /** Calls a module method by name, as the uni-app host does for a script: only @JSMethod ones. */
    private static Object call(Object module, String name, Object... args) throws Exception {
        // The first public method with this name and the annotation is invoked, so the given
        // arguments must fit its parameter types.
        for (Method m : module.getClass().getMethods())
            if (m.getName().equals(name) && m.isAnnotationPresent(JSMethod.class)) return m.invoke(module, args);
        throw new AssertionError(name + " is not a JSMethod");
    }

    @Test
    public void scriptCallsReachStatistics() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BaiduTongJiModule module = new BaiduTongJiModule();
        // Both SDK instance fields get a fresh WXSDKInstance on the test application before any
        // module call.
        module.mUniSDKInstance = new WXSDKInstance(app);
        module.mWXSDKInstance = new WXSDKInstance(app);
        // The recording is cleared so the expected list starts with init's own calls.
        StatService.calls.clear();
        assertEquals(StatService.getTestDeviceId(app), call(module, "init", "key1", null, "store", "1.2"));
        Map<String, String> attrs = Collections.singletonMap("k", "v");
        call(module, "logEvent", "buy", "l", 3, attrs);
        call(module, "logEventWithDurationTime", "view", "l", 1500L, attrs);
        call(module, "eventStart", "stay", "l");
        call(module, "eventEnd", "stay", "l", attrs);
        call(module, "pageviewStartWithName", "home");
        call(module, "pageviewEndWithName", "home");
        // A null debug argument is recorded as setDebugOn false. After the key, debug, channel and
        // version, init also records platformType 5 and start.
        assertEquals("[[setAppKey, key1], [setDebugOn, false], [setAppChannel, store, true], "
                + "[setAppVersionName, 1.2], [platformType, 5], [start], [onEvent, buy, l, 3, {k=v}], "
                + "[onEventDuration, view, l, 1500, {k=v}], [onEventStart, stay, l], [onEventEnd, stay, l, {k=v}], "
                + "[onPageStart, home], [onPageEnd, home]]", StatService.calls.toString());

        StatService.calls.clear();
        call(module, "init", "key1", true, "store", "1.2");
        // Index 1 is the debug call, because setAppKey is always recorded first by init.
        assertEquals("[setDebugOn, true]", StatService.calls.get(1).toString());
    }
}
