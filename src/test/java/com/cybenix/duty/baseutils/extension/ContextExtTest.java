/*
 * Tests the bank card helpers and the row swipe listener from ContextExt. In these cases,
 * checkBankCard accepts only numbers with a correct Luhn check digit and a length of 15 to 19
 * digits. getBankCardCheckCode returns the digit that completes a number, and 'N' for non-digit or
 * null input.
 */
package com.cybenix.duty.baseutils.extension;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.cybenix.duty.gulldutyfreeshop.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;

public class ContextExtTest extends AppTest {

    @Test
    public void bankCardLuhnAndLengthRules() {
        Context c = RuntimeEnvironment.getApplication();
        assertTrue(ContextExtKt.checkBankCard(c, "6228480402564890018"));
        assertTrue(ContextExtKt.checkBankCard(c, "411111111111116"));
        assertFalse(ContextExtKt.checkBankCard(c, "6228480402564890017")); // wrong check digit
        assertFalse(ContextExtKt.checkBankCard(c, "41111111111114")); // Luhn ok, 14 long
        assertFalse(ContextExtKt.checkBankCard(c, "62284804025648900124")); // Luhn ok, 20 long
        assertFalse(ContextExtKt.checkBankCard(c, "62284804025648900a8"));
        assertEquals('8', ContextExtKt.getBankCardCheckCode(c, "622848040256489001"));
        // For "19", the 9 is doubled to 18, whose digits sum to 9, plus 1 gives 10. The check
        // digit is therefore 0.
        assertEquals('0', ContextExtKt.getBankCardCheckCode(c, "19"));
        // The space alone makes the input invalid.
        assertEquals('N', ContextExtKt.getBankCardCheckCode(c, "6228 4804"));
        assertEquals('N', ContextExtKt.getBankCardCheckCode(c, null));
    }

    @Test
    public void swipeListenerDrawsHintWhileMoving() {
        Context c = RuntimeEnvironment.getApplication();
        View row = new View(c);
        row.layout(0, 0, 1080, 200);
        Canvas canvas = new Canvas();
        // A -300 dX is a leftward drag, with the last argument marking the swipe as still active.
        ContextExtKt.getOnItemSwipeListener(c).onItemSwipeMoving(canvas, new BaseViewHolder(row), -300f, 0f, true);
        ShadowCanvas.TextHistoryEvent e = shadowOf(canvas).getDrawnTextEvent(0);
        assertEquals("滑动删除", e.text);
        // y 100 is half of the row's 200-pixel height.
        assertEquals(100f, e.y, 0f);
    }
}
