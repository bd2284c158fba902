/*
 * Runs one add, edit and unbind scenario twice, against AddPayActivity and against AddWXActivity,
 * which differ here only in view ids, server key names and toast texts. Each stage opens a fresh
 * activity and reads results back through the member's payment lists. The edit screens are reached
 * with the intent a tap on the list's single row starts.
 */
package com.cybenix.duty.gulldutyfreeshop.mine.gathering;

import static com.cybenix.duty.gulldutyfreeshop.mine.gathering.GatheringActivityTest.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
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

/** Adding, editing and unbinding Alipay and WeChat accounts (logged in as the demo member). */
public class AddPayWXActivityTest extends AppTest {

    @Before
    public void in() {
        logInDemoMember();
    }

    /** ids: name, number, default switch, finish, unbind; kind and number key on the server; the two empty-field toasts. */
    static void addEditUnbind(Class<? extends Activity> cls, int[] ids, String kind, String noKey, String... toasts) throws Exception {
        // Add mode: finish with both fields empty, then with only the name, must show each toast
        // in that order and keep the screen open.
        Activity a = Robolectric.buildActivity(cls, (Intent) null).setup().get();
        a.findViewById(ids[3]).performClick();
        assertEquals(toasts[0], ShadowToast.getTextOfLatestToast());
        ((TextView) a.findViewById(ids[0])).setText("李四");
        a.findViewById(ids[3]).performClick();
        assertEquals(toasts[1], ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        ((TextView) a.findViewById(ids[1])).setText("li4");
        a.findViewById(ids[3]).performClick();
        waitFor(a::isFinishing);
        JsonObject p = stored(kind).get(0).getAsJsonObject();
        // is_default is appended as a JsonElement, so the match needs the JSON number 0; a string
        // value would print with quotes.
        assertEquals("李四 li4 0", p.get("name").getAsString() + " " + p.get(noKey).getAsString() + " " + p.get("is_default"));

        // Opens the saved entry for editing; the number field is prefilled from the list's data.
        Activity e = Robolectric.buildActivity(cls, GatheringActivityTest.editor(1, 0)).setup().get();
        assertEquals("li4", ((TextView) e.findViewById(ids[1])).getText().toString());
        ((CompoundButton) e.findViewById(ids[2])).setChecked(true);
        e.findViewById(ids[3]).performClick();
        waitFor(e::isFinishing);
        assertEquals(1, stored(kind).get(0).getAsJsonObject().get("is_default").getAsInt());

        // A third session sees the default set in the previous step, then unbinds after the
        // dialog's confirm, leaving the list empty.
        Activity u = Robolectric.buildActivity(cls, GatheringActivityTest.editor(1, 0)).setup().get();
        assertEquals(true, ((CompoundButton) u.findViewById(ids[2])).isChecked());
        u.findViewById(ids[4]).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvDialogConfirm).performClick();
        waitFor(u::isFinishing);
        assertEquals(0, stored(kind).size());
    }

    @Test
    public void alipayAddEditUnbind() throws Exception {
        // Arguments follow the helper's javadoc: five ids, list key, number key, then the
        // empty-name and empty-number toasts.
        addEditUnbind(AddPayActivity.class, new int[]{R.id.edtAddPayName, R.id.edtAddPayNum, R.id.swAddPay, R.id.btAddPayFinish,
                R.id.tvAddPayUnbind}, "alipay", "alipay_no", "请填写支付宝认证名称", "请填写支付宝账号");
    }

    @Test
    public void wechatAddEditUnbind() throws Exception {
        addEditUnbind(AddWXActivity.class, new int[]{R.id.edtAddWXName, R.id.edtAddWXNum, R.id.swAddWX, R.id.btAddWXFinish,
                R.id.tvAddWXUnbind}, "wechat", "wechat_no", "请填写微信名称", "请填写微信号");
    }
}
