/*
 * Covers the news module: NewsHomeActivity as the module routing opens it, its more-modules menu,
 * bottom bar and share, and the fragments behind its tabs, all loaded from the server at SITE.
 * Fragments are hosted alone in a plain FragmentActivity by start, taps are checked by the
 * LoadActivity URL they start, and list rows are awaited with helpers shared from NewsTabsTest.
 * Each test restarts the server and begins signed out, and the app city set through SiteCityUtils
 * picks which answers the top tab gets.
 */
package cn.calsaza.uikit.ui.news;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.calsaza.R;
import cn.calsaza.StandIn;
import cn.calsaza.function.util.AccountUtils;
import cn.calsaza.function.util.SiteCityUtils;
import cn.calsaza.nativeui.common.event.EventOnIsPageCanSlide;
import cn.calsaza.nativeui.server.client.NewsHomeClientFactory;
import cn.calsaza.nativeui.server.resp.NewsMediaResp;
import cn.calsaza.uikit.ui.LoadActivity;
import cn.calsaza.uikit.ui.ModuleHomeActivity;
import cn.calsaza.uikit.ui.home.HomeActivity;
import cn.calsaza.uikit.ui.home.PageLoadFragment;
import cn.calsaza.uikit.ui.web.WebBridge;
import cn.calsaza.uikit.ui.widget.pager.AutoFitFragmentPagerAdapter;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.media.UMWeb;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static cn.calsaza.uikit.ui.news.NewsTabsTest.pullUp;
import static cn.calsaza.uikit.ui.news.NewsTabsTest.row;
import static cn.calsaza.uikit.ui.news.NewsTabsTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewsHomeTest {
    private static final String SITE = "http://127.0.0.1:8808/";
    private static final String MODULE_URL = SITE + "m/article";

    private FragmentActivity host;

    @Before
    public void setUp() {
        StandIn.server();
        // Each test starts signed out; the top news test signs in on its own.
        AccountUtils.clearHNUserInfo();
    }

    private View start(Fragment fragment) {
        // Each call builds a new host, so a test can start several fragments in turn, and host
        // always refers to the latest one.
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment.getView();
    }

    private static String opens(Activity activity, View view) {
        view.performClick();
        // getNextStartedActivity takes the intent off the queue, so each tap is checked against
        // its own start; a click that starts nothing gives null.
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getStringExtra(LoadActivity.EXTRA_URL);
    }

    private String tapOpens(View view) {
        return opens(host, view);
    }

    private static String title(View row) {
        return ((TextView) row.findViewById(R.id.tv_title)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The news module as the app's module routing opens it. */
    private static ActivityController<NewsHomeActivity> openNews() {
        Activity opener = Robolectric.buildActivity(Activity.class).setup().get();
        ModuleHomeActivity.open(opener, "新闻", "article", MODULE_URL);
        // Uses the intent that ModuleHomeActivity.open produced, so routing the code article to
        // NewsHomeActivity is part of the test.
        return Robolectric.buildActivity(NewsHomeActivity.class, shadowOf(opener).getNextStartedActivity()).setup();
    }

    private static List<String> tabTitles(TabLayout tabs) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(String.valueOf(tabs.getTabAt(i).getText()));
        }
        return titles;
    }

    @Test
    public void openModuleArticleFromTheAppStartShowsTheNewsHome() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The chain runs from the home URL to a LoadActivity, whose page calls openModule, which
        // starts NewsHomeActivity.
        home.findViewById(R.id.tv_home_url).performClick();
        LoadActivity page = Robolectric.buildActivity(LoadActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        WebView webView = page.findViewById(R.id.web_view);
        ((WebBridge) shadowOf(webView).getJavascriptInterface(WebBridge.NAME)).openModule("新闻", "article", MODULE_URL);
        NewsHomeActivity news = Robolectric.buildActivity(NewsHomeActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();

        assertEquals("新闻", ((TextView) news.findViewById(R.id.tv_title)).getText().toString());
        TabLayout tabs = news.findViewById(R.id.tabLayout_news_category);
        // Tabs come from the server, so their count is awaited; the nine are the same titles
        // listed in the fragment test below.
        StandIn.await(() -> tabs.getTabCount() == 9);
        assertEquals("头条", tabTitles(tabs).get(0));
        ViewGroup bar = news.findViewById(R.id.layout_bottom_nav_bar);
        assertEquals(5, bar.getChildCount());
        assertTrue(bar.getChildAt(0).isSelected());
        // The more checkbox becomes visible only after the module list has loaded.
        StandIn.await(() -> news.findViewById(R.id.check_more).getVisibility() == View.VISIBLE);

        // A page that can't slide turns off the swipe-back gesture.
        EventBus.getDefault().post(new EventOnIsPageCanSlide(false));
        assertFalse(news.getSwipeBackLayout().isEnableGesture());
        news.findViewById(R.id.iv_back).performClick();
        assertTrue(news.isFinishing());
    }

    @Test
    public void moreModulesRouteByCodeShareAndHideWhenUnavailable() {
        NewsHomeActivity news = openNews().get();
        CheckBox more = news.findViewById(R.id.check_more);
        StandIn.await(() -> more.getVisibility() == View.VISIBLE);
        more.performClick();
        View menu = news.findViewById(R.id.layout_more_module);
        assertEquals(View.VISIBLE, menu.getVisibility());
        ViewGroup modules = news.findViewById(R.id.layout_modules);
        // Menu order: 0 is article, 1 opens a ModuleHomeActivity with code house, 2 the
        // HomeActivity, and 3 an events page in a LoadActivity.
        modules.getChildAt(1).performClick();
        assertEquals("house", shadowOf(news).getNextStartedActivity().getStringExtra(ModuleHomeActivity.EXTRA_CODE));
        modules.getChildAt(2).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(news).getNextStartedActivity().getComponent().getClassName());
        assertEquals(SITE + "m/events.html", opens(news, modules.getChildAt(3)));
        // article is this screen: the menu only closes
        assertNull(opens(news, modules.getChildAt(0)));
        assertFalse(more.isChecked());
        assertEquals(View.GONE, menu.getVisibility());

        news.findViewById(R.id.tv_share).performClick();
        assertEquals("新闻", ((UMWeb) ShareAction.getLast().getMedia()).getTitle());

        // With the server stopped the module list can't load and the more button goes GONE; the
        // finally block brings the server back even if the wait fails.
        StandIn.stop();
        try {
            View offline = openNews().get().findViewById(R.id.check_more);
            StandIn.await(() -> offline.getVisibility() == View.GONE);
        } finally {
            StandIn.server();
        }
    }

    @Test
    public void bottomBarAddsEachPageOnceThenShowsItAndARecreationShowsOnlyTheNewsHome() {
        ActivityController<NewsHomeActivity> controller = openNews();
        NewsHomeActivity news = controller.get();
        ViewGroup bar = news.findViewById(R.id.layout_bottom_nav_bar);
        // Positions 1, 0, 1, 3: visiting 1 twice must add only one MediaTabFragment, and the last
        // pick, 3, leaves its follow page shown and the other pages hidden.
        for (int position : new int[]{1, 0, 1, 3}) {
            bar.getChildAt(position).performClick();
            idle();
        }
        List<Fragment> pages = news.getSupportFragmentManager().getFragments();
        assertEquals(1, pages.stream().filter(p -> p instanceof MediaTabFragment).count());
        assertTrue(pages.stream().filter(p -> p instanceof NewsHomeFragment || p instanceof MediaTabFragment).allMatch(Fragment::isHidden));
        Fragment follow = pages.stream().filter(p -> p instanceof PageLoadFragment).findFirst().get();
        assertFalse(follow.isHidden());
        // The follow page is a PageLoadFragment on the module URL plus /follow.html.
        assertEquals(MODULE_URL + "/follow.html", follow.getArguments().getString("url"));
        assertTrue(bar.getChildAt(3).isSelected());
        assertFalse(bar.getChildAt(1).isSelected());

        // e.g. a rotation: the restored pages give way to the new news home
        controller.recreate();
        idle();
        // After recreate the frame holds exactly one visible child.
        ViewGroup frame = controller.get().findViewById(R.id.frameLayout_home);
        assertEquals(1, frame.getChildCount());
        assertEquals(View.VISIBLE, frame.getChildAt(0).getVisibility());
    }

    @Test
    public void newsHomeFragmentHasFixedAndServerTabsOnceAndChannelsMoveThePager() {
        NewsHomeFragment home = NewsHomeFragment.newInstance(true);
        // With true, the root gets top padding.
        assertTrue(start(home).getPaddingTop() > 0);
        StandIn.await(() -> ((TabLayout) home.getView().findViewById(R.id.tabLayout_news_category)).getTabCount() == 9);
        // the view made again on the same fragment (e.g. back from the back stack)
        host.getSupportFragmentManager().beginTransaction().detach(home).commitNow();
        host.getSupportFragmentManager().beginTransaction().attach(home).commitNow();
        View root = home.getView();
        TabLayout tabs = root.findViewById(R.id.tabLayout_news_category);
        // A second view on the same fragment must again have nine tabs, not a doubled set.
        StandIn.await(() -> tabs.getTabCount() == 9);
        assertEquals(Arrays.asList("头条", "专题", "媒体", "视频", "图集", "小视频", "本地", "体育", "娱乐"), tabTitles(tabs));
        ViewPager pager = root.findViewById(R.id.pager_news);
        // view more moves the pager to index 2, the third title in the list above.
        root.findViewById(R.id.tv_view_more).performClick();
        assertEquals(2, pager.getCurrentItem());

        root.findViewById(R.id.iv_more).performClick();
        idle();
        // The channel dialog is added with an empty tag, which is how it is found.
        NewsChannelDialogFragment dialog = (NewsChannelDialogFragment) home.getChildFragmentManager().findFragmentByTag("");
        ViewGroup channels = dialog.getView().findViewById(R.id.layout_channels);
        assertEquals(9, channels.getChildCount());
        // Tapping channel 7 moves the pager there, and that index is served by an
        // OtherNewsTabFragment.
        channels.getChildAt(7).performClick();
        assertEquals(7, pager.getCurrentItem());
        assertTrue(((AutoFitFragmentPagerAdapter) pager.getAdapter()).getItem(7) instanceof OtherNewsTabFragment);
    }

    @Test
    public void topNewsTabShowsEachBlockAndOpensEveryItem() {
        // Signed in as u9, so following a media is recorded for that user.
        NewsTabsTest.signIn("u9");
        View root = start(TopNewsTabFragment.newInstance());
        // Each block's list is fetched with its expected row count before its rows are tapped.
        RecyclerView recommend = rows(root.findViewById(R.id.layout_recommend_news), R.id.recycler_news, 4);
        assertEquals("娱乐新闻 5（城市1）", title(row(recommend, 0)));
        assertEquals(SITE + "m/news-a16.html", tapOpens(row(recommend, 0)));
        RecyclerView top = rows(root.findViewById(R.id.layout_news_top), R.id.recycler_news, 2);
        assertEquals(View.VISIBLE, row(top, 1).findViewById(R.id.tv_sticky).getVisibility());
        assertEquals(SITE + "m/news-a8.html", tapOpens(row(top, 1)));
        RecyclerView topic = rows(root.findViewById(R.id.layout_news_specific), R.id.recycler_specific, 4);
        assertTrue(((TextView) root.findViewById(R.id.tv_specific_title)).getText().toString().contains("城市马拉松"));
        assertEquals(SITE + "m/news-a7.html", tapOpens(row(topic, 0)));
        assertEquals(SITE + "m/topic-t1.html", tapOpens(row(topic, 3)));
        ViewPager banner = (ViewPager) ((ViewGroup) root.findViewById(R.id.layout_banner)).getChildAt(0);
        StandIn.await(() -> banner.getChildCount() == 2);
        assertEquals(SITE + "m/news-banner-1.html", tapOpens(banner.getChildAt(0)));
        ((EditText) root.findViewById(R.id.et_search)).setText("马拉松");
        // The search URL carries the keyword URI-encoded.
        String search = MODULE_URL + "/searchlist.html?keywords=" + Uri.encode("马拉松");
        // The tap is repeated until it opens the expected search URL.
        StandIn.await(() -> search.equals(tapOpens(root.findViewById(R.id.iv_search))));

        // page 2 starts with one ad, and the recommended media show
        pullUp(root);
        RecyclerView paged = rows(root.findViewById(R.id.layout_recommend_page_news), R.id.recycler_news, 5);
        // View type 10 marks the ad that starts page 2; article rows follow from index 1.
        assertEquals(10, paged.getAdapter().getItemViewType(0));
        assertEquals(SITE + "m/news-a12.html", tapOpens(row(paged, 1)));
        RecyclerView medias = rows(root.findViewById(R.id.layout_concern_media), R.id.recycler_media, 6);
        assertEquals(SITE + "m/media-md2.html", tapOpens(row(medias, 1)));
        // Following media 0 checks its box, and afterwards the server's recommendations for u9
        // begin with md2, the media in row 1, so the followed one is no longer offered.
        row(medias, 0).findViewById(R.id.cb_concern).performClick();
        StandIn.await(() -> ((CheckBox) row(medias, 0).findViewById(R.id.cb_concern)).isChecked());
        List<NewsMediaResp> unfollowed = NewsTabsTest.fetch(c -> new NewsHomeClientFactory().getRecommendMedias("u9", 1, c));
        assertEquals("md2", unfollowed.get(0).getId());
    }

    @Test
    public void refusedFollowShowsTheRowAsItWas() {
        // Signed out here, so the follow is refused: the box checks at once and then turns back to
        // unchecked.
        View root = start(TopNewsTabFragment.newInstance());
        rows(root.findViewById(R.id.layout_recommend_news), R.id.recycler_news, 4);
        pullUp(root);
        RecyclerView medias = root.findViewById(R.id.layout_concern_media).findViewById(R.id.recycler_media);
        StandIn.await(() -> medias.getAdapter().getItemCount() > 0);
        CheckBox follow = row(medias, 0).findViewById(R.id.cb_concern);
        follow.performClick();
        assertTrue(follow.isChecked());
        StandIn.await(() -> !((CheckBox) row(medias, 0).findViewById(R.id.cb_concern)).isChecked());
    }

    @Test
    public void topicTabPagesItsTopicsAndOpensThem() {
        View root = start(SpecificTabFragment.newInstance());
        RecyclerView topics = rows(root, R.id.recycler_specific, 2);
        assertEquals("城市马拉松", title(row(topics, 0)));
        ViewPager banner = (ViewPager) ((ViewGroup) root.findViewById(R.id.layout_banner)).getChildAt(0);
        StandIn.await(() -> banner.getChildCount() == 1);
        pullUp(root);
        // After the pull a third topic row appears.
        rows(root, R.id.recycler_specific, 3);
        assertEquals(SITE + "m/topic-t3.html", tapOpens(row(topics, 2)));
        // Each topic row holds its own list of articles.
        RecyclerView articles = row(topics, 1).findViewById(R.id.recycler_articles);
        assertEquals(SITE + "m/news-a1.html", tapOpens(row(articles, 0)));
    }

    @Test
    public void refusedAdKeepsItsPageAndOnePageOrAFailedFirstPageEndsLoadMore() {
        // With city 3 the second page still shows, with one row, though its ad is refused.
        SiteCityUtils.updateAppCity(RuntimeEnvironment.getApplication(), "3", "");
        View root = start(TopNewsTabFragment.newInstance());
        rows(root.findViewById(R.id.layout_recommend_news), R.id.recycler_news, 4);
        pullUp(root);
        rows(root.findViewById(R.id.layout_recommend_page_news), R.id.recycler_news, 1);

        // City 2 has a single page of two rows, so after pulling up, the load-more child at index
        // 1 of the refresh layout stays hidden.
        SiteCityUtils.updateAppCity(RuntimeEnvironment.getApplication(), "2", "");
        View onePage = start(TopNewsTabFragment.newInstance());
        rows(onePage.findViewById(R.id.layout_recommend_news), R.id.recycler_news, 2);
        pullUp(onePage);
        assertEquals(View.GONE, ((FrameLayout) onePage.findViewById(R.id.refreshLayout)).getChildAt(1).getVisibility());

        // City 9's first page fails: the no-data text shows and load more stays hidden.
        SiteCityUtils.updateAppCity(RuntimeEnvironment.getApplication(), "9", "");
        View refused = start(TopNewsTabFragment.newInstance());
        View noNews = refused.findViewById(R.id.layout_recommend_news).findViewById(R.id.tv_no_data);
        StandIn.await(() -> noNews.getVisibility() == View.VISIBLE);
        pullUp(refused);
        assertEquals(View.GONE, ((FrameLayout) refused.findViewById(R.id.refreshLayout)).getChildAt(1).getVisibility());
    }
}
