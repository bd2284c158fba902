/*
 * Drives the receipt posting screen: a photo grid filled from picker result paths, a cap of nine
 * photos, upload from the title bar's right button, and the result screen that leads to the order
 * list. photos writes real PNG files to the app cache, and post opens the screen with their paths,
 * the way the picker returns them. grid reduces the tiles to a string such as "PPPPPPPP+". submit
 * taps upload, lets the work settle and returns whatever activity was started next. Failed uploads
 * must stay in the grid so they can be sent again.
 */
package com.cybenix.duty.gulldutyfreeshop.post;

import static com.cybenix.duty.gulldutyfreeshop.mine.order.MyOrderActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cybenix.duty.gulldutyfreeshop.AppTest;
import com.cybenix.duty.gulldutyfreeshop.R;
import com.cybenix.duty.gulldutyfreeshop.mine.order.MyOrderActivity;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.ui.MatisseActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;

public class PostReceiptActivityTest extends AppTest {
    /**
     * Decoded once and written into every test photo file.
     */
    static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEUlEQVR4nGN4ammKFTEMLQkASbdUwUI6TT0AAAAASUVORK5CYII=");
    /**
     * A static counter shared by all tests, so every file written during a run gets a new name.
     */
    static int n;

    static ArrayList<String> photos(int count) throws Exception {
        ArrayList<String> l = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Files are named p<n>.png in the application's cache directory.
            File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "p" + n++ + ".png");
            Files.write(f.toPath(), PNG);
            l.add(f.getPath());
        }
        return l;
    }

    /** Opened as MainActivity opens it: the picker's result extras. */
    static PostReceiptActivity post(ArrayList<String> paths, PostMode mode) {
        // mode may be null, which is how most tests here open the screen.
        return Robolectric.buildActivity(PostReceiptActivity.class, new Intent()
                .putStringArrayListExtra(Matisse.EXTRA_RESULT_SELECTION_PATH, paths).putExtra("postMode", mode)).setup().get();
    }

    /** "P" a photo, "+" the add tile. */
    static String grid(PostReceiptActivity a) {
        RecyclerView rv = layout(a.findViewById(R.id.rcvPostReceipt));
        String s = "";
        for (int i = 0; i < rv.getChildCount(); i++)
            s += rv.getChildAt(i).findViewById(R.id.imgPostReceiptItemClose).getVisibility() == View.VISIBLE ? "P" : "+";
        return s;
    }

    static View tile(PostReceiptActivity a, int i, int id) {
        // i is the tile's child position in the grid.
        return ((RecyclerView) a.findViewById(R.id.rcvPostReceipt)).getChildAt(i).findViewById(id);
    }

    static Intent submit(PostReceiptActivity a) {
        // The right-hand title bar text acts as the upload button; the return value is null when
        // no screen was started.
        a.findViewById(com.cybenix.duty.baseutils.R.id.tvTitleBarRight).performClick();
        settle();
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void gridRemoveAndPickUpToNine() throws Exception {
        // Eight photos leave one free slot, so the add tile comes last.
        PostReceiptActivity a = post(photos(8), null);
        assertEquals("PPPPPPPP+", grid(a));
        tile(a, 8, R.id.imgPostReceiptItem).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MatisseActivity.class.getName(), pick.intent.getComponent().getClassName());
        // The picker is limited to the one remaining slot: nine minus eight.
        assertEquals(1, pick.intent.getIntExtra(MatisseActivity.EXTRA_MAX_SELECTABLE, 0));
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(Matisse.EXTRA_RESULT_SELECTION_PATH, photos(2)));
        settle();
        // Two new photos would make ten, so the whole result is refused with a toast and the grid
        // stays unchanged.
        assertEquals("选取的照片数量超出限制", ShadowToast.getTextOfLatestToast());
        assertEquals("PPPPPPPP+", grid(a));
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(Matisse.EXTRA_RESULT_SELECTION_PATH, photos(1)));
        settle();
        // With nine photos the add tile disappears.
        assertEquals("PPPPPPPPP", grid(a));
        tile(a, 0, R.id.imgPostReceiptItemClose).performClick();
        // Removing the first photo frees a slot and brings the add tile back.
        assertEquals("PPPPPPPP+", grid(a));
    }

    @Test
    public void uploadsOpenResultThenOrdersSgAndMg() throws Exception {
        // Uploads are made as a signed-in member.
        logInDemoMember();
        PostReceiptActivity a = post(photos(2), null);
        Intent result = submit(a);
        assertEquals(PostReceiptResultActivity.class.getName(), result.getComponent().getClassName());
        // The posting screen finishes once it has opened the result.
        assertTrue(a.isFinishing());
        assertEquals(PostReceiptResultActivity.class.getName(),
                submit(post(photos(1), PostMode.MG_MODE)).getComponent().getClassName());

        PostReceiptResultActivity r = Robolectric.buildActivity(PostReceiptResultActivity.class, result).setup().get();
        r.findViewById(R.id.tvPostReceiptResultOrder).performClick();
        Intent orders = shadowOf(r).getNextStartedActivity();
        assertEquals(MyOrderActivity.class.getName(), orders.getComponent().getClassName());
        String rows = rows(open(orders));
        // The new rows under review head the order list, ahead of the first older order.
        assertTrue(rows, rows.startsWith("|审核中|₩0\n|审核中|$0\n|审核中|$0\n乐天免税店(明洞本店)|已汇款|"));
    }

    @Test
    public void failedUploadsStayForAnotherTry() throws Exception {
        logInDemoMember();
        ArrayList<String> p = photos(3);
        PostReceiptActivity a = post(p, null);
        // Deleting the middle file makes its upload fail.
        new File(p.get(1)).delete();
        // After a partial failure, no screen is opened.
        assertNull(submit(a));
        assertEquals("部分图片上传失败", ShadowToast.getTextOfLatestToast());
        // Writing the file back lets the retry succeed.
        Files.write(new File(p.get(1)).toPath(), PNG);
        // Only the failed photo stays, followed by the add tile.
        assertEquals("P+", grid(a));
        assertEquals(PostReceiptResultActivity.class.getName(), submit(a).getComponent().getClassName());
        String rows = rows(open(null));
        assertTrue(rows, rows.startsWith("|审核中|$0\n|审核中|$0\n|审核中|$0\n乐天免税店(明洞本店)|已汇款|"));
    }
}
