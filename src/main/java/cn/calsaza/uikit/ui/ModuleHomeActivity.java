/*
 * Builds the native home screen of one module, chosen by the code extra, by stacking section views
 * into one content layout. Each section is filled later by a server callback wrapped in result.
 * open() sends the "article" code to the news screen and starts this activity for every other
 * code. onCreate reads the app city id once, and initData then picks one of four builders, so an
 * unknown or missing code leaves only the title bar. Each builder adds its views before any reply
 * arrives, so on-screen order follows addView order, not reply order. Taps on links go to openLink
 * and phone numbers go to dial.
 */
package cn.calsaza.uikit.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calsaza.R;
import cn.calsaza.function.util.SiteCityUtils;
import cn.calsaza.nativeui.server.client.HomeBClientFactory;
import cn.calsaza.nativeui.server.client.HouseHomeClientFactory;
import cn.calsaza.nativeui.server.client.ResoldHomeClientFactory;
import cn.calsaza.nativeui.server.resp.ImageAdResp;
import cn.calsaza.nativeui.server.resp.NavFuncResp;
import cn.calsaza.nativeui.server.resp.ResoldNewsResp;
import cn.calsaza.nativeui.server.resp.ResoldStoreResp;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.model.Banner;
import cn.calsaza.uikit.model.CellAdImg;
import cn.calsaza.uikit.ui.news.NewsHomeActivity;
import cn.calsaza.uikit.ui.widget.EntryListLayout;
import cn.calsaza.uikit.ui.widget.HouseCellAdsLayout;
import cn.calsaza.uikit.ui.widget.JobRecruitLayout;
import cn.calsaza.uikit.ui.widget.RecruitAdsLayout;
import cn.calsaza.uikit.ui.widget.RentHouseLayout;
import cn.calsaza.uikit.ui.widget.ResoldNewestSettleStoreLayout;
import cn.calsaza.uikit.ui.widget.TakeOutGoodChoiceAdsLayout;
import cn.calsaza.uikit.ui.widget.TakeOutSpecialAdsLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The native home of one module, by its code: house, job, resold (second-hand) or takeout;
 * article (news) opens NewsHomeActivity.
 */
public class ModuleHomeActivity extends BaseActivity {

    /**
     * Intent extra keys written by open(); onCreate reads the name and initData reads the code.
     */
    public static final String EXTRA_NAME = "name";
    public static final String EXTRA_CODE = "code";
    public static final String EXTRA_URL = "url";

    /**
     * Shared client for the ad requests of the house, job and takeout builders, while the house
     * and resold builders each create their own module client when they run.
     */
    private final HomeBClientFactory homeBClientFactory = new HomeBClientFactory();

    private LinearLayout contentLayout;
    /**
     * Parsed once in onCreate and passed to every request except the resold function navigation
     * list, which is requested without a city.
     */
    private int cityId;

