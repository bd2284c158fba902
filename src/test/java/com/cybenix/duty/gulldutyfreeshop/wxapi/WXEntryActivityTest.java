/*
 * Checks that WXEntryActivity is already finishing right after onCreate, without being started or
 * resumed.
 */
package com.cybenix.duty.gulldutyfreeshop.wxapi;

import static org.junit.Assert.assertTrue;

import com.cybenix.duty.gulldutyfreeshop.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

public class WXEntryActivityTest extends AppTest {

    @Test
    public void finishesOnCreateLikeItsBase() {
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class).create().get().isFinishing());
    }
}
