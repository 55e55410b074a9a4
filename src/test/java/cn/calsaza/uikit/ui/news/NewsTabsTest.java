/*
 * Runs the news tab fragments inside a fresh FragmentActivity under Robolectric and checks their
 * lists against the server that setUp starts for each test. Each test attaches a tab with start,
 * waits for an exact adapter count with rows, and loads more with pullUp, which scrolls to the end
 * and drags upward on refreshLayout. It reads a bound row with row, reads the page URL a tap
 * launches with tapOpens, and uses fetch to re-read a server list so a like or follow is confirmed
 * there too. The AccountUtils user is cleared before every test, so each test starts as a visitor.
 */
package cn.calsaza.uikit.ui.news;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.calsaza.R;
import cn.calsaza.StandIn;
import cn.calsaza.function.util.AccountUtils;
import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.function.util.SiteCityUtils;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.realm.HNUserInfo;
import cn.calsaza.nativeui.server.client.NewsHomeClientFactory;
import cn.calsaza.nativeui.server.resp.NewsInfoResp;
import cn.calsaza.nativeui.server.resp.PageNewsInfoResp;
import cn.calsaza.nativeui.server.resp.PageNewsMediaResp;
import cn.calsaza.uikit.model.NewsInfo;
import cn.calsaza.uikit.ui.LoadActivity;
import cn.calsaza.uikit.ui.LoadActivityTest;
import cn.calsaza.uikit.ui.news.adapter.NewsInfoAdapter;
import cn.calsaza.uikit.ui.web.WebBridge;
import cn.jzvd.Jzvd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewsTabsTest {
    /**
     * Replaced by every start call, so tapOpens and the pause in the video test act on the
     * activity of the tab started last.
     */
    private ActivityController<FragmentActivity> controller;

    @Before
    public void setUp() {
        StandIn.server();
        // Removes any user an earlier test signed in, so a test acts as a visitor unless it calls
        // signIn or signs in through the web bridge.
        AccountUtils.clearHNUserInfo();
    }

    /**
     * Builds a new FragmentActivity and runs it through setup. commitNow adds the fragment at once
     * rather than later on the looper, so its view already exists when it is returned.
     */
    private View start(Fragment fragment) {
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment.getView();
    }

    /**
     * Stores a user that carries only the given id, through the same AccountUtils store that setUp
     * clears; it is package-visible so other tests in this package can call it.
     */
    static void signIn(String userId) {
        HNUserInfo user = new HNUserInfo();
        user.setUserId(userId);
        AccountUtils.updateHNUserInfo(user);
    }

    /**
     * The condition is an exact count, not a minimum, so a call after pullUp also checks how many
     * rows the next page added, e.g. 4 then 6 for category 1.
     */
    static RecyclerView rows(View root, int id, int count) {
        RecyclerView list = root.findViewById(id);
        StandIn.await(() -> list.getAdapter().getItemCount() == count);
        return list;
    }

    /** Scrolls the refresh layout's content to its end and drags a finger up over it. */
    static void pullUp(View root) {
        // The tests treat child 0 of this layout as the scrolling content and child 1 as the
        // load-more footer.
        FrameLayout layout = root.findViewById(R.id.refreshLayout);
        // A scroll far past any list length puts the content at its end, which a pull-up needs;
        // idling the main looper lets the scroll be applied before the drag.
        layout.getChildAt(0).scrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idle();
        // All three events share one down time and event time; the finger goes down at y 400 and
        // moves up to y 100 at x 50, a 300-pixel upward drag.
        long t = SystemClock.uptimeMillis();
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 400}, {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_UP, 100}}) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 50, e[1], 0));
        }
    }

    /**
     * Scrolling the position into view and idling the main looper makes the list lay out and bind
     * that row; for a row not laid out, findViewHolderForAdapterPosition gives null and reading
     * itemView throws.
     */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * getNextStartedActivity takes the intent off the activity's queue, so each tap is read once;
     * if the tap starts nothing it returns null and getStringExtra throws.
     */
    private String tapOpens(View view) {
        view.performClick();
        return shadowOf(controller.get()).getNextStartedActivity().getStringExtra(LoadActivity.EXTRA_URL);
    }

    /**
     * Sends a request straight to the client and returns its success value; the AtomicReference
     * lets the callback store it from whichever thread answers. A failure is dropped in onFail and
     * leaves the result null, so the awaited condition is never met.
     */
    static <T> T fetch(java.util.function.Consumer<HNCallback<T, HNError>> request) {
        AtomicReference<T> result = new AtomicReference<>();
        request.accept(new HNCallback<T, HNError>() {
            @Override
            public void onSuccess(T t) {
                result.set(t);
            }

            @Override
            public void onFail(HNError error) {
            }
        });
        StandIn.await(() -> result.get() != null);
        return result.get();
    }

    @Test
    public void otherNewsTabShowsEachRowTypeAndPagesThroughItsCategory() {
        View root = start(OtherNewsTabFragment.newInstance("1"));
        RecyclerView list = rows(root, R.id.recycler_news, 4);
        NewsInfoAdapter adapter = (NewsInfoAdapter) list.getAdapter();
        assertEquals(Arrays.asList(22, 23, 24, 25), Arrays.asList(adapter.getItemViewType(0),
                adapter.getItemViewType(1), adapter.getItemViewType(2), adapter.getItemViewType(3)));
        assertEquals("本地新闻 1（城市1）", ((TextView) row(list, 0).findViewById(R.id.tv_title)).getText().toString());
        pullUp(root);
        rows(root, R.id.recycler_news, 6);
        assertEquals("http://127.0.0.1:8808/m/news-a2.html", tapOpens(row(list, 1)));
    }

    @Test
    public void lastPageEndsLoadMore() {
        View root = start(OtherNewsTabFragment.newInstance("2"));
        rows(root, R.id.recycler_news, 4);
        View footer = ((FrameLayout) root.findViewById(R.id.refreshLayout)).getChildAt(1);
        pullUp(root);
        assertEquals(View.VISIBLE, footer.getVisibility());
        rows(root, R.id.recycler_news, 5);
        assertEquals(View.GONE, footer.getVisibility());
        pullUp(root);
        assertEquals(View.GONE, footer.getVisibility());
    }

    @Test
    public void failedFirstPageShowsNoDataAndAPullUpEnds() {
        // With the app city set to 9 and an empty second value, each of the six tabs below is
        // expected to show tv_no_data; the footer check then shows that a pull-up after a failed
        // first page starts no load.
        SiteCityUtils.updateAppCity(RuntimeEnvironment.getApplication(), "9", "");
        for (Fragment tab : new Fragment[]{OtherNewsTabFragment.newInstance("1"), VideoTabFragment.newInstance(), AtlasTabFragment.newInstance(),
                ShortVideoTabFragment.newInstance(), ClassifiedMediaFragment.newInstance("0"), SpecificTabFragment.newInstance()}) {
            // Each tab gets its own new activity, so the views checked belong to that tab alone.
            View root = start(tab);
            View noData = root.findViewById(R.id.tv_no_data);
            StandIn.await(() -> noData.getVisibility() == View.VISIBLE);
            pullUp(root);
            assertEquals(View.GONE, ((FrameLayout) root.findViewById(R.id.refreshLayout)).getChildAt(1).getVisibility());
        }
    }

    @Test
    public void aRecreatedTabViewStartsAgainAtItsFirstPage() {
        Fragment[] tabs = {VideoTabFragment.newInstance(), SpecificTabFragment.newInstance(), ShortVideoTabFragment.newInstance(),
                AtlasTabFragment.newInstance(), ClassifiedMediaFragment.newInstance("0")};
        // Each entry holds a list id, the row count after the first page and the count after one
        // pull-up. The media list, for example, goes from 4 to 6, and once detach and attach have
        // rebuilt the view it must show 4 again, not 6.
        int[][] lists = {{R.id.recycler_video, 4, 5}, {R.id.recycler_specific, 2, 3}, {R.id.recycler_short_video, 4, 5},
                {R.id.recycler_atlas, 4, 5}, {R.id.recycler_media, 4, 6}};
        for (int i = 0; i < tabs.length; i++) {
            View root = start(tabs[i]);
            rows(root, lists[i][0], lists[i][1]);
            pullUp(root);
            rows(root, lists[i][0], lists[i][2]);
            FragmentManager manager = controller.get().getSupportFragmentManager();
            manager.beginTransaction().detach(tabs[i]).commitNow();
            manager.beginTransaction().attach(tabs[i]).commitNow();
            rows(tabs[i].getView(), lists[i][0], lists[i][1]);
        }
    }

    @Test
    public void videoTabPlaysInlineAndReleasesOffScreenAndOnPause() {
        View root = start(VideoTabFragment.newInstance());
        RecyclerView list = rows(root, R.id.recycler_video, 4);
        // Marks Jzvd's mobile-data warning as already shown, so the start button begins playback
        // instead of asking first.
        Jzvd.WIFI_TIP_DIALOG_SHOWED = true;
        Jzvd player = row(list, 0).findViewById(R.id.videoplayer);
        player.startButton.performClick();
        // CURRENT_JZVD is Jzvd's static record of the player now playing.
        assertSame(player, Jzvd.CURRENT_JZVD);
        pullUp(root);
        rows(root, R.id.recycler_video, 5);
        // Once the pull-up has scrolled the first row off and row 5 has loaded, no player is
        // current, so the first row's player was released.
        assertNull(Jzvd.CURRENT_JZVD);
        Jzvd last = row(list, 4).findViewById(R.id.videoplayer);
        last.startButton.performClick();
        assertSame(last, Jzvd.CURRENT_JZVD);
        // A tap on the row itself opens its article page while the player is still current;
        // pausing the activity then releases that player.
        assertEquals("http://127.0.0.1:8808/m/news-a13.html", tapOpens(row(list, 4)));
        controller.pause();
        assertNull(Jzvd.CURRENT_JZVD);
    }

    @Test
    public void atlasTabPagesAndOpensAPhotoSet() {
        View root = start(AtlasTabFragment.newInstance());
        RecyclerView list = rows(root, R.id.recycler_atlas, 4);
        pullUp(root);
        rows(root, R.id.recycler_atlas, 5);
        // The image count label is read from row 0, but row 4 exists only after the pull-up.
        assertEquals("5图", ((TextView) row(list, 0).findViewById(R.id.tv_image_num)).getText().toString());
        assertEquals("http://127.0.0.1:8808/m/atlas-p5.html", tapOpens(row(list, 4)));
    }

    @Test
    public void shortVideoLikeUpdatesTheRowAndTheServer() {
        signIn("u7");
        View root = start(ShortVideoTabFragment.newInstance());
        RecyclerView list = rows(root, R.id.recycler_short_video, 4);
        TextView up = row(list, 1).findViewById(R.id.tv_up);
        // The count is read before the tap so that the checks below can expect exactly one more,
        // on the rebound row and on the server.
        int likes = Integer.parseInt(up.getText().toString());
        up.performClick();
        // The row is looked up again on each check rather than reusing up, so a holder that was
        // rebound is read as well.
        StandIn.await(() -> ((TextView) row(list, 1).findViewById(R.id.tv_up)).getText().toString().equals(String.valueOf(likes + 1)));
        // The same user id u7 is passed to the direct server read, so the like is checked for the
        // user who made it.
        PageNewsInfoResp page = fetch(c -> new NewsHomeClientFactory().getShortVideoNewsList(1, "u7", 1, c));
        assertTrue(page.getInfoList().get(1).isZan());
        assertEquals(likes + 1, page.getInfoList().get(1).getUpNum());
        pullUp(root);
        rows(root, R.id.recycler_short_video, 5);
        assertEquals("http://127.0.0.1:8808/m/short-s5.html", tapOpens(row(list, 4)));
    }

    @Test
    public void classifiedMediaFollowsAndOpensOnlyForASignedInUser() {
        // As a visitor, tapping a media row starts no activity at all.
        View visitor = start(ClassifiedMediaFragment.newInstance("0"));
        row(rows(visitor, R.id.recycler_media, 4), 0).performClick();
        assertNull(shadowOf(controller.get()).getNextStartedActivity());

        signIn("u8");
        View root = start(ClassifiedMediaFragment.newInstance("0"));
        RecyclerView list = rows(root, R.id.recycler_media, 4);
        // Signed in as u8, the follow checkbox first changes its label, and then the server list
        // read for u8 reports followType 1 for that media.
        row(list, 0).findViewById(R.id.cb_concern).performClick();
        StandIn.await(() -> ((CheckBox) row(list, 0).findViewById(R.id.cb_concern)).getText().toString().equals("已关注"));
        PageNewsMediaResp page = fetch(c -> new NewsHomeClientFactory().getClassifiedMediaList(1, "u8", "1", 1, c));
        assertEquals(1, page.getMediaList().get(0).getFollowType());
        pullUp(root);
        // Category 0 pages from 4 to 6 rows, so row 5 comes from the second page.
        rows(root, R.id.recycler_media, 6);
        assertEquals("http://127.0.0.1:8808/m/media-md6.html", tapOpens(row(list, 5)));
    }

    @Test
    public void aPageSignsTheUserInAndOutForTheNewsTabs() {
        // The bridge object registered under WebBridge.NAME is called directly, as the page's
        // script would call it.
        LoadActivity site = LoadActivityTest.openPage();
        WebView webView = site.findViewById(R.id.web_view);
        WebBridge page = (WebBridge) shadowOf(webView).getJavascriptInterface(WebBridge.NAME);
        // the site's login page has set its cookie
        String city = "HN_siteCityInfo={\"cityId\":1,\"cityName\":\"城一\"}";
        CookieManager.getInstance().setCookie(LoadActivityTest.URL, "HN_login_user=u11");
        CookieManager.getInstance().setCookie(LoadActivityTest.URL, city);
        // The last argument names the window function the bridge answers through, as the evaluated
        // script shows.
        page.signIn("u11", "", "onSignIn");
        assertEquals("window.onSignIn(true)", shadowOf(webView).getLastEvaluatedJavascript());

        // There is no signIn call in this test, so the like and the follow below work only if the
        // bridge sign-in reached the native account.
        RecyclerView list = rows(start(ShortVideoTabFragment.newInstance()), R.id.recycler_short_video, 4);
        TextView up = row(list, 2).findViewById(R.id.tv_up);
        int likes = Integer.parseInt(up.getText().toString());
        up.performClick();
        StandIn.await(() -> ((TextView) row(list, 2).findViewById(R.id.tv_up)).getText().toString().equals(String.valueOf(likes + 1)));
        View media = start(MediaTabFragment.newInstance(false));
        RecyclerView mediaList = rows(media, R.id.recycler_media, 4);
        row(mediaList, 1).findViewById(R.id.cb_concern).performClick();
        StandIn.await(() -> ((CheckBox) row(mediaList, 1).findViewById(R.id.cb_concern)).getText().toString().equals("已关注"));
        PageNewsMediaResp followed = fetch(c -> new NewsHomeClientFactory().getClassifiedMediaList(1, "u11", "0", 1, c));
        assertEquals(1, followed.getMediaList().get(1).getFollowType());
        // a later page gets the kept login cookie
        CookieManager.getInstance().removeAllCookies(null);
        // With every cookie cleared, the next openPage must set both cookies again from a login
        // the app kept.
        assertNull(CookieManager.getInstance().getCookie(LoadActivityTest.URL));
        LoadActivityTest.openPage();
        assertTrue(CookieManager.getInstance().getCookie(LoadActivityTest.URL).contains("HN_login_user=u11"));
        assertTrue(CookieManager.getInstance().getCookie(LoadActivityTest.URL).contains(city));

        // Sign-out removes the login cookie, yet the next page still gets the city cookie.
        page.signOut("onSignOut");
        assertEquals("window.onSignOut(true)", shadowOf(webView).getLastEvaluatedJavascript());
        assertFalse(CookieManager.getInstance().getCookie(LoadActivityTest.URL).contains("HN_login_user"));
        LoadActivityTest.openPage();
        assertTrue(CookieManager.getInstance().getCookie(LoadActivityTest.URL).contains(city));
        // a visitor sees the row unliked, and the visitor's like is refused
        TextView visitorUp = row(rows(start(ShortVideoTabFragment.newInstance()), R.id.recycler_short_video, 4), 2).findViewById(R.id.tv_up);
        // Grey text shows the row as not liked for a visitor, even though u11 liked it.
        assertEquals(ResourceUtils.getColor(site, R.color.color_999999), visitorUp.getCurrentTextColor());
        visitorUp.performClick();
        // Reading the list as u11 shows that the visitor's tap changed nothing: the row is still
        // liked and has exactly one more like than before the first tap.
        PageNewsInfoResp videos = fetch(c -> new NewsHomeClientFactory().getShortVideoNewsList(1, "u11", 1, c));
        NewsInfoResp liked = videos.getInfoList().get(2);
        assertTrue(liked.isZan());
        assertEquals(likes + 1, liked.getUpNum());
    }

    @Test
    public void mediaTabHoldsTheDefaultCategoryAndPadsOnHome() {
        // With true the root view gets a top padding and the default category still loads four
        // rows; with false the padding stays 0.
        View root = start(MediaTabFragment.newInstance(true));
        assertTrue(root.getPaddingTop() > 0);
        rows(root, R.id.recycler_media, 4);
        assertEquals(0, start(MediaTabFragment.newInstance(false)).getPaddingTop());
    }

    @Test
    public void newsTypeFollowsTheItem() {
        NewsInfo item = new NewsInfo();
        assertEquals(22, item.getNewsType());
        item.setGroupImages(Arrays.asList("a", "b"));
        assertEquals(23, item.getNewsType());
        item.setLargeImage(true);
        assertEquals(24, item.getNewsType());
        item.setVideoUrl("v");
        assertEquals(25, item.getNewsType());
        item.setAd(true);
        assertEquals(11, item.getNewsType());
        NewsInfo single = new NewsInfo();
        single.setAd(true);
        assertEquals(10, single.getNewsType());
        // An item without group images gives an empty list, not null.
        assertTrue(single.getGroupImgList().isEmpty());

        // the ad rows, which no tab list carries, bind in their own layouts
        NewsInfoAdapter adapter = new NewsInfoAdapter(RuntimeEnvironment.getApplication());
        adapter.refresh(Arrays.asList(single, item));
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        View[] ads = new View[2];
        for (int i = 0; i < 2; i++) {
            // Holders are created and bound by hand from each item's view type, with a bare
            // FrameLayout as parent, so no RecyclerView or laid-out screen is needed.
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(i));
            adapter.onBindViewHolder(holder, i);
            ads[i] = holder.itemView;
        }
        assertEquals("广告", ((TextView) ads[0].findViewById(R.id.tv_ad_tag)).getText().toString());
        // The ad item has two group images, so the second image slot shows and the third is
        // INVISIBLE, hidden but still taking its space.
        assertEquals(View.VISIBLE, ads[1].findViewById(R.id.iv_show2).getVisibility());
        assertEquals(View.INVISIBLE, ads[1].findViewById(R.id.iv_show3).getVisibility());
    }
}
