/*
 * Robolectric tests for MyOrderActivity, plus helpers the detail test shares. Each test logs in,
 * opens the list and settles pending HTTP before reading anything. rows is read after laying out
 * the RecyclerView, filters are driven through their slide-down popups, and the next page is
 * fetched with a pull-up drag.
 */
package com.cybenix.duty.gulldutyfreeshop.mine.order;

import static android.os.Looper.getMainLooper;
import static android.view.View.MeasureSpec.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybenix.duty.baseutils.widget.SlideFromTopPopup;
import com.cybenix.duty.gulldutyfreeshop.AppTest;
import com.cybenix.duty.gulldutyfreeshop.R;
import com.lzy.okgo.OkGo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/** The demo member's orders (seed: 7 orders, 5 a page, newest first). */
public class MyOrderActivityTest extends AppTest {

    /** Waits until no HTTP call runs and the answers have been handled. */
    public static void settle() {
        // The running-call count reaches zero when requests end; idle() then runs whatever work is
        // still queued on the main thread.
        waitFor(() -> OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        shadowOf(getMainLooper()).idle();
    }

    public static MyOrderActivity open(Intent intent) {
        // Logs in before the activity is built, so it opens as a logged-in screen.
        logInDemoMember();
        MyOrderActivity a = Robolectric.buildActivity(MyOrderActivity.class, intent).setup().get();
        settle();
        return a;
    }

    public static RecyclerView layout(RecyclerView rv) {
        rv.measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(5000, AT_MOST));
        rv.layout(0, 0, 1080, 5000);
        return rv;
    }

    public static TextView find(View v, String text) {
        // Depth-first search, parent before children: returns the first TextView whose text equals
        // text exactly, or null when none does.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return (TextView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = find(((ViewGroup) v).getChildAt(i), text);
            if (t != null) return t;
        }
        return null;
    }

    static String txt(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** One line a row: "shop|state|cost", or "EMPTY" for the "no orders" row. */
    public static String rows(MyOrderActivity a) {
        // Lays out first, since rows are not children until then; each child yields one
        // newline-terminated line, so splitting on \n counts rows.
        RecyclerView rv = layout(a.findViewById(R.id.rcvMineOrder));
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View r = rv.getChildAt(i);
            s.append(r.findViewById(R.id.tvMyOrderItemEmpty).getVisibility() == View.VISIBLE ? "EMPTY"
                    : txt(r, R.id.tvMyOrderItemShop) + "|" + txt(r, R.id.tvMyOrderItemState) + "|" + txt(r, R.id.tvMyOrderItemCost)).append('\n');
        }
        return s.toString();
    }

    static void pullUp(View v) {
        long t = SystemClock.uptimeMillis();
        // An upward drag at x 500 from y 1000 to 400 asks the refresh layout for the next page,
        // and settle waits for that request.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 1000, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 500, 400, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 500, 400, 0));
        settle();
    }

    static void pick(MyOrderActivity a, int filter, SlideFromTopPopup p, String item) {
        a.findViewById(filter).performClick();
        // Lets the popup's show run for 100 ms; its own RecyclerView is laid out here so the item
        // can be found among its children.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(p.isShowing());
        find(layout(p.getContentView().findViewById(com.cybenix.duty.baseutils.R.id.rcvFromTopPopup)), item).performClick();
        // 500 ms lets the popup close, then settle waits for the refetch the new filter starts;
        // the filter label must then show the chosen item.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        settle();
        assertEquals(item, txt(a, filter));
    }

    static String txt(MyOrderActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void pagesTotalsAndShopNames() {
        MyOrderActivity a = open(null);
        String r = rows(a);
        // The first page holds five rows, newest first.
        assertEquals(r, 5, r.split("\n").length);
        assertTrue(r, r.startsWith("乐天免税店(明洞本店)|已汇款|$320\n"));
        assertEquals(Arrays.asList("167", "970", "450000", "+166"), Arrays.asList(txt(a, R.id.tvMineOrderWaitReRMB),
                txt(a, R.id.tvMineOrderUSD), txt(a, R.id.tvMineOrderKRW), txt(a, R.id.tvMineOrderHasRe)));
        // The shop filter lists an all-shops entry followed by the shops.
        assertEquals(Arrays.asList("全部免税店", "乐天免税店(明洞本店)", "新罗免税店(首尔店)", "新世界免税店(明洞店)",
                "现代免税店(COEX店)", "东和免税店(光化门店)"), a.shopPopup.getItemList());

        pullUp(a.findViewById(R.id.srlMyOrder));
        r = rows(a);
        // A pull-up appends the remaining two orders; a second finds no further page and leaves
        // the rows unchanged.
        assertEquals(r, 7, r.split("\n").length);
        assertTrue(r, r.endsWith("新罗免税店(首尔店)|已关闭|$260\n"));
        pullUp(a.findViewById(R.id.srlMyOrder));
        assertEquals(r, rows(a));
    }

    @Test
    public void filtersRefetchPageOneHintAndDetail() {
        MyOrderActivity a = open(null);
        pick(a, R.id.tvMineOrderAllState, a.statePopup, "已关闭");
        assertEquals("新罗免税店(首尔店)|已关闭|$260\n", rows(a));
        View row = ((RecyclerView) a.findViewById(R.id.rcvMineOrder)).getChildAt(0);
        row.findViewById(R.id.imgMyOrderItemStateHint).performClick();
        // The state hint of a closed order opens a dialog explaining the closure.
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "小票已过期，订单关闭"));
        row.findViewById(R.id.rlMyOrderItemRoot).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MyOrderDetailActivity.class.getName(), next.getComponent().getClassName());
        // Tapping the row starts the detail screen with the whole order bean as an extra.
        assertEquals(106, ((MyOrderBean) next.getSerializableExtra("myOrderBean")).getId());

        pick(a, R.id.tvMineOrderAllShop, a.shopPopup, "乐天免税店(明洞本店)");
        // Filters combine: that shop with the closed state matches nothing, shown as the single
        // empty row.
        assertEquals("EMPTY\n", rows(a));
        pick(a, R.id.tvMineOrderAllState, a.statePopup, "全部");
        // Dropping the state filter leaves the shop filter, which matches two orders.
        assertEquals(2, rows(a).split("\n").length);
        pick(a, R.id.tvMineOrderDate, a.datePopup, "最近7天");
        assertEquals("乐天免税店(明洞本店)|已汇款|$320\n", rows(a));
    }
}
