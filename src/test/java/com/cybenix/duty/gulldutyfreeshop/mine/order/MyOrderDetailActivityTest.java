/*
 * Robolectric test for MyOrderDetailActivity, opened with the exact intent a tap on a
 * MyOrderActivity row starts and then settled like the list. It checks the fields, state colour
 * and hint of a remitted order and the photo viewer launch, then a first-review order whose hint
 * is hidden.
 */
package com.cybenix.duty.gulldutyfreeshop.mine.order;

import static com.cybenix.duty.gulldutyfreeshop.mine.order.MyOrderActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cybenix.duty.baseutils.widget.PhotoViewActivity;
import com.cybenix.duty.gulldutyfreeshop.AppTest;
import com.cybenix.duty.gulldutyfreeshop.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/**
 * Reuses MyOrderActivityTest's open, rows, find and settle through its static import.
 */
public class MyOrderDetailActivityTest extends AppTest {

    /** Opens the detail of the list's row i the way the list does. */
    static MyOrderDetailActivity detail(MyOrderActivity list, int i) {
        // rows lays the list out so row i exists as a child before it is clicked.
        rows(list);
        ((RecyclerView) list.findViewById(R.id.rcvMineOrder)).getChildAt(i).findViewById(R.id.rlMyOrderItemRoot).performClick();
        // The list's started intent is only recorded, so the detail activity is built from it here
        // and settled for its own requests.
        MyOrderDetailActivity d = Robolectric.buildActivity(MyOrderDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        settle();
        return d;
    }

    static String t(MyOrderDetailActivity d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void fieldsStateColourHintAndPhoto() {
        MyOrderActivity list = open(null);
        MyOrderDetailActivity d = detail(list, 0);
        TextView state = d.findViewById(R.id.tvOrderDetailState);
        assertEquals("已汇款", state.getText().toString());
        // Remitted orders use this darker green, unlike the lighter green checked for first review
        // below.
        assertEquals(Color.rgb(0x02, 0x82, 0x30), state.getCurrentTextColor());
        assertEquals(Arrays.asList("消费金额(美元)", "$320", "+166", "8%", "乐天免税店(明洞本店)", "G20001", "R-1001", "Sulwhasoo"),
                Arrays.asList(t(d, R.id.tvOrderDetailCostTitle), t(d, R.id.tvOrderDetailCostUS), t(d, R.id.tvOrderDetailReNumRMB),
                        t(d, R.id.tvOrderDetailReRebate), t(d, R.id.tvOrderDetailTelvaTroName), t(d, R.id.tvOrderDetailTeamNum),
                        t(d, R.id.tvOrderDetailReceiptNo), t(d, R.id.tvOrderDetailTypeName)));
        d.findViewById(R.id.imgMyOrderDetailStateHint).performClick();
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "已成功汇入您的默认收款账户，期待下次与您的相遇"));
        d.findViewById(R.id.imgOrderDetailPhoto).performClick();
        Intent photo = shadowOf(d).getNextStartedActivity();
        assertEquals(PhotoViewActivity.class.getName(), photo.getComponent().getClassName());
        assertTrue(photo.getStringExtra("photoViewUrl").endsWith("/files/placeholder.png"));

        // Row 2 of the newest-first page is in the first-review state, whose hint icon is hidden.
        d = detail(list, 2);
        state = d.findViewById(R.id.tvOrderDetailState);
        assertEquals("已初审", state.getText().toString());
        assertEquals(Color.rgb(0x15, 0xca, 0x56), state.getCurrentTextColor());
        assertEquals(View.GONE, d.findViewById(R.id.imgMyOrderDetailStateHint).getVisibility());
    }
}
