/*
 * Calls LauncherPresenter.getNationFlags and catches, through Sub, the event it posts on the
 * default EventBus. The event must carry the tag "postNationFlags", the simple name of the class
 * handed to the presenter, and a NationFlags list equal to the one AppManager then holds. A stale
 * entry is added first, to show that the list is replaced rather than extended.
 */
package com.cybenix.duty.gulldutyfreeshop.launcher;

import static org.junit.Assert.assertEquals;

import com.cybenix.duty.baseutils.bus.TourEventEntity;
import com.cybenix.duty.gulldutyfreeshop.AppTest;
import com.cybenix.duty.gulldutyfreeshop.manager.AppManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.JvmClassMappingKt;

/** The nation flags reach AppManager and the "postNationFlags" event as NationFlags. */
public class LauncherPresenterTest extends AppTest {
    public static class Sub {
        final List<TourEventEntity<?>> events = new ArrayList<>();
        @Subscribe public void on(TourEventEntity<?> e) { events.add(e); }
    }

    @Test
    public void nationFlagsReplaceAppManagerListAndArePosted() {
        Sub sub = new Sub();
        EventBus.getDefault().register(sub);
        // If this entry survived, AppManager's list would no longer equal the posted one.
        AppManager.nationFlagsList.add(new NationFlags("旧", "0", ""));
        new LauncherPresenter(JvmClassMappingKt.getKotlinClass(LauncherPresenterTest.class)).getNationFlags();
        waitFor(() -> !sub.events.isEmpty());
        // Unregistered before the asserts, so a later post cannot change the list being checked.
        EventBus.getDefault().unregister(sub);
        TourEventEntity<?> e = sub.events.get(0);
        assertEquals("postNationFlags", e.getTag());
        assertEquals("LauncherPresenterTest", e.getClassName());
        assertEquals(new NationFlags("中国", "86", "^1[3-9]\\d{9}$"), ((List<?>) e.getData()).get(0));
        assertEquals(e.getData(), AppManager.nationFlagsList);
        // Formats name, a space, "+" and the code, so 中国 with 86 becomes "中国 +86".
        assertEquals("中国 +86", AppManager.getStringByNationFlags(AppManager.nationFlagsList).get(0));
    }
}
