/*
 * Opens the shop search, brand detail, shop detail and rules screens directly with intents, and
 * checks what they show from the seed: list rows, titles, today's date, text colours and the
 * title's fade on scroll. shop builds the intent that carries shop id 1. TODAY is the date text
 * the detail screens must show. Lists are read with HomeFragmentTest's rows and texts, after
 * waitFor sees the adapter count each case expects.
 */
package com.cybenix.duty.gulldutyfreeshop.home;

import static com.cybenix.duty.gulldutyfreeshop.home.HomeFragmentTest.rows;
import static com.cybenix.duty.gulldutyfreeshop.home.HomeFragmentTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cybenix.duty.baseutils.bus.TourEventEntity;
import com.cybenix.duty.gulldutyfreeshop.AppTest;
import com.cybenix.duty.gulldutyfreeshop.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

/** The shop, brand and rules screens, with the seed's shop 1 (乐天) and brand 2 (The History of Whoo). */
public class ShopScreensTest extends AppTest {

    /**
     * The JVM's current date as yyyy-MM-dd, fixed once when the class loads.
     */
    static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    /**
     * The search and the detail screens read the shop id from the same extra key, so one builder
     * serves both.
     */
    static Intent shop(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("telvaTroShopDetailId", 1);
    }

    @Test
    public void shopSearchListsSgAndMgBrandsAndSearches() {
        TelvaTroShopSearchActivity a = Robolectric.buildActivity(TelvaTroShopSearchActivity.class, shop(TelvaTroShopSearchActivity.class)).setup().get();
        RecyclerView list = a.findViewById(R.id.rcvTelvaTroShopSearch);
        // 11 items: the SG header and five brands, then the MG header and four brands.
        waitFor(() -> list.getAdapter().getItemCount() == 11);
        assertTrue(texts(a.findViewById(R.id.tbTelvaTroShopSearch)).contains("乐天免税店(明洞本店)|"));
        // Header rows read "title|返点|". Estee Lauder's SG rate shows as 0% rather than "-", and
        // MCM has no MG row at all.
        assertEquals("一般返点(SG)|返点|\nSulwhasoo|8%|\nThe History of Whoo|7%|\nLaneige|6%|\nEstee Lauder|0%|\nMCM|5%|\n"
                + "现金返点(MG)|返点|\nSulwhasoo|5%|\nThe History of Whoo|4%|\nLaneige|3%|\nEstee Lauder|2%|\n", rows(list));

        ((TextView) a.findViewById(R.id.etTelvaTroShopSearch)).setText("whoo");
        // "whoo" in lower case still matches The History of Whoo, leaving 4 items: each section
        // header followed by its one match.
        a.findViewById(R.id.tvTelvaTroShopSearch).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        // Item 0 is a section header, which has view type 3.
        assertEquals(3, list.getAdapter().getItemViewType(0));
        String rows = rows(list);
        assertTrue(rows, rows.matches("一般返点\\(SG\\)\\|.*\nThe History of Whoo\\|7%\\|\n现金返点\\(MG\\)\\|.*\nThe History of Whoo\\|4%\\|\n"));

        // Child 3 is the MG row of The History of Whoo. Clicking it starts the brand detail screen
        // with brand id 2 and the brand's name as its title.
        list.getChildAt(3).findViewById(R.id.llTelvaTroSearchItemRoot).performClick();
        Intent brand = shadowOf(a).getNextStartedActivity();
        assertEquals(BrandDetailActivity.class.getName(), brand.getComponent().getClassName());
        assertEquals(2, brand.getIntExtra("brand_id", -1));
        assertEquals("The History of Whoo", brand.getStringExtra("brand_title"));
    }

    @Test
    public void brandDetailListsItsShopsAndToday() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), BrandDetailActivity.class)
                .putExtra("brand_id", 2).putExtra("brand_title", "The History of Whoo");
        BrandDetailActivity a = Robolectric.buildActivity(BrandDetailActivity.class, i).setup().get();
        RecyclerView list = a.findViewById(R.id.rcvBrandDetail);
        // Three shops carry brand 2. Each row shows the shop and its rate for this brand; 乐天's 7%
        // matches its SG rate in the search test.
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("乐天免税店(明洞本店)|7%|\n新罗免税店(首尔店)|6%|\n现代免税店(COEX店)|5%|\n", rows(list));
        assertEquals(TODAY, ((TextView) a.findViewById(R.id.tvBrandDetailDate)).getText().toString());
        assertTrue(texts(a.findViewById(R.id.tbBrandDetail)).contains("The History of Whoo|"));

        // an answer that carries no list empties it
        EventBus.getDefault().post(new TourEventEntity<>("postBrandDetailSuccessful", new BrandDetailBean(), "BrandDetailActivity"));
        assertEquals("", rows(list));
    }

    @Test
    public void shopDetailShowsNameDateAndRebatesZeroInRed() {
        TelvaTroShopDetailActivity a = Robolectric.buildActivity(TelvaTroShopDetailActivity.class, shop(TelvaTroShopDetailActivity.class)).setup().get();
        RecyclerView list = a.findViewById(R.id.rcvTelvaTroShopDetail);
        waitFor(() -> list.getAdapter().getItemCount() == 6);
        String rows = rows(list);
        // The first item holds the shop's name and today's date. The brand rows after it read
        // name|SG|MG|, as on the search screen but with both rates on one row.
        assertTrue(rows, rows.startsWith("乐天免税店(明洞本店)|" + TODAY + "|"));
        assertTrue(rows, rows.endsWith("\nSulwhasoo|8%|5%|\nThe History of Whoo|7%|4%|\nLaneige|6%|3%|\nEstee Lauder|0%|2%|\nMCM|5%|-|\n"));
        // Child 4 is Estee Lauder, after the header and three brands. Its 0% SG rate is drawn in
        // rgb(222, 17, 60), while its 2% MG rebate keeps rgb(53, 17, 222).
        assertEquals(Color.rgb(222, 17, 60), ((TextView) list.getChildAt(4).findViewById(R.id.tvTelvaTroDetailItemRate)).getCurrentTextColor());
        assertEquals(Color.rgb(53, 17, 222), ((TextView) list.getChildAt(4).findViewById(R.id.tvTelvaTroDetailItemMgRebate)).getCurrentTextColor());
    }

    @Test
    public void rulesImageFullWidthTitleFadesIn() {
        QuestionSetActivity a = Robolectric.buildActivity(QuestionSetActivity.class).setup().get();
        // Idling runs the tasks that setup posted before the image width and the title's alpha are
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        int width = a.getResources().getDisplayMetrics().widthPixels;
        assertEquals(width, a.findViewById(R.id.imgQuestion).getLayoutParams().width);
        NestedScrollView scroll = a.findViewById(R.id.nscQuestion);
        View title = a.findViewById(R.id.tbAlphaQuestionSet);
        assertEquals(0f, title.getAlpha(), 0.01);
        // Offsets 0, 300 and 900 must give alpha 0, 0.5 and 1. A linear fade over the first 600
        // pixels, capped at 1, meets all three.
        scroll.scrollTo(0, 300);
        assertEquals(0.5f, title.getAlpha(), 0.01);
        scroll.scrollTo(0, 900);
        assertEquals(1f, title.getAlpha(), 0.01);
    }
}
