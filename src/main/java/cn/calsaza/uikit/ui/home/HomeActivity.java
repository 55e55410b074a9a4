/*
 * Builds the app's home screen as a stack of sections that asynchronous requests fill in. onCreate
 * sets the padding, skin colour and home-url link and fetches the app configs; initData then
 * appends each section to contentLayout and starts that section's request. Each callback fills the
 * view it captured, so sections keep the order they were added in, whatever order the replies
 * arrive in. Clicks inside sections go to openLink, or, for a module's "more", to openModule.
 */
package cn.calsaza.uikit.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calsaza.R;
import cn.calsaza.business.API;
import cn.calsaza.function.util.AccountUtils;
import cn.calsaza.function.util.SiteCityUtils;
import cn.calsaza.nativeui.server.client.HNClientFactory;
import cn.calsaza.nativeui.server.client.HomeBClientFactory;
import cn.calsaza.nativeui.server.client.HouseHomeClientFactory;
import cn.calsaza.nativeui.server.resp.CityActivityResp;
import cn.calsaza.nativeui.server.resp.DatingResp;
import cn.calsaza.nativeui.server.resp.FuncResp;
import cn.calsaza.nativeui.server.resp.ImageAdResp;
import cn.calsaza.nativeui.server.resp.JobApplyHuntingResp;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.common.helper.SkinHelper;
import cn.calsaza.uikit.model.CellAdImg;
import cn.calsaza.uikit.ui.ModuleHomeActivity;
import cn.calsaza.uikit.ui.widget.EntryListLayout;
import cn.calsaza.uikit.ui.widget.HomeModuleLayout;
import cn.calsaza.uikit.ui.widget.JobRecruitLayout;
import cn.calsaza.uikit.ui.widget.RentHouseLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's home: the launcher, and the page a module's home-nav code opens. It shows each home
 * section of the site (ads, banners, dating, flash sale, city activities, job hunting) and the job
 * and house modules' sections, below the link of the home web page.
 */
public class HomeActivity extends BaseActivity {

    /**
     * Intent keys shared by open and by the reads in onCreate and getHomeUrl; changing only one
     * side loses the value.
     */
    private static final String EXTRA_URL = "url";
    private static final String EXTRA_SKIN = "skin";

    private final HomeBClientFactory homeBClientFactory = new HomeBClientFactory();
    private final HouseHomeClientFactory houseHomeClientFactory = new HouseHomeClientFactory();
    private final HNClientFactory hnClientFactory = new HNClientFactory();

    private LinearLayout contentLayout;

    /**
     * Either extra may be null or empty, in which case onCreate and getHomeUrl fall back to stored
     * settings.
     */
    public static void open(Activity activity, String url, String skin) {
        Intent intent = new Intent(activity, HomeActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_SKIN, skin);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Pads the root by the status-bar height so the title is not drawn beneath it.
        getView(R.id.layout_root).setPadding(0, getStatusBarHeight(), 0, 0);
        String skin = getIntent().getStringExtra(EXTRA_SKIN);
        // With no skin extra, the stored skin config supplies the colour. Color.parseColor throws
        // IllegalArgumentException on a string it does not recognise as a colour.
        if (TextUtils.isEmpty(skin)) {
            skin = SkinHelper.getSkinConfig(getApplicationContext());
        }
        getView(R.id.tv_title).setBackgroundColor(Color.parseColor(skin));
        // The home web page stays one tap away.
        TextView urlTV = getView(R.id.tv_home_url);
        urlTV.setOnClickListener(v -> openLink(getHomeUrl()));
        // Set before the configs arrive, so the text may first show a fallback url and change once
        // the callback below reads it again.
        urlTV.setText(getHomeUrl());
        // The app's settings from the site, kept for every screen; the home url follows them.
        hnClientFactory.getAppConfigs(result(config -> {
            // The configs are stored before the text is refreshed, because getHomeUrl reads the
            // android index from the stored configs.
            AccountUtils.updateAppConfigs(getApplicationContext(), config);
            urlTV.setText(getHomeUrl());
        }));
        // Must be assigned before initData, which appends every section to it.
        contentLayout = getView(R.id.layout_home_content);
        initData();
    }

    @Override
    protected void registerStores() {
    }

    /**
     * The url it was opened with, else the site's android home page, else the site itself.
     */
    private String getHomeUrl() {
        // Example: opened with no url and with configs whose android index is empty, both checks
        // fall through and API's base url is returned.
        String url = getIntent().getStringExtra(EXTRA_URL);
        if (TextUtils.isEmpty(url)) {
            url = AccountUtils.getAppConfigs(getApplicationContext()).getAndroidIndex();
        }
        return TextUtils.isEmpty(url) ? API.getInstance().getBaseUrl() : url;
    }

