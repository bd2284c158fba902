/*
 * Checks that a screen built on the common activity base answers the showLoading and
 * dismissLoading bus tags. Each showLoading opens a new dialog, other tags change nothing, and one
 * dismissLoading closes them all.
 */
package com.cybenix.duty.baseutils.base;

import static org.junit.Assert.*;

import android.app.Dialog;

import com.cybenix.duty.baseutils.bus.TourEventEntity;
import com.cybenix.duty.gulldutyfreeshop.AppTest;
import com.cybenix.duty.gulldutyfreeshop.mine.setting.ChangeNikeNameActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class CommonActivityTest extends AppTest {

    @Test
    public void loadingDialogFollowsBusTags() {
        Robolectric.buildActivity(ChangeNikeNameActivity.class).setup();
        EventBus bus = EventBus.getDefault();
        // The empty third argument still opens a dialog, so these tags are handled whatever the
        // bound class tag is.
        bus.post(new TourEventEntity<>("showLoading", null, ""));
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first.isShowing());
        bus.post(new TourEventEntity<>("showLoading", null, ""));
        Dialog second = ShadowDialog.getLatestDialog();
        // A second showLoading creates a new dialog instead of reusing the one already open.
        assertNotSame(first, second);
        bus.post(new TourEventEntity<>("other", null, ""));
        assertTrue(second.isShowing());
        // one dismiss closes every loading dialog that is showing
        bus.post(new TourEventEntity<>("dismissLoading", null, ""));
        assertFalse(first.isShowing() || second.isShowing());
    }
}
