/*
 * Robolectric tests for AddBankActivity in add and edit modes against the API, logged in as the
 * demo member. A null intent opens an empty add form, while an intent captured from a tap on a
 * GatheringActivity row opens that card for editing. Results are checked on screen and through
 * stored, which reads the member's bank list back from the API.
 */
package com.cybenix.duty.gulldutyfreeshop.mine.gathering;

import static com.cybenix.duty.gulldutyfreeshop.mine.gathering.GatheringActivityTest.CARD;
import static com.cybenix.duty.gulldutyfreeshop.mine.gathering.GatheringActivityTest.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.cybenix.duty.gulldutyfreeshop.AppTest;
import com.cybenix.duty.gulldutyfreeshop.R;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Adding, editing and unbinding a bank card (logged in as the demo member). */
public class AddBankActivityTest extends AppTest {

    @Before
    public void in() {
        logInDemoMember();
    }

    /**
     * setup() runs the activity through create, start and resume, so its views exist and listeners
     * are attached before the test touches them.
     */
    static AddBankActivity open(Intent in) {
        return Robolectric.buildActivity(AddBankActivity.class, in).setup().get();
    }

    static String text(AddBankActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Presses finish and returns the newest toast; if this press shows none, an earlier toast
     * would be returned.
     */
    static String finishToast(AddBankActivity a) {
        a.findViewById(R.id.btAddBankFinish).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void validNumberFillsBankAndCardType() {
        AddBankActivity a = open((Intent) null);
        ((TextView) a.findViewById(R.id.edtAddBankNum)).setText(CARD);
        // Typing the number alone fills the bank and card type labels, with no button pressed.
        assertEquals("中国工商银行 借记卡", text(a, R.id.tvAddBankBelong) + " " + text(a, R.id.tvAddBankType));
        ((TextView) a.findViewById(R.id.edtAddBankNum)).setText("6222021234567895");
        // A number differing from CARD only in its last digit is not recognised, and the labels
        // fall back to their hint texts.
        assertEquals("发卡银行 发卡类型", text(a, R.id.tvAddBankBelong) + " " + text(a, R.id.tvAddBankType));
    }

    @Test
    public void refusesMissingHolderEmptyNumberAndFailedCheck() throws Exception {
        AddBankActivity a = open((Intent) null);
        ((TextView) a.findViewById(R.id.edtAddBankNum)).setText(CARD);
        // The holder is checked first: with a recognised number but no holder, the holder toast is
        // shown.
        assertEquals("请填写持卡人", finishToast(a));
        ((TextView) a.findViewById(R.id.edtAddBankHoldCard)).setText("张三");
        ((TextView) a.findViewById(R.id.edtAddBankNum)).setText("");
        assertEquals("请填写银行卡号", finishToast(a));
        ((TextView) a.findViewById(R.id.edtAddBankNum)).setText("6222021234567895");
        // The unrecognised number is refused at submit; the screen stays open and nothing reaches
        // the server.
        assertEquals("请填写正确格式的银行卡号", finishToast(a));
        assertFalse(a.isFinishing());
        assertEquals(0, stored("bank").size());
    }

    @Test
    public void addsCardAndCloses() throws Exception {
        AddBankActivity a = open((Intent) null);
        ((TextView) a.findViewById(R.id.edtAddBankHoldCard)).setText("张三");
        ((TextView) a.findViewById(R.id.edtAddBankNum)).setText(CARD);
        ((CompoundButton) a.findViewById(R.id.swAddBank)).setChecked(true);
        a.findViewById(R.id.btAddBankFinish).performClick();
        waitFor(a::isFinishing);
        JsonObject b = stored("bank").get(0).getAsJsonObject();
        assertEquals("张三 " + CARD + " 中国工商银行 1", b.get("name").getAsString() + " " + b.get("bank_card_number").getAsString()
                + " " + b.get("bank_opening").getAsString() + " " + b.get("is_default").getAsInt());
    }

    @Test
    public void editsDefaultFlagThenUnbinds() throws Exception {
        // Seeds one default card straight through the API; editor(1, 0) then opens the one-row
        // list and returns the intent its tap starts.
        GatheringActivityTest.api("v1/payment", "name", "张三", "bank_card_number", CARD, "bank_opening", "中国工商银行", "is_default", "1");
        AddBankActivity a = open(GatheringActivityTest.editor(1, 0));
        assertEquals(CARD + " 中国工商银行", text(a, R.id.edtAddBankNum) + " " + text(a, R.id.tvAddBankBelong));
        // In edit mode the card number is locked.
        assertFalse(a.findViewById(R.id.edtAddBankNum).isFocusable());
        CompoundButton sw = a.findViewById(R.id.swAddBank);
        assertTrue(sw.isChecked());
        sw.setChecked(false);
        a.findViewById(R.id.btAddBankFinish).performClick();
        waitFor(a::isFinishing);
        assertEquals(0, stored("bank").get(0).getAsJsonObject().get("is_default").getAsInt());

        AddBankActivity b = open(GatheringActivityTest.editor(1, 0));
        // A second edit session shows the unbind link, which deletes the card only after the
        // dialog's confirm.
        assertEquals(View.VISIBLE, b.findViewById(R.id.tvAddBankUnbind).getVisibility());
        b.findViewById(R.id.tvAddBankUnbind).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvDialogConfirm).performClick();
        waitFor(b::isFinishing);
        assertEquals(0, stored("bank").size());
    }

    @Test
    public void hintImagesShowTheirDialogs() {
        AddBankActivity a = open((Intent) null);
        int[] images = {R.id.imgAddBankHoldCard, R.id.imgAddBankCardType};
        for (int i = 0; i < 2; i++) {
            a.findViewById(images[i]).performClick();
            // Each image opens a new dialog; dismissing it before the next round keeps
            // getLatestDialog on the fresh one.
            Dialog d = ShadowDialog.getLatestDialog();
            assertTrue(d.isShowing());
            assertEquals(i == 0 ? "持卡人说明" : "卡类型说明", ((TextView) d.findViewById(R.id.tvDialogTitle)).getText().toString());
            d.dismiss();
        }
    }
}
