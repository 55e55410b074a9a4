/*
 * Checks the post category screen, which a web page opens through the bridge's choosePostCategory
 * and which answers by evaluating the named window function with the picked category. Tests open a
 * page with LoadActivityTest.openPage and ask for a category. They then build PostCategoryActivity
 * from the intent the page started and wait until its progress bar is gone; laidOutList measures
 * and lays out the list so its rows exist as children. The two failure tests stop the server
 * around the load and restart it in finally, so later tests find it running.
 */
package cn.calsaza.uikit.ui.post.category;

import android.graphics.Rect;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import cn.calsaza.R;
import cn.calsaza.StandIn;
import cn.calsaza.function.util.MultiLanguageUtils;
import cn.calsaza.uikit.ui.LoadActivity;
import cn.calsaza.uikit.ui.LoadActivityTest;
import cn.calsaza.uikit.ui.web.WebBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedMessageQueue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PostCategoryActivityTest {

    private static PostCategoryActivity openFrom(LoadActivity page) {
        // getNextStartedActivity removes that intent from the page's queue, so each call reads the
        // next screen the page started. The tests take pb_category turning GONE as the end of the
        // load, whether it succeeded or failed.
        PostCategoryActivity screen = Robolectric.buildActivity(PostCategoryActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        StandIn.await(() -> screen.findViewById(R.id.pb_category).getVisibility() == View.GONE);
        return screen;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** A web page that has asked the bridge for a category: its category screen, loaded. */
    private static PostCategoryActivity chooseFrom(LoadActivity page) {
        ((WebBridge) shadowOf(webView(page)).getJavascriptInterface(WebBridge.NAME)).choosePostCategory("onCategory");
        return openFrom(page);
    }

    private static WebView webView(LoadActivity page) {
        return page.findViewById(R.id.web_view);
    }

    private static RecyclerView laidOutList(PostCategoryActivity screen) {
        RecyclerView list = screen.findViewById(R.id.recycler_post_category);
        // A RecyclerView creates child views only after layout, so without this measure and layout
        // at 720 by 2000 pixels getChildAt would give null; because the list is unscrolled, child
        // order matches adapter order.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 2000);
        return list;
    }

    @Test
    public void bothLevelsShowAndThePickReachesThePage() {
        StandIn.server();
        LoadActivity page = LoadActivityTest.openPage();
        PostCategoryActivity screen = chooseFrom(page);

        RecyclerView list = laidOutList(screen);
        // There are three first-level categories, and the first has three second-level entries in
        // its own lower layout.
        assertEquals(3, list.getAdapter().getItemCount());
        View first = list.getChildAt(0);
        assertEquals("二手物品", text(first.findViewById(R.id.tv_category_name)));
        ViewGroup lower = first.findViewById(R.id.layout_lower_category);
        assertEquals(3, lower.getChildCount());
        assertEquals("房屋出售", text(((ViewGroup) list.getChildAt(1).findViewById(R.id.layout_lower_category)).getChildAt(1)));

        // A vertical list: the divider goes below each row.
        Rect offsets = new Rect();
        // Asks the first decoration for one row's offsets, using a fresh State.
        list.getItemDecorationAt(0).getItemOffsets(offsets, first, list, new RecyclerView.State());
        assertEquals(0, offsets.right);
        assertTrue(offsets.bottom > 0);

        // Picking a second-level entry finishes the screen and passes its id and name to
        // onCategory, the name given to choosePostCategory.
        lower.getChildAt(1).performClick();
        assertTrue(screen.isFinishing());
        assertEquals("window.onCategory({\"categoryId\":12,\"categoryName\":\"家用电器\"})", shadowOf(webView(page)).getLastEvaluatedJavascript());
    }

    @Test
    public void aPickAnswersOnlyThePageThatOpenedTheScreen() {
        StandIn.server();
        LoadActivity left = LoadActivityTest.openPage();
        // The first screen is closed with its back button before any pick, and the second page
        // then opens its own screen; the left page's WebView must have evaluated nothing.
        chooseFrom(left).findViewById(R.id.iv_back).performClick();
        LoadActivity page = LoadActivityTest.openPage();
        ViewGroup lower = laidOutList(chooseFrom(page)).getChildAt(0).findViewById(R.id.layout_lower_category);
        lower.getChildAt(1).performClick();
        assertEquals("window.onCategory({\"categoryId\":12,\"categoryName\":\"家用电器\"})", shadowOf(webView(page)).getLastEvaluatedJavascript());
        assertNull(shadowOf(webView(left)).getLastEvaluatedJavascript());
    }

    @Test
    public void failedLoadHidesTheProgressAndTheSiteTitleShows() {
        // Set before the page opens, so the screen's title reads this site text.
        MultiLanguageUtils.updateMultiLanguageJson(org.robolectric.RuntimeEnvironment.getApplication(),
                "{\"siteConfig\":{\"textPostCategory\":\"Post to\"}}");
        LoadActivity page = LoadActivityTest.openPage();
        // Stopped before the screen loads, so the first-level request fails; finally restarts the
        // server for the other tests.
        StandIn.stop();
        try {
            // open starts the screen from the page directly, without the bridge, and openFrom
            // still reads the intent it started.
            PostCategoryActivity.open(page);
            PostCategoryActivity screen = openFrom(page);
            assertEquals("Post to", text(screen.findViewById(R.id.tv_text_post_category)));
            assertEquals(0, ((RecyclerView) screen.findViewById(R.id.recycler_post_category)).getAdapter().getItemCount());
            // The failure is logged under the activity's tag, and the list stays empty.
            assertTrue(ShadowLog.getLogsForTag("PostCategoryActivity").get(0).msg.startsWith("getPostFirstCategoryList failed"));
        } finally {
            StandIn.server();
        }
    }

    @Test
    public void failedSecondLevelsStillShowTheFirstLevel() {
        StandIn.server();
        // Only create runs here; start, resume and visible are held back until the server is down.
        ActivityController<PostCategoryActivity> controller = Robolectric.buildActivity(PostCategoryActivity.class).create();
        // The first level's answer waits on the main looper; the site goes down before the second level is asked.
        ShadowPausedMessageQueue queue = Shadow.extract(Looper.getMainLooper().getQueue());
        // The loop yields to other threads until a message is added to the main looper's queue or
        // 10 seconds pass; after the deadline the test goes on regardless.
        int before = queue.internalGetSize();
        long end = System.currentTimeMillis() + 10000;
        while (queue.internalGetSize() == before && System.currentTimeMillis() < end) {
            Thread.yield();
        }
        StandIn.stop();
        try {
            // Running the rest of the lifecycle lets the main looper run and deliver the first
            // level's answer while the server is stopped, and the three first-level rows still
            // show.
            PostCategoryActivity screen = controller.start().resume().visible().get();
            StandIn.await(() -> screen.findViewById(R.id.pb_category).getVisibility() == View.GONE);
            RecyclerView list = laidOutList(screen);
            assertEquals(3, list.getAdapter().getItemCount());
            assertEquals("二手物品", text(list.getChildAt(0).findViewById(R.id.tv_category_name)));
        } finally {
            StandIn.server();
        }
    }
}
