/*
 * Drives the reservation page that MainActivity shows after its order tab is clicked. It checks
 * the default stay, the date popup's day count, the area-code dialog, the input checks before
 * submission, and the reservation record and result screen that follow. The helper day builds the
 * expected date label text, and popup finds the date popup's window so the test can tell whether
 * it is open or closed. Steps must run in order: the area dialog is opened only after
 * AppManager.nationFlagsList, cleared at the start, has been filled again. The second test binds a
 * shop adapter's rows directly, with no activity page.
 */
package com.cybenix.duty.gulldutyfreeshop.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.TextView;

import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cybenix.duty.apistub.ApiServer;
import com.cybenix.duty.gulldutyfreeshop.AppTest;
import com.cybenix.duty.gulldutyfreeshop.MainActivity;
import com.cybenix.duty.gulldutyfreeshop.R;
import com.cybenix.duty.gulldutyfreeshop.manager.AppManager;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/** The reservation page of MainActivity: dates, area code, checks and the reservation itself. */
public class OrderFragmentTest extends AppTest {

    /**
     * Formats the month and day as "MM月dd日", then two spaces, then the Chinese weekday from
     * TimeUtils; the test expects today as the default arrival label and tomorrow as the default
     * leaving label.
     */
    private static String day(Calendar c) {
        Date d = c.getTime();
        return new SimpleDateFormat("MM月dd日").format(d) + "  " + TimeUtils.getChineseWeek(d);
    }

    /**
     * Scans every window view WindowManagerGlobal knows of and returns the first one holding the
     * arrival picker, or null once the date popup is dismissed.
     */
    private static View popup() {
        for (View v : WindowManagerGlobal.getInstance().getWindowViews())
            if (v.findViewById(R.id.dpSlideBottomIn) != null) return v;
        return null;
    }

    @Test
    public void datesAreaChecksAndReservation() {
        // Emptied first so the later wait proves the nation list is loaded during this run and not
        // left over from another test.
        AppManager.nationFlagsList.clear();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tvMainOrder).performClick();
        // Idles the main looper so the fragment switch from the click finishes before any page
        // view is looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The phone field's root view serves as the page, so later lookups search the whole
        // window.
        View page = main.findViewById(R.id.edtOrderPhoneNum).getRootView();
        TextView in = page.findViewById(R.id.tvOrderInTime), out = page.findViewById(R.id.tvOrderOutTime);
        TextView days = page.findViewById(R.id.tvOrderAllDays);
        Calendar c = Calendar.getInstance();
        assertEquals(day(c), in.getText().toString());
        c.add(Calendar.DATE, 1);
        assertEquals(day(c), out.getText().toString());
        // Days are counted inclusively, so today to tomorrow reads as two.
        assertEquals("共2天", days.getText().toString());

        // Date popup: arrival today+2, leaving today+5 gives four days; leaving before arrival becomes one day.
        in.performClick();
        // The popup lives in its own window, outside the activity's view tree, so it is found
        // through the window list.
        View p = popup();
        Calendar a = Calendar.getInstance(), b = Calendar.getInstance();
        a.add(Calendar.DATE, 2);
        b.add(Calendar.DATE, 5);
        ((DatePicker) p.findViewById(R.id.dpSlideBottomIn)).updateDate(a.get(Calendar.YEAR), a.get(Calendar.MONTH), a.get(Calendar.DAY_OF_MONTH));
        ((DatePicker) p.findViewById(R.id.dpSlideBottomOut)).updateDate(b.get(Calendar.YEAR), b.get(Calendar.MONTH), b.get(Calendar.DAY_OF_MONTH));
        p.findViewById(R.id.tvSlideBottomFinish).performClick();
        // Lets the popup's dismissal run before the test asserts it is gone.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(null, popup());
        assertEquals(day(a), in.getText().toString());
        assertEquals(day(b), out.getText().toString());
        // Today+2 through today+5, counted inclusively, gives 4 days.
        assertEquals("共4天", days.getText().toString());
        out.performClick();
        p = popup();
        // Moves b from today+5 to today-1, which is before the arrival of today+2; the page then
        // sets leaving to the arrival date and counts one day.
        b.add(Calendar.DATE, -6);
        ((DatePicker) p.findViewById(R.id.dpSlideBottomOut)).updateDate(b.get(Calendar.YEAR), b.get(Calendar.MONTH), b.get(Calendar.DAY_OF_MONTH));
        p.findViewById(R.id.tvSlideBottomFinish).performClick();
        assertEquals(day(a), out.getText().toString());
        assertEquals("共1天", days.getText().toString());
        // Idles the looper so this second popup closes before the area dialog is opened.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        // Area picker: 韩国 sets +82 and its number pattern.
        waitFor(() -> !AppManager.nationFlagsList.isEmpty());
        // Opens the area dialog; clicking item 1 picks the second nation in the loaded list.
        page.findViewById(R.id.tvOrderArea).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("+82", ((TextView) page.findViewById(R.id.tvOrderArea)).getText().toString());

