/*
 * Checks the home page inside MainActivity against the API server's seed data: the rebate list's
 * rows and the screen a row opens, the offline path, and where each header entry leads for a
 * logged-out and then a logged-in member. Three static helpers turn views into text that can be
 * compared. rows lays the RecyclerView out and joins each child's texts, texts walks a view tree,
 * and next names the class of the activity started last. ShopScreensTest reuses rows and texts.
 * The list fills from HTTP answers on other threads, so each check that needs data first waits
 * with waitFor.
 */
package com.cybenix.duty.gulldutyfreeshop.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybenix.duty.gulldutyfreeshop.AppTest;
import com.cybenix.duty.gulldutyfreeshop.MainActivity;
import com.cybenix.duty.gulldutyfreeshop.R;
import com.cybenix.duty.gulldutyfreeshop.login.LoginActivity;
import com.cybenix.duty.gulldutyfreeshop.manager.AppManager;
import com.cybenix.duty.gulldutyfreeshop.mine.order.MyOrderActivity;
import com.zhihu.matisse.ui.MatisseActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The home page inside MainActivity: the rebate list from the plan and its header entries. */
public class HomeFragmentTest extends AppTest {

    /** Lays the list out tall and gives one line per row: its TextViews' texts, each followed by "|". */
    static String rows(RecyclerView rv) {
        // The width is exact and the height is at most 20000, and layout follows, so the
        // RecyclerView creates children for every row rather than only a screen's worth. Without
        // the layout call getChildCount would be 0 and the result would be empty.
        rv.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(20000, MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, 20000);
        StringBuilder s = new StringBuilder();
        // Only laid-out children are read, so a row placed beyond 20000 pixels would be missing
        // from the text.
        for (int i = 0; i < rv.getChildCount(); i++) s.append(texts(rv.getChildAt(i))).append('\n');
        return s.toString();
    }

    /**
     * Walks depth-first. A TextView yields its text plus "|" and stops there, a ViewGroup yields
     * its children's texts in child order, and any other view yields nothing. A row holding a
     * name, an SG rate and an MG rate therefore reads "name|8%|5%|".
     */
    static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        String s = "";
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) s += texts(((ViewGroup) v).getChildAt(i));
        return s;
    }

    /**
     * Each call consumes the next started intent, so two calls in a row name two different starts.
     * It throws NullPointerException if nothing was started.
     */
    static String next(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void rebateListFromPlanRowOpensShop() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.rcvHome);
        // With no answer the count stays at 1, as the offline test shows, so 6 means the API's
        // rows have arrived.
        waitFor(() -> list.getAdapter().getItemCount() == 6);
        String rows = rows(list);
        // A row reads name|SG rate|MG rate|, with "-" where the shop has no rate of that kind; for
        // example, 新世界 has 6% SG and no MG rate.
        assertTrue(rows, rows.contains("\n乐天免税店(明洞本店)|8%|5%|\n新罗免税店(首尔店)|7%|4%|\n新世界免税店(明洞店)|6%|-|\n"));
        assertTrue(rows, rows.endsWith("\n东和免税店(光化门店)|-|6%|\n"));

        // The row at child 2 must start the shop search screen carrying shop id 2 in
        // "telvaTroShopDetailId".
        list.getChildAt(2).findViewById(R.id.rlTelvaTroListItemRoot).performClick();
        android.content.Intent shop = shadowOf(main).getNextStartedActivity();
        assertEquals(TelvaTroShopSearchActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals(2, shop.getIntExtra("telvaTroShopDetailId", -1));
    }

    @Test
    public void offlineShowsToastAndAsksNothing() throws Exception {
        Context app = org.robolectric.RuntimeEnvironment.getApplication();
        // With no active network the page shows the network-error toast during setup and sends no
        // request.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // The list is static in AppManager and resetState does not clear it, so it is emptied here
        // for the final check to mean anything.
        AppManager.telvaTroList.clear();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(app.getString(R.string.net_work_error), ShadowToast.getTextOfLatestToast());
        // The sleep and the idle give any stray answer time to arrive and be delivered; a count
        // still at 1 and an empty list show that no request was made.
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, ((RecyclerView) main.findViewById(R.id.rcvHome)).getAdapter().getItemCount());
        assertTrue(AppManager.telvaTroList.isEmpty());
    }

    @Test
    public void headerEntriesGoToPagesLoginOrScreens() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Subscribe switches MainActivity's own ViewPager to page 1 instead of starting an
        // activity.
        main.findViewById(R.id.llHomeSubscribe).performClick();
        assertEquals(1, ((ViewPager) main.findViewById(R.id.vpMain)).getCurrentItem());
        // resetState left the app logged out, so post and order both lead to LoginActivity, while
        // the question icon opens the rules screen without login.
        main.findViewById(R.id.llHomePost).performClick();
        assertEquals(LoginActivity.class.getName(), next(main));
        main.findViewById(R.id.llHomeOrder).performClick();
        assertEquals(LoginActivity.class.getName(), next(main));
        main.findViewById(R.id.imgHomeQuestion).performClick();
        assertEquals(QuestionSetActivity.class.getName(), next(main));

        // The same entries now start the Matisse picker and MyOrderActivity, so login is checked
        // at each click, not when the page is created.
        logInDemoMember();
        main.findViewById(R.id.llHomePost).performClick();
        assertEquals(MatisseActivity.class.getName(), next(main));
        main.findViewById(R.id.llHomeOrder).performClick();
        assertEquals(MyOrderActivity.class.getName(), next(main));
    }
}
