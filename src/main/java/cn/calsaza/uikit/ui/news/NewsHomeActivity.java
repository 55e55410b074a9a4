/*
 * Hosts a news section as bottom-navigation pages: a news home page, a media tab page and three
 * web pages built from the saved user index URL and the module URL. open() passes the title, the
 * home flag and the module URL as extras. onCreate reads them, then initView adds page 0 and wires
 * the title bar, the more-module menu and the navigation bar. initData then appends the remaining
 * pages and loads the menu entries. Every page switch goes through refreshCurrentPage, while
 * EventBus events turn the swipe-back gesture on or off.
 */
package cn.calsaza.uikit.ui.news;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.calsaza.business.API;
import cn.calsaza.business.model.AppConfigModel;
import cn.calsaza.function.util.AccountUtils;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.event.EventOnIsPageCanSlide;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.server.client.HouseHomeClientFactory;
import cn.calsaza.nativeui.server.resp.FuncResp;
import cn.calsaza.nativeui.server.resp.MoreModuleResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.common.helper.SkinHelper;
import cn.calsaza.uikit.ui.LoadActivity;
import cn.calsaza.uikit.ui.ModuleHomeActivity;
import cn.calsaza.uikit.ui.home.HNHomeFragment;
import cn.calsaza.uikit.ui.home.HomeActivity;
import cn.calsaza.uikit.ui.home.PageLoadFragment;
import cn.calsaza.uikit.ui.widget.MoreModuleLayout;
import cn.calsaza.uikit.ui.widget.NewsBottomNavBar;
import cn.jzvd.Jzvd;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewsHomeActivity extends BaseActivity {

    private final String TAG = NewsHomeActivity.class.getSimpleName();

    public final static String EXTRA_TITLE = "title";
    public final static String EXTRA_IS_HOME = "isHome";
    public final static String EXTRA_MODULE_URL = "moduleUrl";
    /**
     * Static, so every instance in the process shares it; it is cleared by the first resume that
     * finds the news home page showing.
     */
    private static boolean isFirstOpen = true;

    private Context context;

    private RelativeLayout titleBarLayout;
    //菜单
    private MoreModuleLayout moreModuleLayout;
    private CheckBox moreCheck;

    private NewsBottomNavBar bottomNavBar;
    /**
     * An index in this list is a bottom-navigation position. Page 0 is added in initView and pages
     * 1 to 4 in initData, so initView must run first.
     */
    private final List<HNHomeFragment> pageList = new ArrayList<>();
    /**
     * The fragment now visible in the frame; refreshCurrentPage hides it before it shows the next
     * one.
     */
    private Fragment currentFragment;
    private int currentPosition = 0;
    /**
     * Trails currentPosition by one switch, so the navigation bar can unselect the old item before
     * it selects the new one.
     */
    private int lastPosition = 0;

    private String title;
    private boolean isHome = false;
    private String moduleUrl;

    private HouseHomeClientFactory houseHomeClientFactory = new HouseHomeClientFactory();

    public static void open(Activity context, String title, boolean isHome) {
        open(context, title, isHome, null);
    }

    /**
     * As above, with the url of the news module (the follow page is under it).
     */
    public static void open(Activity context, String title, boolean isHome, String moduleUrl) {
        // A null or destroyed caller cannot start an activity, so the call is dropped without any
        // error.
        if (context == null || context.isDestroyed()) {
            return;
        }
        Intent intent = new Intent(context, NewsHomeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_TITLE, title);
        bundle.putBoolean(EXTRA_IS_HOME, isHome);
        bundle.putString(EXTRA_MODULE_URL, moduleUrl);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so slide events reach this activity for
        // as long as it lives.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_news_home);
        context = getApplicationContext();
        // With an intent but no extras, title and moduleUrl become empty and isHome false;
        // initView reads these fields, so they must be set before it runs.
        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            title = bundle == null ? "" : bundle.getString(EXTRA_TITLE, "");
            isHome = bundle != null && bundle.getBoolean(EXTRA_IS_HOME, false);
            moduleUrl = bundle == null ? "" : bundle.getString(EXTRA_MODULE_URL, "");
        }
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The swipe-back gesture gives way while a page must not be slid.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageCanSlide(EventOnIsPageCanSlide event) {
        getSwipeBackLayout().setEnableGesture(event.isPageCanSlide());
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The gesture starts enabled, and slide events may turn it off later.
        getSwipeBackLayout().setEnableGesture(true);
        registerStores();
    }

    @Override
    protected void registerStores() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        boolean isHome = isFirstOpen && isCurrentPageHome();
        if (isHome) {
        }

        // Once the news home page has been seen on a resume, the shared flag stays false for later
        // instances as well.
        if (isCurrentPageHome() && isFirstOpen) {
            isFirstOpen = false;
        }
    }

    @Override
    public void onBackPressed() {
        // When the video player consumes the back press, the activity stays open.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops every video, so playback does not continue after the activity leaves the
        // foreground.
        Jzvd.releaseAllVideos();
    }

    private boolean isCurrentPageHome() {
        return currentFragment instanceof NewsHomeFragment;
    }

    private void initView() {
        // Only a non-home screen pads its root by the status bar height; on a home screen the
        // title bar is hidden as well.
        if (!isHome) {
            ((LinearLayout) getView(R.id.layout_root)).setPadding(0, super.getStatusBarHeight(), 0, 0);
        }

        titleBarLayout = getView(R.id.layout_title_bar);
        titleBarLayout.setVisibility(isHome ? View.GONE : View.VISIBLE);

        //返回
        ImageView backIV = getView(R.id.iv_back);
        backIV.setOnClickListener(v -> {
            // Calls the base back handling directly, so the video-player check in onBackPressed is
            // skipped for this button.
            super.onBackPressed();
        });

        //标题
        TextView titleTV = getView(R.id.tv_title);
        titleTV.setText(title);

        //更多功能
        moreModuleLayout = getView(R.id.layout_more_module);
        moreModuleLayout.setOnClickModuleListener(new MoreModuleLayout.OnClickModuleListener() {
            @Override
            public void onClickModule(String name, String code, String url) {
                // Codes that isOriginModuleCode accepts open a module screen, except the article
                // code, which is this page. Codes that isHomeNavCode accepts open the home screen
                // with the current skin. Any other code opens its URL in a load page.
                if (isOriginModuleCode(code)) {
                    // Unchecking the box fires its listener, which flips the menu's visibility and
                    // so closes the menu without leaving this page.
                    if ("article".equals(code)) {
                        //当前页
                        moreCheck.setChecked(false);
                        return;
                    }
                    ModuleHomeActivity.open(NewsHomeActivity.this, name, code, url);
                } else if (isHomeNavCode(code)) {
                    HomeActivity.open(NewsHomeActivity.this, url, SkinHelper.getSkinConfig(getApplicationContext()));
                } else {
                    openDetailPage(url);
                }
            }

            @Override
            public void onOpenShare() {
                // Unchecking closes the menu through the check listener before the share, which
                // uses the page title and the module URL.
                moreCheck.setChecked(false);

                openShare(title, moduleUrl, "");
            }
        });

        moreCheck = getView(R.id.check_more);
        moreCheck.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // The listener flips visibility instead of reading isChecked, so each change of the
            // box toggles the menu exactly once.
            moreModuleLayout.setVisibility(View.GONE == moreModuleLayout.getVisibility() ? View.VISIBLE : View.GONE);
        });

        //底部导航
        bottomNavBar = getView(R.id.layout_bottom_nav_bar);
        bottomNavBar.setOnClickNavItemListener(position -> {
            // Tapping the selected item does nothing. Going from 0 to 3 unselects item 0, selects
            // item 3, shows page 3 and then records 3 as lastPosition.
            if (currentPosition == position) {
                return;
            }
            currentPosition = position;
            bottomNavBar.refreshBottomNavigationUnSelected(lastPosition);
            bottomNavBar.refreshBottomNavigationSelected(currentPosition);
            refreshCurrentPage(currentPosition);
            lastPosition = currentPosition;
        });

        // Page 0 goes into the frame right away, which is why refreshCurrentPage only shows it and
        // never adds it.
        NewsHomeFragment fragment = NewsHomeFragment.newInstance(isHome);
        pageList.add(new HNHomeFragment(fragment, true));

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // After a recreation the fragment manager has restored the old pages; they give way to
        // these, which start again at page 0.
        for (Fragment restored : getSupportFragmentManager().getFragments()) {
            if (restored.getId() == R.id.frameLayout_home) {
                transaction.remove(restored);
            }
        }
        currentFragment = fragment;
        transaction.add(R.id.frameLayout_home, currentFragment).commit();
    }

    private void openDetailPage(String url) {
        // A null or empty URL opens nothing.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        LoadActivity.open(NewsHomeActivity.this, url);
    }

    @Override
    protected void initData() {
        AppConfigModel appConfigModel = AccountUtils.getAppConfigs(context);
        // Without a saved app config, the user pages are built on the API base URL.
        String userUrl = appConfigModel == null ? API.getInstance().getBaseUrl() : appConfigModel.getUserIndex();

        // Appended after page 0: the media tabs, then the fabu-article.html and follow.html pages,
        // then the user index page itself.
        pageList.add(new HNHomeFragment(MediaTabFragment.newInstance(isHome), true));
        pageList.add(new HNHomeFragment(PageLoadFragment.newInstance(userUrl + "/fabu-article.html"), true));
        pageList.add(new HNHomeFragment(PageLoadFragment.newInstance(moduleUrl + "/follow.html"), true));
        pageList.add(new HNHomeFragment(PageLoadFragment.newInstance(userUrl), true));

        // Clears every navigation item, then selects and shows the page at currentPosition, which
        // is 0 on a fresh create.
        bottomNavBar.resetAllBottomNavigation();
        bottomNavBar.refreshBottomNavigationSelected(currentPosition);
        refreshCurrentPage(currentPosition);

        // The menu button becomes visible only after the module list loads, and it is hidden when
        // loading fails.
        houseHomeClientFactory.getMoreModuleList(new HNCallback<List<MoreModuleResp>, HNError>() {
            @Override
            public void onSuccess(List<MoreModuleResp> list) {
                if (moreCheck == null) {
                    return;
                }
                moreCheck.setVisibility(View.VISIBLE);

                List<FuncResp> dataList = new ArrayList<>();
                // Each entry's name, code, icon URL and URL are copied into the type the menu
                // displays.
                for (MoreModuleResp resp : list) {
                    FuncResp funcResp = new FuncResp();
                    funcResp.setName(resp.getName());
                    funcResp.setCode(resp.getCode());
                    funcResp.setIconUrl(resp.getIconUrl());
                    funcResp.setUrl(resp.getUrl());
                    dataList.add(funcResp);
                }
                moreModuleLayout.refreshModule(dataList);
            }

            @Override
            public void onFail(HNError error) {
                if (moreCheck == null) {
                    return;
                }
                moreCheck.setVisibility(View.GONE);
            }
        });
    }

    public void refreshCurrentPage(int position) {
        this.currentPosition = position;

        // currentPosition is updated even when the position is out of range. With five pages,
        // position 5 fails because 5 < 6, and nothing changes on screen.
        if (pageList.isEmpty() || pageList.size() < position + 1) {
            return;
        }

        HNHomeFragment nativeFragmentKey = pageList.get(position);
        if (nativeFragmentKey == null) {
            return;
        }

        Fragment fragment = nativeFragmentKey.getFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }
        // Page 0 is already in the frame from initView, so it is only shown.
        if (position == 0) {
            transaction.show(fragment).commitAllowingStateLoss();
            currentFragment = fragment;
            return;
        }
        // Other pages are added the first time they are chosen and then marked as loaded, so later
        // visits only show them and keep their state. commitAllowingStateLoss lets the switch go
        // through even after the state has been saved.
        if (nativeFragmentKey.isFirstLoad()) {
            transaction.add(R.id.frameLayout_home, fragment).show(fragment).commitAllowingStateLoss();
            nativeFragmentKey.setFirstLoad(false);
            currentFragment = fragment;
        } else {
            transaction.show(fragment).commitAllowingStateLoss();
            currentFragment = fragment;
        }
    }
}