        TextView phone = page.findViewById(R.id.edtOrderPhoneNum), wx = page.findViewById(R.id.edtOrderWeChat);
        View finish = page.findViewById(R.id.btOrderFinish);
        // Submitting with an empty phone field triggers the first check.
        finish.performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        // Under +82 this eleven-digit number starting with 138 is rejected, while 01012345678
        // passes, so the phone pattern follows the chosen area.
        phone.setText("13800138000");
        finish.performClick();
        assertEquals("请输入正确的手机号格式", ShadowToast.getTextOfLatestToast());
        phone.setText("01012345678");
        finish.performClick();
        assertEquals("请输入微信号", ShadowToast.getTextOfLatestToast());
        // None of the three rejected attempts reached the server.
        assertTrue(ApiServer.applications().isEmpty());

        wx.setText("wx_kim");
        finish.performClick();
        // Submission completes asynchronously, so the test waits until the result screen's Intent
        // is queued before it reads the recorded application.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        JsonObject app = ApiServer.applications().get(0);
        // The nation flag goes to the server without its plus sign.
        assertEquals("82", app.get("nation_flag").getAsString());
        assertEquals("01012345678", app.get("telephone").getAsString());
        assertEquals("wx_kim", app.get("wechat").getAsString());
        Calendar at = Calendar.getInstance();
        // arrive_at holds seconds, so it is multiplied by 1000 to get the milliseconds Calendar
        // expects.
        at.setTimeInMillis(app.get("arrive_at").getAsLong() * 1000);
        assertEquals(a.get(Calendar.DAY_OF_YEAR), at.get(Calendar.DAY_OF_YEAR));
        // Leaving equals arrival because the earlier date fix moved leaving onto the arrival day.
        assertEquals(app.get("arrive_at"), app.get("leave_at"));

        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SubscribeResultActivity.class.getName(), next.getComponent().getClassName());
        // Builds the result screen from the queued Intent, then checks that its title-bar back
        // button finishes it.
        SubscribeResultActivity result = Robolectric.buildActivity(SubscribeResultActivity.class, next).setup().get();
        assertFalse(result.isFinishing());
        result.findViewById(R.id.tbSubscribeResult).findViewById(R.id.rlTitleBarBack).performClick();
        assertTrue(result.isFinishing());
    }

    @Test
    public void shopBoxShowsTheBoundShopsChoice() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // Shop 1 starts selected and shop 2 does not.
        ArrayList<TelvaTroShopBean> shops = new ArrayList<>();
        shops.add(new TelvaTroShopBean(1, "乐天", "", true));
        shops.add(new TelvaTroShopBean(2, "新罗", "", false));
        TelvaTroShopAdapter adapter = new TelvaTroShopAdapter(a, R.layout.item_duty_free_shop_adapter, shops);
        RecyclerView list = new RecyclerView(a);
        list.setLayoutManager(new LinearLayoutManager(a));
        // A single holder is created and bound to both positions to imitate a recycled row.
        BaseViewHolder row = adapter.onCreateViewHolder(list, adapter.getItemViewType(0));
        adapter.onBindViewHolder(row, 0);
        CheckBox box = row.getView(R.id.cbTelvaTroShopItemState);
        assertTrue(box.isChecked());
        // the row recycled for the next shop
        adapter.onBindViewHolder(row, 1);
        // The checkbox follows each bound shop's own flag, and rebinding the row leaves the first
        // shop still selected.
        assertFalse(box.isChecked());
        assertTrue(shops.get(0).isSelect());
    }
}
