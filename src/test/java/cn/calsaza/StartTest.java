/*
 * One test walks the app from the launcher through the site page into the news and chat screens,
 * all against the server on port 8808. Each hop takes the intent that the previous Activity
 * started, as recorded by its Robolectric shadow, and builds the next Activity from it. The site
 * page is driven by calling the WebBridge registered on its WebView directly.
 */
package cn.calsaza;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import cn.calsaza.uikit.ui.LoadActivity;
import cn.calsaza.uikit.ui.chat.AMapSendLocationActivity;
import cn.calsaza.uikit.ui.chat.KumanChatActivity;
import cn.calsaza.uikit.ui.home.HomeActivity;
import cn.calsaza.uikit.ui.home.PageLoadFragment;
import cn.calsaza.uikit.ui.news.NewsHomeActivity;
import cn.calsaza.uikit.ui.web.WebBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * The address of the server that StandIn.server() starts; every expected URL is built on it.
     */
    private static final String SITE = "http://127.0.0.1:8808/";

    @Test
    public void launcherTakesTheSiteConfigForEveryScreen() {
        StandIn.server();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals("同城", ((TextView) home.findViewById(R.id.tv_title)).getText().toString());
        TextView homeUrl = home.findViewById(R.id.tv_home_url);
        // The home URL arrives asynchronously from the config request, so the test waits for it
        // instead of reading it at once.
        StandIn.await(() -> homeUrl.getText().toString().equals(SITE + "m/index.html"));

        homeUrl.performClick();
        LoadActivity site = Robolectric.buildActivity(LoadActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // The WebView shadow records the last loaded URL, which must be the config's home page.
        assertEquals(SITE + "m/index.html", shadowOf((WebView) site.findViewById(R.id.web_view)).getLastLoadedUrl());
        WebBridge page = (WebBridge) shadowOf((WebView) site.findViewById(R.id.web_view)).getJavascriptInterface(WebBridge.NAME);

        // the news home's 发布 and 我的 pages are the config's user pages
        page.openModule("新闻", "article", SITE + "m/article");
        NewsHomeActivity news = start(site, NewsHomeActivity.class).get();
        ViewGroup bar = news.findViewById(R.id.layout_bottom_nav_bar);
        bar.getChildAt(2).performClick();
        bar.getChildAt(4).performClick();
        // Running the looper lets the fragments added by the clicks be committed before they are
        // listed.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> pages = new ArrayList<>();
        for (Fragment fragment : news.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PageLoadFragment) {
                pages.add(fragment.getArguments().getString("url"));
            }
        }
        // The expected list follows the click order: the third child, then the fifth.
        assertEquals(Arrays.asList(SITE + "u/fabu-article.html", SITE + "u"), pages);

        // the config's map type is amap
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        page.chat("2", "3");
        ActivityController<KumanChatActivity> chat = start(site, KumanChatActivity.class);
        chat.get().findViewById(R.id.tv_location).performClick();
        assertEquals(AMapSendLocationActivity.class.getName(), shadowOf(chat.get()).getNextStartedActivity().getComponent().getClassName());
        // Takes the chat screen through its teardown so that it ends inside the test.
        chat.pause().stop().destroy();
    }

    /**
     * Asserts that the opener's next started intent targets the expected class. It then builds and
     * sets up that Activity from the same intent, so the intent's extras reach it.
     */
    private static <T extends Activity> ActivityController<T> start(Activity opener, Class<T> type) {
        Intent next = shadowOf(opener).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup();
    }
}