    @Override
    protected void initData() {
        // Integer.parseInt throws NumberFormatException if the stored city id is empty or not
        // numeric, which stops initData before any section is added.
        int cityId = Integer.parseInt(SiteCityUtils.getAppCityId(getApplicationContext()));

        // Each section is added to the layout before its request is sent, so these calls, not
        // reply timing, fix the order on screen.
        EntryListLayout topFourAds = section(R.string.home_top_four_ads);
        homeBClientFactory.getTopFourImgCellAds(cityId, result(topFourAds::addAds));
        EntryListLayout topThreeAds = section(R.string.home_top_three_ads);
        homeBClientFactory.getTopThreeImgCellAds(cityId, result(topThreeAds::addAds));
        EntryListLayout shopBanner = section(R.string.home_shop_banner);
        homeBClientFactory.getShopSingleBanner(cityId, result(banner -> shopBanner.addEntry(banner.getImgUrl(), null, banner.getLink())));

        // 限时抢购：当前场次，及其广告
        EntryListLayout flashSale = section(R.string.home_flash_sale);
        // Times are multiplied by 1000 because DateFormat.format takes milliseconds; for example,
        // a start of 3600 and an end of 5400 become 3,600,000 and 5,400,000 ms, shown half an hour
        // apart in the device's time zone after the title and two spaces.
        homeBClientFactory.getFlashSaleTime(result(round -> flashSale.addEntry(1, null, round.getTitle() + "  "
                + DateFormat.format("HH:mm", round.getStartTime() * 1000) + " - "
                + DateFormat.format("HH:mm", round.getEndTime() * 1000), null)));
        // Fills the same flash-sale section as the round above; the two replies may land in either
        // order.
        homeBClientFactory.getFlashSalesAds(cityId, result(flashSale::addAds));

        // The job and house blocks are built directly rather than through section because they
        // have their own layouts and click listeners.
        JobRecruitLayout jobRecruitLayout = new JobRecruitLayout(this);
        jobRecruitLayout.refreshText(getString(R.string.job_recruit), getString(R.string.home_view_more));
        jobRecruitLayout.refreshMore(moduleMore(jobRecruitLayout, R.string.module_job));
        jobRecruitLayout.setOnClickCellAdListener(new JobRecruitLayout.OnClickCellAdListener() {
            @Override
            public void onClickLink(String link) {
                openLink(link);
            }

            @Override
            public void onClickModuleMore(String moduleCode, String title, String url) {
                openModule(moduleCode, title, url);
            }
        });
        contentLayout.addView(jobRecruitLayout);
        // Each ad is mapped to a CellAdImg holding only its image url and link, the form
        // refreshAds takes.
        homeBClientFactory.getJobRecruitAds(cityId, result(ads -> {
            List<CellAdImg> cellAds = new ArrayList<>();
            for (ImageAdResp ad : ads) {
                cellAds.add(new CellAdImg(ad.getImgUrl(), ad.getLink()));
            }
            jobRecruitLayout.refreshAds(cellAds);
        }));

        EntryListLayout jobHunting = section(R.string.home_job_hunting);
        // Each entry has no image; its text is the title and the name joined by " · ".
        homeBClientFactory.getHomeBJobApplyHunting(cityId, result(list -> {
            for (JobApplyHuntingResp job : list) {
                jobHunting.addEntry(null, job.getTitle() + " · " + job.getName(), job.getLink());
            }
        }));

        RentHouseLayout rentHouseLayout = new RentHouseLayout(this);
        // The six strings are passed by position, so their order must match the parameters of
        // RentHouseLayout.refreshText.
        rentHouseLayout.refreshText(getString(R.string.rent_house), getString(R.string.rent_house_ads),
                getString(R.string.home_view_more), getString(R.string.home_no_data),
                getString(R.string.rent_search_tag), getString(R.string.rent_publish_tag));
        rentHouseLayout.refreshMore(moduleMore(rentHouseLayout, R.string.module_house));
        rentHouseLayout.setOnClickRentHouseListener(new RentHouseLayout.OnClickRentHouseListener() {
            @Override
            public void onClickLink(String link) {
                openLink(link);
            }

            @Override
            public void onClickModuleMore(String code, String name, String url) {
                openModule(code, name, url);
            }
        });
        contentLayout.addView(rentHouseLayout);
        // Rent listings come from the house client, not from homeBClientFactory.
        houseHomeClientFactory.getRentHouseList(cityId, result(rentHouseLayout::refreshRentHouse));

        EntryListLayout decorationBanner = section(R.string.home_decoration_banner);
        homeBClientFactory.getDecorationSingleBanner(cityId, result(banner -> decorationBanner.addEntry(banner.getImgUrl(), null, banner.getLink())));
        EntryListLayout middleAds = section(R.string.home_middle_ads);
        homeBClientFactory.getMiddleCellAds(cityId, result(middleAds::addAds));
        EntryListLayout dating = section(R.string.home_dating);
        homeBClientFactory.getDatingInfo(cityId, result(list -> {
            for (DatingResp member : list) {
                dating.addEntry(member.getPhoto(), member.getNickname(), member.getLink());
            }
        }));
        EntryListLayout cityActivities = section(R.string.home_city_activities);
        homeBClientFactory.getCityActivities(cityId, result(list -> {
            for (CityActivityResp activity : list) {
                cityActivities.addEntry(activity.getImgUrl(), activity.getTitle(), activity.getLink());
            }
        }));
    }

    /**
     * Creates a titled section whose entry clicks go to openLink, appends it to contentLayout at
     * once, and returns it for a request callback to fill.
     */
    private EntryListLayout section(int titleId) {
        EntryListLayout section = new EntryListLayout(this, getString(titleId), this::openLink);
        contentLayout.addView(section);
        return section;
    }

    /**
     * The "more" of a module's home section: the module, by the section's code.
     */
    private FuncResp moduleMore(HomeModuleLayout layout, int nameId) {
        // Only the code and name are set on the FuncResp.
        FuncResp more = new FuncResp();
        more.setCode(layout.moduleCode());
        more.setName(getString(nameId));
        return more;
    }

    private void openModule(String code, String name, String url) {
        // Codes accepted by isOriginModuleCode open the native module home; any other code opens
        // the url as a link.
        if (isOriginModuleCode(code)) {
            ModuleHomeActivity.open(this, name, code, url);
        } else {
            openLink(url);
        }
    }
}
