/*
 * Robolectric tests for GatheringActivity, the member's list of payment accounts, plus helpers the
 * editor tests reuse. Data is seeded and read back over HTTP with api, so each test sets the
 * server state first, then opens the list. open waits for the adapter to reach the expected row
 * count and lays out the RecyclerView so rows exist as child views. Rows show Alipay, then bank,
 * then WeChat.
 */
package com.cybenix.duty.gulldutyfreeshop.mine.gathering;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.cybenix.duty.gulldutyfreeshop.AppTest;
import com.cybenix.duty.gulldutyfreeshop.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

/** The member's payment methods list (logged in as the demo member). */
public class GatheringActivityTest extends AppTest {
    /**
     * The editor recognises this sixteen-digit number, and the list masks all but its last four
     * digits.
     */
    static final String CARD = "6222021234567894";

    @Before
    public void in() {
        logInDemoMember();
    }

    /** Calls the API stand-in as the demo member (a form POST when kv is given); gives the answer's msg. */
    static JsonElement api(String path, String... kv) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("api.base.url") + path).openConnection();
        // The token header makes each call act as the demo member.
        c.setRequestProperty("token", "demo-token-1");
        StringBuilder b = new StringBuilder();
        // Reads kv as name, value pairs, so an odd length throws when kv[i + 1] is read; each
        // value is URL-encoded and each pair gets a leading &, e.g. ("is_default", "1") gives
        // "&is_default=1".
        for (int i = 0; i < kv.length; i += 2) b.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        // With no pairs nothing is written and the call stays a GET; setDoOutput makes
        // HttpURLConnection send a POST, and substring(1) drops the first &.
        if (kv.length > 0) {
            c.setDoOutput(true);
            c.getOutputStream().write(b.substring(1).getBytes("UTF-8"));
        }
        // Reads the whole body with the \A delimiter and returns only the msg member of the JSON
        // object.
        return new JsonParser().parse(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next()).getAsJsonObject().get("msg");
    }

    static JsonArray stored(String kind) throws Exception {
        // A GET on v1/payment whose msg holds one array per kind, such as bank, alipay and wechat.
        return api("v1/payment").getAsJsonObject().getAsJsonArray(kind);
    }

    /**
     * Only the Alipay account is posted as default; the bank card is sent without is_default.
     */
    static void bindAll(boolean wechat) throws Exception {
        api("v1/payment", "name", "张三", "bank_card_number", CARD, "bank_opening", "中国工商银行");
        api("v1/payment", "name", "李四", "alipay_no", "li@pay.cn", "is_default", "1");
        if (wechat) api("v1/payment", "name", "王五", "wechat_no", "wang5");
    }

    /** Opens the list and lays it out once it holds this many rows. */
    static GatheringActivity open(int rows) {
        GatheringActivity a = Robolectric.buildActivity(GatheringActivity.class).setup().get();
        waitFor(() -> a.getAdapter().getData().size() == rows);
        RecyclerView rv = a.findViewById(R.id.rcvGathering);
        // Measuring at 1080 wide and at most 5000 high, then laying out, makes the RecyclerView
        // create its child views; before this getChildAt(i) returns null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, 5000);
        return a;
    }

    static View row(GatheringActivity a, int i, int id) {
        return ((RecyclerView) a.findViewById(R.id.rcvGathering)).getChildAt(i).findViewById(id);
    }

    static String text(GatheringActivity a, int i) {
        String s = "";
        for (int id : new int[]{R.id.tvGatheringItemType, R.id.tvGatheringItemName, R.id.tvGatheringItemNum})
            s += ((TextView) row(a, i, id)).getText() + "|";
        return s;
    }

    /** The intent a tap on list row i starts (its editor). */
    static Intent editor(int rows, int i) {
        GatheringActivity a = open(rows);
        row(a, i, R.id.rlGatheringItemRoot).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    static int vis(View footer, int id) {
        return footer.findViewById(id).getVisibility();
    }

    @Test
    public void listsAlipayThenBankWithDefaultsAndFooters() throws Exception {
        bindAll(false);
        GatheringActivity a = open(2);
        assertEquals("支付宝账号|李四|li@pay.cn|", text(a, 0));
        // The bank number shows as twelve asterisks plus its last four digits.
        assertEquals("中国工商银行|张三|************7894|", text(a, 1));
        assertEquals(View.VISIBLE, row(a, 0, R.id.tvGatheringItemDefault).getVisibility());
        assertEquals(View.INVISIBLE, row(a, 1, R.id.tvGatheringItemDefault).getVisibility());
        // Unbound WeChat in the first footer; bound bank and Alipay in the second.
        View first = a.getFirstFootViewGathering(), second = a.getFootViewGathering();
        String v = "";
        for (int id : new int[]{R.id.rlFirstFootGatheringWX, R.id.rlFirstFootGatheringBank, R.id.rlFirstFootGatheringPay})
            v += vis(first, id) + " ";
        for (int id : new int[]{R.id.rlFootGatheringWX, R.id.rlFootGatheringBank, R.id.rlFootGatheringPay, R.id.tvFootGatheringHint})
            v += vis(second, id) + " ";
        // As numbers, 0 is VISIBLE and 8 is GONE: the first footer shows only its WeChat entry,
        // the second hides WeChat but shows bank, Alipay and the hint.
        assertEquals("0 8 8 8 0 0 0 ", v);
        first.findViewById(R.id.rlFirstFootGatheringWX).performClick();
        assertEquals(AddWXActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        second.findViewById(R.id.rlFootGatheringBank).performClick();
        assertEquals(AddBankActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pullingDownReloads() throws Exception {
        bindAll(false);
        GatheringActivity a = open(2);
        // WeChat is bound after the list loaded, so it appears only if the pull-down refetches.
        api("v1/payment", "name", "王五", "wechat_no", "wang5");
        View srl = a.findViewById(R.id.srlGathering);
        long t = SystemClock.uptimeMillis();
        // A synthetic drag at x 500 from y 100 down to 600, every event stamped with the same
        // time, to trigger the refresh layout.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 100}, {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_MOVE, 600},
                {MotionEvent.ACTION_UP, 600}}) srl.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 500, e[1], 0));
        waitFor(() -> a.getAdapter().getData().size() == 3);
        assertEquals("wang5", ((PayListBean.WechatBean) a.getAdapter().getData().get(2)).getWechat_no());
        assertEquals(View.GONE, vis(a.getFirstFootViewGathering(), R.id.rlFirstFootGatheringWX));
        assertEquals(View.VISIBLE, vis(a.getFootViewGathering(), R.id.rlFootGatheringWX));
    }

    @Test
    public void rowOpensItsEditorInEditMode() throws Exception {
        bindAll(true);
        Class<?>[] editors = {AddPayActivity.class, AddBankActivity.class, AddWXActivity.class};
        // editor reopens the list for each row, so each intent comes from a fresh activity.
        for (int i = 0; i < 3; i++) {
            Intent in = editor(3, i);
            assertEquals(editors[i].getName(), in.getComponent().getClassName());
            assertEquals(GatheringActivity.ViewType.EDIT, in.getSerializableExtra("viewType"));
            assertEquals(stored(new String[]{"alipay", "bank", "wechat"}[i]).get(0).getAsJsonObject().get("id").getAsInt(),
                    ((PayBean) in.getSerializableExtra("payBean")).getId());
        }
    }

    @Test
    public void bottomStripUnbindsAfterConfirmAndReloads() throws Exception {
        bindAll(false);
        GatheringActivity a = open(2);
        row(a, 1, R.id.rlGatheringItemBottom).performClick();
        // Runs posted main-thread work so the confirm dialog shows; until it is confirmed the bank
        // card is still stored.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, stored("bank").size());
        ShadowDialog.getLatestDialog().findViewById(R.id.tvDialogConfirm).performClick();
        waitFor(() -> a.getAdapter().getData().size() == 1);
        assertEquals(0, stored("bank").size());
        // Once the card is gone, the bank entry returns to the first footer.
        assertEquals(View.VISIBLE, vis(a.getFirstFootViewGathering(), R.id.rlFirstFootGatheringBank));
    }
}
