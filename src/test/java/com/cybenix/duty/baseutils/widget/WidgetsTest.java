/*
 * Exercises shared widgets inside real screens under Robolectric: the TitleBar on two screens, the
 * order state popup, the photo viewer, and a layout manager that scrolls a target row to the top.
 * Some tests talk to the ApiServer the suite runs. logInDemoMember stores a member, and
 * ApiServer.member reads back what a save reached. Asynchronous results are awaited with waitFor
 * or by advancing the main looper.
 */
package com.cybenix.duty.baseutils.widget;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybenix.duty.apistub.ApiServer;
import com.cybenix.duty.gulldutyfreeshop.AppTest;
import com.cybenix.duty.gulldutyfreeshop.R;
import com.cybenix.duty.gulldutyfreeshop.mine.gathering.GatheringActivity;
import com.cybenix.duty.gulldutyfreeshop.mine.order.MyOrderActivity;
import com.cybenix.duty.gulldutyfreeshop.mine.setting.ChangeNikeNameActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;

public class WidgetsTest extends AppTest {

    /**
     * Lays a view out at full 1080 width and at most 1000 high, so a popup's RecyclerView creates
     * its child rows before they are read or clicked.
     */
    static void lay(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
        v.layout(0, 0, 1080, v.getMeasuredHeight());
    }

    /**
     * Throws if the id is missing or is not a TextView, which fails the test at the lookup.
     */
    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void titleBarShowsAttributesAndCallsBothListenerForms() {
        // Saving a nickname needs a stored member whose token and id form the request.
        logInDemoMember();
        ChangeNikeNameActivity a = Robolectric.buildActivity(ChangeNikeNameActivity.class).setup().get();
        TitleBar tb = a.findViewById(R.id.tbChangeNikeName);
        assertEquals("修改昵称|返回|保存", text(tb, R.id.tvTitleBarTitle) + "|" + text(tb, R.id.tvTitleBarBack)
                + "|" + text(tb, R.id.tvTitleBarRight));
        ImageView icon = tb.findViewById(R.id.imgTitleBarLeftLogo);
        assertTrue(icon.getVisibility() == View.VISIBLE && icon.getDrawable() != null);
        ((EditText) a.findViewById(R.id.edtChangeNikeName)).setText("海鸥");
        // The right text saves. The screen finishes only after the request returns, so finishing
        // is awaited rather than asserted at once.
        tb.findViewById(R.id.tvTitleBarRight).performClick();
        waitFor(a::isFinishing);
        // The server keeps members by mobile number, so this read shows the nickname that reached
        // it.
        assertEquals("海鸥", ApiServer.member("13800138000").get("nickname").getAsString());

        // A fresh screen's back control finishes at once, without a request.
        a = Robolectric.buildActivity(ChangeNikeNameActivity.class).setup().get();
        a.findViewById(R.id.rlTitleBarBack).performClick();
        assertTrue(a.isFinishing());

        // GatheringActivity: no icon nor right text (hidden), listener set as a property
        GatheringActivity g = Robolectric.buildActivity(GatheringActivity.class).setup().get();
        tb = g.findViewById(R.id.tbGathering);
        // A bar without an icon or right text hides both views entirely, rather than leaving them
        // empty.
        assertEquals(View.GONE, tb.findViewById(R.id.imgTitleBarLeftLogo).getVisibility());
        assertEquals(View.GONE, tb.findViewById(R.id.tvTitleBarRight).getVisibility());
        tb.findViewById(R.id.rlTitleBarBack).performClick();
        assertTrue(g.isFinishing());
    }

    @Test
    public void orderStatePopupMovesHighlightAndHandsTextOn() {
        logInDemoMember();
        MyOrderActivity a = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        // Tapping the state label opens the popup. The looper is advanced so the show animation
        // can run.
        a.findViewById(R.id.tvMineOrderAllState).performClick();
        ShadowLooper.idleMainLooper(100, MILLISECONDS);
        SlideFromTopPopup popup = a.getStatePopup();
        assertTrue(popup.isShowing());
        RecyclerView rv = (RecyclerView) popup.getContentView();
        lay(rv);
        int red = a.getResources().getColor(R.color.themeRed);
        // Before any choice, the first row carries the highlight colour.
        assertEquals(red, ((TextView) rv.getChildAt(0)).getCurrentTextColor());
        rv.getChildAt(2).performClick();
        // A second layout is needed so the rebound rows show their new colours.
        lay(rv);
        assertNotEquals(red, ((TextView) rv.getChildAt(0)).getCurrentTextColor());
        assertEquals(red, ((TextView) rv.getChildAt(2)).getCurrentTextColor());
        assertEquals("已初审", text(a.getWindow().getDecorView(), R.id.tvMineOrderAllState));
        assertEquals(1, a.getStateId());
        // The popup dismisses itself after the choice once the looper is advanced.
        ShadowLooper.idleMainLooper(500, MILLISECONDS);
        assertFalse(popup.isShowing());

        // a row tapped before the owner sets a listener is ignored
        SlideFromTopPopup bare = new SlideFromTopPopup(a, new ArrayList<>(java.util.Arrays.asList("甲", "乙")));
        bare.showPopupWindow();
        ShadowLooper.idleMainLooper(100, MILLISECONDS);
        RecyclerView brv = (RecyclerView) bare.getContentView();
        lay(brv);
        brv.getChildAt(1).performClick();
        assertTrue(bare.isShowing());
    }

    @Test
    public void photoViewShowsFileByPathOrAddress() throws Exception {
        // The system property gives the server's base address. The image is downloaded to a
        // temporary file, so one case has a real path to read.
        String url = System.getProperty("api.base.url") + "files/placeholder.png";
        File f = File.createTempFile("receipt", ".png");
        f.deleteOnExit();
        Files.copy(new URL(url).openStream(), f.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // an existing file wins over the address; a missing file falls back to it
        String[][] cases = {{f.getPath(), "http://127.0.0.1:1/none.png"}, {f.getPath() + "x", url}};
        for (String[] c : cases) {
            Intent i = new Intent().putExtra("photoViewPath", c[0]).putExtra("photoViewUrl", c[1]);
            PhotoViewActivity a = Robolectric.buildActivity(PhotoViewActivity.class, i).setup().get();
            ImageView v = a.findViewById(R.id.pvPhotoView);
            // A non-null drawable means an image was loaded from whichever source was used.
            waitFor(() -> v.getDrawable() != null);
        }
    }

    @Test
    public void scrollTopManagerPutsTargetAtTop() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<String> rows = new ArrayList<>();
        for (int i = 0; i < 60; i++) rows.add("row " + i);
        RecyclerView rv = new RecyclerView(a);
        LinearLayoutManagerWithScrollTop lm = new LinearLayoutManagerWithScrollTop(a);
        rv.setLayoutManager(lm);
        rv.setAdapter(new InnerPopupAdapter(a, R.layout.item_popup_list, rows));
        a.setContentView(rv);
        ShadowLooper.idleMainLooper(100, MILLISECONDS);
        rv.smoothScrollToPosition(30);
        // Three seconds of looper time let the smooth scroll finish.
        ShadowLooper.idleMainLooper(3000, MILLISECONDS);
        assertEquals(30, lm.findFirstVisibleItemPosition());
        // A top of 0 means row 30 ends flush with the top edge, not merely somewhere on screen.
        assertEquals(0, lm.findViewByPosition(30).getTop());
    }
}
