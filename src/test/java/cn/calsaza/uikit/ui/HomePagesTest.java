/*
 * Drives the home screen and the module home screens under Robolectric against the server that
 * StandIn.server() prepares. It checks that server results appear as visible texts, that clicks
 * start the expected activities with the right extras, and that a city chosen by a web page
 * carries over. Helpers walk the visible view tree to collect texts or to find a view by its text,
 * and awaitTexts blocks until every given text is shown. Robolectric records started Intents
 * without launching them, so start builds each captured Intent into a real activity to follow a
 * chain of screens.
 */
package cn.calsaza.uikit.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import cn.calsaza.R;
import cn.calsaza.StandIn;
import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.SiteCityUtils;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.server.client.HouseHomeClientFactory;
import cn.calsaza.uikit.common.helper.SkinHelper;
import cn.calsaza.uikit.model.EstateRentInfo;
import cn.calsaza.uikit.ui.home.HomeActivity;
import cn.calsaza.uikit.ui.web.WebBridge;
import cn.calsaza.uikit.ui.widget.TakeOutGoodChoiceAdsLayout;
import cn.calsaza.uikit.ui.widget.TakeOutSpecialAdsLayout;

import com.facebook.drawee.view.SimpleDraweeView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomePagesTest {
    private static final String SITE = "http://127.0.0.1:8808/";

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        StandIn.server();
    }

    /**
     * Walks depth-first, parent before children. A view that is not VISIBLE is skipped together
     * with its whole subtree, so texts in hidden or gone containers never count. Results are
     * appended to out, which is also returned.
     */
    private static List<View> views(View view, List<View> out) {
        if (view.getVisibility() == View.VISIBLE) {
            out.add(view);
            // The instanceof test in the loop condition ends the loop at once for plain views, so
            // the cast is reached only on ViewGroups.
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                views(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    /**
     * Collects the text of every visible TextView, including subclasses such as Button, in tree
     * order.
     */
    private static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        for (View view : views(activity.getWindow().getDecorView(), new ArrayList<>())) {
            if (view instanceof TextView) {
                texts.add(((TextView) view).getText().toString());
            }
        }
        return texts;
    }

    /**
     * Returns the first visible TextView whose text equals the string exactly. The test fails if
     * none does.
     */
    private static View withText(Activity activity, String text) {
        for (View view : views(activity.getWindow().getDecorView(), new ArrayList<>())) {
            if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
                return view;
            }
        }
        throw new AssertionError("no view shows " + text);
    }

    private static void awaitTexts(Activity activity, String... texts) {
        StandIn.await(() -> texts(activity).containsAll(Arrays.asList(texts)));
    }

    /** Clicks the view and answers the Intent it started. */
    private static Intent click(Activity activity, View view) {
        // performClick returns false when no click listener is attached, so this first proves the
        // view reacts. getNextStartedActivity then takes the Intent off the recorded queue, or
        // gives null if nothing was started.
        assertTrue(view.performClick());
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void assertOpensLink(Activity activity, View view, String link) {
        Intent intent = click(activity, view);
        assertEquals(LoadActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(link, intent.getStringExtra(LoadActivity.EXTRA_URL));
    }

    private static Activity start(Intent intent) {
        // Builds and sets up the class named in the Intent with that Intent, so the new screen
        // sees the extras the click put there.
        return Robolectric.buildActivity(classOf(intent), intent).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            // Resolves the activity class from the component name. That unchecked cast is why the
            // method carries @SuppressWarnings.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Opens a module home the way callers do, through ModuleHomeActivity.open from a blank
     * activity, and then launches the Intent it started. The code is passed as both the second and
     * the third argument.
     */
    private Activity module(String code) {
        Activity opener = Robolectric.buildActivity(Activity.class).setup().get();
        ModuleHomeActivity.open(opener, code, code, null);
        return start(shadowOf(opener).getNextStartedActivity());
    }

    @Test
    public void homeShowsEachHomeBResultInTheSkinWithRentNewestFirst() {
        // The skin color is stored before HomeActivity is built, since the title background is
        // read after setup with no refresh in between.
        SkinHelper.updateSkinConfig(context, "#123456");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Banners show only their title once they arrived; the flash sale round shows its times.
        awaitTexts(home, "topFourImgCellAds 4 (city 1)", "topThreeImgCellAds 1 (city 1)", "商家", "flashSalesAds 1 (city 1)",
                "求职 会计 · 李女士", "装修", "middleCellAds 1 (city 1)", "xiaoyu", "周末亲子徒步", "求租学校附近一室");
        // Requires some visible text of the form "<label>  HH:MM - HH:MM", for example "Round
        // 10:00 - 12:00", with exactly two spaces before the time range.
        assertTrue(texts(home).stream().anyMatch(t -> t.matches(".+  \\d\\d:\\d\\d - \\d\\d:\\d\\d")));
        assertEquals(Color.parseColor("#123456"), ((ColorDrawable) home.findViewById(R.id.tv_title).getBackground()).getColor());

        RecyclerView rents = home.findViewById(R.id.recycler_rent_house);
        // Children 0 and 1 are the first two laid-out rows, and the newest rent item has to be the
        // first.
        View newest = rents.getChildAt(0), next = rents.getChildAt(1);
        assertEquals("求租学校附近一室", ((TextView) newest.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("人民路两室一厅精装出租", ((TextView) next.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(newest.getTop() < next.getTop());
        // The space between the two rows is exactly 1dp converted to pixels by DensityUtil, so a
        // change to the item spacing fails here.
        assertEquals(DensityUtil.dip2px(context, 1), next.getTop() - newest.getBottom());
    }

    @Test
    public void eachModuleCodeOpensItsPageWithTheServersItems() {
        awaitTexts(module("house"), "找小区", "客服电话", "50㎡以下", "1000元以下", "一室", "求租学校附近一室", "出租");
        awaitTexts(module("job"), "招聘信息", "jobRecruitAds 1 (city 1)", "jobRecruitAds 5 (city 1)");
        awaitTexts(module("resold"), "新入驻门店", "手机数码", "二手家电回收季开始了", "resoldTwoCell 1 (city 1)", "活动",
                "推荐门店", "附近好物", "拨打电话", "车友二手车行");

        Activity takeout = module("takeout");
        // The takeout content container holds the good-choice layout at index 0 and the special
        // ads layout at index 1. The casts fail if that order changes.
        TakeOutGoodChoiceAdsLayout goodChoice = (TakeOutGoodChoiceAdsLayout) ((ViewGroup) takeout.findViewById(R.id.layout_module_content)).getChildAt(0);
        TakeOutSpecialAdsLayout special = (TakeOutSpecialAdsLayout) ((ViewGroup) takeout.findViewById(R.id.layout_module_content)).getChildAt(1);
        // hasController turns true once an image has been bound, so waiting on ad4 and ad3 shows
        // that the server's ads reached both layouts.
        StandIn.await(() -> ((SimpleDraweeView) special.findViewById(R.id.iv_ad4)).hasController()
                && ((SimpleDraweeView) goodChoice.findViewById(R.id.iv_ad3)).hasController());
        // ad5 stays unbound, so slots beyond the number of ads returned are left empty.
        assertFalse(((SimpleDraweeView) special.findViewById(R.id.iv_ad5)).hasController());
        awaitTexts(takeout, "品质甄选", "钻石特约");
    }

    @Test
    public void widgetClicksReachTheirScreenOrIntent() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        awaitTexts(home, "招聘信息", "求租学校附近一室");
        // The click listener sits on the parent row of the rent title, not on the TextView itself.
        assertOpensLink(home, (View) withText(home, "求租学校附近一室").getParent(), SITE + "m/house/rent/c1-2.html");
        // The cell ad's listener is attached only once the ads arrive, so the test waits for it
        // before clicking.
        StandIn.await(() -> home.findViewById(R.id.iv_cell_ad1).hasOnClickListeners());
        assertOpensLink(home, home.findViewById(R.id.iv_cell_ad1), SITE + "m/jobRecruitAds-c1-1.html");

        // A module's "more" opens its native home.
        Intent house = click(home, home.findViewById(R.id.tv_view_more));
        assertEquals("house", house.getStringExtra(ModuleHomeActivity.EXTRA_CODE));
        // tv_next leads to the job module, and its Intent carries the display name in EXTRA_NAME
        // as well as the code.
        Intent jobIntent = click(home, home.findViewById(R.id.tv_next));
        assertEquals("招聘", jobIntent.getStringExtra(ModuleHomeActivity.EXTRA_NAME));
        Activity job = start(jobIntent);
        StandIn.await(() -> job.findViewById(R.id.iv_banner2).hasOnClickListeners());
        assertOpensLink(job, job.findViewById(R.id.iv_banner2), SITE + "m/middleCellAds-c1-2.html");

        // The house menu's customer-service entry and a store's call control dial their numbers.
        Activity housePage = start(house);
        StandIn.await(() -> housePage.findViewById(R.id.tv_customer_service_phone).hasOnClickListeners());
        // The customer-service entry starts ACTION_DIAL with a tel: URI, which opens the dialer
        // without needing a call permission.
        Intent dial = click(housePage, housePage.findViewById(R.id.tv_customer_service_phone));
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0571-88001234", dial.getDataString());
        awaitTexts(housePage, "50㎡以下");
        assertOpensLink(housePage, withText(housePage, "50㎡以下"), SITE + "m/house/area/c1-1.html");
        // The area "next" arrow opens the area list page with the city id as a query parameter
        // rather than in the path.
        assertOpensLink(housePage, housePage.findViewById(R.id.iv_area_next), SITE + "m/house/area.html?cityId=1");

        Activity resold = module("resold");
        awaitTexts(resold, "拨打电话");
        assertEquals("tel:0571-88000007", click(resold, withText(resold, "拨打电话")).getDataString());
    }

    @Test
    public void aPageSwitchesTheCityOfTheHomeAndTheNews() {
        // Opens the web page through LoadActivityTest.openPage, so the WebBridge used here is the
        // one registered on the activity's WebView.
        LoadActivity site = LoadActivityTest.openPage();
        WebView webView = site.findViewById(R.id.web_view);
        WebBridge page = (WebBridge) shadowOf(webView).getJavascriptInterface(WebBridge.NAME);
        String city = "{\"cityId\":2,\"name\":\"城市2\"}";
        // switchCity answers the page by evaluating window.<callback>(true) and also writes the
        // city JSON into the HN_siteCityInfo cookie.
        page.switchCity("2", city, "onCity");
        assertEquals("window.onCity(true)", shadowOf(webView).getLastEvaluatedJavascript());
        assertTrue(CookieManager.getInstance().getCookie(SITE).contains("HN_siteCityInfo=" + city));

        page.openModule("首页", "home", null);
        // The home opened after the switch has to load city 2's data, and the city 1 banner text
        // must be absent.
        Activity home = start(shadowOf(site).getNextStartedActivity());
        awaitTexts(home, "topFourImgCellAds 2 (city 2)", "flashSalesAds 1 (city 2)");
        assertFalse(texts(home).contains("topFourImgCellAds 1 (city 1)"));
        // The article code with a URL still opens a native news list, which shows items for the
        // new city.
        page.openModule("新闻", "article", SITE + "m/article");
        awaitTexts(start(shadowOf(site).getNextStartedActivity()), "本地新闻 1（城市2）");
    }

    @Test
    public void emptyListsShowNoDataAndRefusalsReachOnFail() {
        // City 2 is set before the module opens. Its house-type and rent lists come back empty, so
        // the no-data views must show.
        SiteCityUtils.updateAppCity(context, "2", "");
        Activity house = module("house");
        awaitTexts(house, "90㎡以下", "2000元以下");
        assertEquals(View.VISIBLE, house.findViewById(R.id.tv_house_type_no_data).getVisibility());
        // the rent list is an answer of its own
        StandIn.await(() -> house.findViewById(R.id.tv_no_data).getVisibility() == View.VISIBLE);
        // With no rent items the recycler is GONE, not merely empty, so only the no-data text
        // takes space.
        assertEquals(View.GONE, house.findViewById(R.id.recycler_rent_house).getVisibility());

        AtomicReference<HNError> refusal = new AtomicReference<>();
        // City 9 is refused with code 101 and "unknown city", which has to arrive in onFail.
        // onSuccess is left empty because only the failure is awaited.
        new HouseHomeClientFactory().getRentHouseList(9, new HNCallback<List<EstateRentInfo>, HNError>() {
            @Override
            public void onSuccess(List<EstateRentInfo> list) {
            }

            @Override
            public void onFail(HNError error) {
                refusal.set(error);
            }
        });
        StandIn.await(() -> refusal.get() != null);
        assertEquals(101, refusal.get().code());
        assertEquals("unknown city", refusal.get().msg());
    }
}