    public static void open(Activity activity, String name, String code, String url) {
        // A null or already destroyed caller makes this a silent no-op, with no error returned.
        if (activity == null || activity.isDestroyed()) {
            return;
        }
        // The news module's native home is its own screen.
        if ("article".equals(code)) {
            NewsHomeActivity.open(activity, name, false, url);
            return;
        }
        Intent intent = new Intent(activity, ModuleHomeActivity.class);
        intent.putExtra(EXTRA_NAME, name);
        intent.putExtra(EXTRA_CODE, code);
        intent.putExtra(EXTRA_URL, url);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_module_home);
        // Pads the root down by the status bar height so the title row is not drawn under the
        // status bar.
        getView(R.id.layout_root).setPadding(0, getStatusBarHeight(), 0, 0);
        getView(R.id.iv_back).setOnClickListener(v -> onBackPressed());
        ((TextView) getView(R.id.tv_title)).setText(getIntent().getStringExtra(EXTRA_NAME));
        contentLayout = getView(R.id.layout_module_content);
        // The stored city id must be a decimal integer string; otherwise parseInt throws
        // NumberFormatException here and onCreate stops before any section is built.
        cityId = Integer.parseInt(SiteCityUtils.getAppCityId(getApplicationContext()));
        // Runs after cityId is assigned because every builder passes it into its requests.
        initData();
    }

    @Override
    protected void registerStores() {
    }

    @Override
    protected void initData() {
        // The literal is compared on the left, so a missing code (null) matches no branch instead
        // of throwing.
        String code = getIntent().getStringExtra(EXTRA_CODE);
        if ("house".equals(code)) {
            initHouse();
        } else if ("job".equals(code)) {
            initJob();
        } else if ("resold".equals(code)) {
            initResold();
        } else if ("takeout".equals(code)) {
            initTakeOut();
        }
    }

    /**
     * 房产：分类、栏目、户型广告，租房信息
     */
    private void initHouse() {
        HouseHomeClientFactory houseHomeClientFactory = new HouseHomeClientFactory();
        HouseCellAdsLayout cellAdsLayout = new HouseCellAdsLayout(this);
        cellAdsLayout.refreshText(getString(R.string.house_find_community), getString(R.string.house_estate_news),
                getString(R.string.house_mortgage_calculation), getString(R.string.house_map),
                getString(R.string.house_customer_service_phone));
        cellAdsLayout.setOnClickHouseCellAdsListener(new HouseCellAdsLayout.OnClickHouseCellAdsListener() {
            @Override
            public void onClickLink(String link) {
                openLink(link);
            }

            @Override
            public void onCallPhone(String phone) {
                dial(phone);
            }
        });
        // The layout is added before its three requests go out, so it is already in place
        // whichever reply lands first. Each reply fills a separate part of it: the category
        // filters, the menu, and the top four image ads.
        contentLayout.addView(cellAdsLayout);
        houseHomeClientFactory.getHouseCategories(cityId, result(categories -> {
            cellAdsLayout.refreshHouseArea(categories.getArea());
            cellAdsLayout.refreshHousePrice(categories.getPrice());
            cellAdsLayout.refreshHouseRoomType(categories.getRoomType());
            cellAdsLayout.refreshMore(categories.getAreaMore(), categories.getPriceMore(), categories.getRoomTypeMore());
        }));
        houseHomeClientFactory.getHouseMenuList(cityId, result(cellAdsLayout::refreshMenu));
        // toBanners rebuilds the ImageAdResp list as Banner items in the same order.
        homeBClientFactory.getTopFourImgCellAds(cityId, result(ads -> cellAdsLayout.refreshCellAds(toBanners(ads))));

        RentHouseLayout rentHouseLayout = new RentHouseLayout(this);
        rentHouseLayout.refreshText(getString(R.string.rent_house), getString(R.string.rent_house_ads),
                getString(R.string.home_view_more), getString(R.string.home_no_data),
                getString(R.string.rent_search_tag), getString(R.string.rent_publish_tag));
        // This is the module's home: no "more" to it.
        rentHouseLayout.refreshMore(null);
        // Only link taps do anything; the module "more" callback is left empty.
        rentHouseLayout.setOnClickRentHouseListener(new RentHouseLayout.OnClickRentHouseListener() {
            @Override
            public void onClickLink(String link) {
                openLink(link);
            }

            @Override
            public void onClickModuleMore(String code, String name, String url) {
                // Hidden: this is the module's home.
            }
        });
        contentLayout.addView(rentHouseLayout);
        // The rent list fills the layout added just above, whenever its reply arrives.
        houseHomeClientFactory.getRentHouseList(cityId, result(rentHouseLayout::refreshRentHouse));
    }

    /**
     * 招聘：招聘广告位、招聘信息
     */
    private void initJob() {
        RecruitAdsLayout recruitAdsLayout = new RecruitAdsLayout(this);
        recruitAdsLayout.setOnClickAdListener(this::openLink);
        contentLayout.addView(recruitAdsLayout);

        JobRecruitLayout jobRecruitLayout = new JobRecruitLayout(this);
        // The second text is passed as null.
        jobRecruitLayout.refreshText(getString(R.string.job_recruit), null);
        jobRecruitLayout.refreshMore(null);
        jobRecruitLayout.setOnClickCellAdListener(new JobRecruitLayout.OnClickCellAdListener() {
            @Override
            public void onClickLink(String link) {
                openLink(link);
            }

            @Override
            public void onClickModuleMore(String moduleCode, String title, String url) {
                // Hidden: this is the module's home.
            }
        });
        contentLayout.addView(jobRecruitLayout);

        // One reply feeds both layouts. recruitAdsLayout gets the raw ads, and jobRecruitLayout
        // gets the same ads rebuilt as CellAdImg image-and-link pairs in the same order. For
        // example, three ads give three cells.
        homeBClientFactory.getJobRecruitAds(cityId, result(ads -> {
            recruitAdsLayout.refreshFuncAd(ads);
            List<CellAdImg> cellAds = new ArrayList<>();
            for (ImageAdResp ad : ads) {
                cellAds.add(new CellAdImg(ad.getImgUrl(), ad.getLink()));
            }
            jobRecruitLayout.refreshAds(cellAds);
        }));
        // The banner for recruitAdsLayout comes from a separate middle-ads request.
        homeBClientFactory.getMiddleCellAds(cityId, result(recruitAdsLayout::refreshBanner));
    }

    /**
     * 二手：新入驻门店及其广告，分类、头条、广告、推荐门店、附近好物
     */
    private void initResold() {
        ResoldHomeClientFactory resoldHomeClientFactory = new ResoldHomeClientFactory();
        ResoldNewestSettleStoreLayout storeLayout = new ResoldNewestSettleStoreLayout(this);
        storeLayout.refreshText(getString(R.string.resold_newest_store), getString(R.string.resold_call),
                getString(R.string.resold_reservation));
        storeLayout.setOnClickStoreListener(new ResoldNewestSettleStoreLayout.OnClickStoreListener() {
            @Override
            public void onClickLink(String link) {
                openLink(link);
            }

            @Override
            public void onCallPhone(String phone) {
                dial(phone);
            }
        });

        // section() appends each titled list to contentLayout at once. So funcNav and news appear
        // above storeLayout, which is created first but only added further down.
        EntryListLayout funcNav = section(R.string.resold_func_nav);
        resoldHomeClientFactory.getFuncNavList(result(list -> {
            for (NavFuncResp func : list) {
                funcNav.addEntry(func.getIcon(), func.getName(), func.getLink());
            }
        }));
        EntryListLayout news = section(R.string.resold_news);
        resoldHomeClientFactory.getTopNewsList(cityId, result(list -> {
            for (ResoldNewsResp item : list) {
                // Headline entries have no icon, so null is passed in its place.
                news.addEntry(null, item.getTitle(), item.getLink());
            }
        }));
        contentLayout.addView(storeLayout);
        // The banner, the three cell ads and the newest stores are three independent requests that
        // all fill storeLayout.
        resoldHomeClientFactory.getTopBannerList(cityId, result(storeLayout::refreshBannerList));
        resoldHomeClientFactory.getThreeCellAds(cityId, result(storeLayout::refreshCellAds));
        // No position is known here: the site gets 0, 0.
        resoldHomeClientFactory.getNewestSettleStoreList(cityId, 0, 0, result(storeLayout::refreshNewestSettleStore));

        EntryListLayout twoCellAds = section(R.string.resold_two_cell_ads);
        resoldHomeClientFactory.getTwoCellAds(cityId, result(twoCellAds::addAds));
        EntryListLayout singleBanner = section(R.string.resold_single_banner);
        // The single banner becomes one entry with an image and a link but no title.
        resoldHomeClientFactory.getSingleBanner(cityId, result(banner -> singleBanner.addEntry(banner.getImgUrl(), null, banner.getLink())));
        EntryListLayout recommendStores = section(R.string.resold_recommend_stores);
        // Only page 1 of recommended stores is requested, and each store becomes an entry with its
        // logo, name and link.
        resoldHomeClientFactory.getRecommendStoreList(cityId, 1, result(page -> {
            for (ResoldStoreResp store : page.getList()) {
                recommendStores.addEntry(store.getLogo(), store.getName(), store.getLink());
            }
        }));
        EntryListLayout recommendInfo = section(R.string.resold_recommend_info);
        // The whole list of the returned page is handed to the section in one addAds call.
        resoldHomeClientFactory.getRecommendInfoList(cityId, 0, 0, 1, result(page -> recommendInfo.addAds(page.getList())));
    }

    /**
     * 外卖：品质甄选、钻石特约
     */
    private void initTakeOut() {
        TakeOutGoodChoiceAdsLayout goodChoiceAdsLayout = new TakeOutGoodChoiceAdsLayout(this);
        goodChoiceAdsLayout.setOnClickGoodChoiceAdsListener(this::openLink);
        contentLayout.addView(goodChoiceAdsLayout);
        // The top three image ads become banners in the good-choice layout, and the flash sale ads
        // fill the special layout below it.
        homeBClientFactory.getTopThreeImgCellAds(cityId, result(ads -> goodChoiceAdsLayout.refreshGoodChoiceAds(toBanners(ads))));

        TakeOutSpecialAdsLayout specialAdsLayout = new TakeOutSpecialAdsLayout(this);
        specialAdsLayout.setOnClickSpecialAdsListener(this::openLink);
        contentLayout.addView(specialAdsLayout);
        homeBClientFactory.getFlashSalesAds(cityId, result(ads -> specialAdsLayout.refreshSpecialAds(toBanners(ads))));
    }

    /**
     * Keeps the order and the size. For example, ads [a, b] give two Banners carrying a's and b's
     * image url and link. An empty list gives an empty list.
     */
    private static List<Banner> toBanners(List<ImageAdResp> ads) {
        List<Banner> banners = new ArrayList<>();
        for (ImageAdResp ad : ads) {
            banners.add(new Banner(ad.getImgUrl(), ad.getLink()));
        }
        return banners;
    }

    /**
     * Creates a titled EntryListLayout whose taps go to openLink, appends it to contentLayout
     * immediately and returns it for a later reply to fill. Call order therefore fixes section
     * order.
     */
    private EntryListLayout section(int titleId) {
        EntryListLayout section = new EntryListLayout(this, getString(titleId), this::openLink);
        contentLayout.addView(section);
        return section;
    }

    private void dial(String phone) {
        // A null or empty number is ignored. Otherwise ACTION_DIAL opens the dialer with the
        // number filled in but does not place the call.
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }
}
