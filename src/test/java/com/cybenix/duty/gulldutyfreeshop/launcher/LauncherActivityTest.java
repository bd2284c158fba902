/*
 * Walks the app's launch path. The guide pager must have three pages, and a click on the last
 * page's photo must start MainActivity and finish the launcher. MainActivity is then built from
 * that same intent and loads the home rebate list from the API server. The rows are read through
 * their name and rate TextViews, then printed to standard output before the check.
 */
package com.cybenix.duty.gulldutyfreeshop.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.cybenix.duty.gulldutyfreeshop.AppTest;
import com.cybenix.duty.gulldutyfreeshop.MainActivity;
import com.cybenix.duty.gulldutyfreeshop.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The app's start: the guide, then MainActivity with the home rebate list from the API server.
 * Run alone, it prints the rows it shows.
 */
public class LauncherActivityTest extends AppTest {

    @Test
    public void guideLeadsToHomeRebateList() {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        ViewPager pager = launcher.findViewById(R.id.vpLauncher);
        assertEquals(3, pager.getAdapter().getCount());
        // Passing false skips the smooth scroll, so page 2 is current at once. The idle lets its
        // fragment be attached, so getView is not null.
        pager.setCurrentItem(2, false);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        LauncherFragment last = (LauncherFragment) ((LaunchVpAdapter) pager.getAdapter()).getList().get(2);
        last.getView().findViewById(R.id.imgLauncherPhoto).performClick();

        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launcher.isFinishing());

        // Building from the intent the launcher started keeps whatever extras it put there.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        RecyclerView list = main.get().findViewById(R.id.rcvHome);
        // The adapter may still be null right after setup, and one item is present before any data
        // arrives, so the test waits for more than one.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1);
        // A measure spec of 0 means UNSPECIFIED in both directions. The layout to 5000 pixels tall
        // then gives every row a child view.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tvTelvaTroListItemName);
            TextView rate = list.getChildAt(i).findViewById(R.id.tvTelvaTroListItemRate);
            // Children without a name view are skipped, so only shop rows reach the printed text.
            if (name != null) rows.append(name.getText()).append("  ").append(rate.getText()).append('\n');
        }
        System.out.println("Home rebate list:\n" + rows);
        assertTrue(rows.toString(), rows.toString().contains("乐天免税店(明洞本店)  8%"));
    }
}
