/*
 * Builds a news screen of category tabs over a ViewPager: six fixed tabs named from a string
 * array, then categories fetched for the current city. onCreateView runs initView, which builds
 * the fixed pages, then initData, which reads the city id, then refreshNewsType, which requests
 * the extra categories and appends them. mCategoryList and mPageFragmentList grow together, so a
 * tab's pager position equals its name's index. The channel dialog and the top-news link both rely
 * on this match.
 */
package cn.calsaza.uikit.ui.news;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.SiteCityUtils;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.server.client.NewsHomeClientFactory;
import cn.calsaza.nativeui.server.resp.NewsCategoryResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.BaseHomeFragment;
import cn.calsaza.uikit.ui.widget.pager.AutoFitFragmentPagerAdapter;
import cn.calsaza.uikit.ui.widget.pager.PageFragment;
import cn.calsaza.uikit.ui.widget.tab.HNTabLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NewsHomeFragment extends BaseHomeFragment {
    public final static String EXTRA_IS_HOME_TAB = "isHomeTAB";

    /**
     * When true, the root view is padded by the status bar height.
     */
    private boolean mIsHomeTab = false;

    // 新闻
    private ViewPager mNewsPager;
    private ImageView mMoreChannelIV;
    private HNTabLayout mCategoryTabLayout;
    private AutoFitFragmentPagerAdapter mNewsPagerAdapter;
    private List<PageFragment> mPageFragmentList = new ArrayList<>();
    private List<String> mCategoryList = new ArrayList<>();

    private Context mContext;
    //当前城市信息
    private int mCurrentCityId;

    private NewsHomeClientFactory newsClientFactory = new NewsHomeClientFactory();

    public static NewsHomeFragment newInstance(boolean isHomeTab) {
        Bundle args = new Bundle();
        args.putBoolean(EXTRA_IS_HOME_TAB, isHomeTab);
        NewsHomeFragment fragment = new NewsHomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        Bundle arguments = getArguments();
        // Missing arguments mean this is not a home tab.
        mIsHomeTab = arguments != null && arguments.getBoolean(EXTRA_IS_HOME_TAB, false);

        // The array must hold at least six names: initView reads indexes 0 to 5 and trims the list
        // from index 6.
        String[] categoryList = mContext.getResources().getStringArray(R.array.news_category_tab_list);
        mCategoryList.addAll(Arrays.asList(categoryList));
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news_home, container, false);
        initView(view);
        initData();
        refreshNewsType();
        return view;
    }

    @Override
    public void verifyCityDomain() {
    }

    @Override
    public void pauseRoll() {
    }

    @Override
    public void resumeRoll() {
    }

    private void initView(View view) {
        if (mIsHomeTab) {
            ((FrameLayout) view.findViewById(R.id.layout_root)).setPadding(0, super.getStatusBarHeight(), 0, 0);
        }

        mNewsPager = view.findViewById(R.id.pager_news);
        mNewsPagerAdapter = new AutoFitFragmentPagerAdapter(getChildFragmentManager());
        mNewsPager.setAdapter(mNewsPagerAdapter);
        mNewsPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        mCategoryTabLayout = view.findViewById(R.id.tabLayout_news_category);
        // Indicator sizes are given in dp and converted to pixels: radius 2, height 3, width 12.
        mCategoryTabLayout.setSelectedTabIndicatorRoundRadius(DensityUtil.dip2px(mContext, 2));
        mCategoryTabLayout.setSelectedTabIndicatorHeight(DensityUtil.dip2px(getActivity(), 3));
        mCategoryTabLayout.setSelectedTabIndicatorWidth(DensityUtil.dip2px(getActivity(), 12));
        mCategoryTabLayout.setupWithViewPager(mNewsPager);
        // A view made again on this fragment starts over from the six fixed tabs.
        mCategoryList.subList(6, mCategoryList.size()).clear();
        // The page list is rebuilt from scratch, so the adapter holds only the fixed pages until
        // the category request returns.
        mPageFragmentList.clear();
        TopNewsTabFragment topNewsTabFragment = TopNewsTabFragment.newInstance();
        // Index 2 is the media tab added below, so the top-news link to more media jumps there.
        topNewsTabFragment.setOnViewMoreMediaListener(() -> mNewsPager.setCurrentItem(2));
        mPageFragmentList.add(new PageFragment(mCategoryList.get(0), topNewsTabFragment));
        mPageFragmentList.add(new PageFragment(mCategoryList.get(1), SpecificTabFragment.newInstance()));
        mPageFragmentList.add(new PageFragment(mCategoryList.get(2), MediaTabFragment.newInstance(false)));
        mPageFragmentList.add(new PageFragment(mCategoryList.get(3), VideoTabFragment.newInstance()));
        mPageFragmentList.add(new PageFragment(mCategoryList.get(4), AtlasTabFragment.newInstance()));
        mPageFragmentList.add(new PageFragment(mCategoryList.get(5), ShortVideoTabFragment.newInstance()));

        mNewsPagerAdapter.refresh(mPageFragmentList);

        mMoreChannelIV = view.findViewById(R.id.iv_more);
        mMoreChannelIV.setOnClickListener(v -> {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            // Without a window service, the tap does nothing.
            WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            if (windowManager == null) {
                return;
            }
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);

            // The dialog height is the screen height minus the status bar: a 1920 px screen with a
            // 72 px status bar gives 1848. The cast holds because the field is created as an
            // ArrayList.
            NewsChannelDialogFragment dialogFragment =
                    NewsChannelDialogFragment.newInstance(displayMetrics.heightPixels - super.getStatusBarHeight(), (ArrayList<String>) mCategoryList);
            dialogFragment.setListener((position, codeChannel, nameChannel) -> {
                // The chosen channel position is used directly as the pager index, which works
                // because names and pages share indexes.
                mNewsPager.setCurrentItem(position);
            });
            dialogFragment.show(getChildFragmentManager(), "");
        });
    }

    private void initData() {
        // The city id must be numeric text, or parseInt throws NumberFormatException. It must also
        // be set before refreshNewsType sends it.
        mCurrentCityId = Integer.parseInt(SiteCityUtils.getAppCityId(mContext));
    }

    private void refreshNewsType() {
        newsClientFactory.getNewsMoreCategoryList(mCurrentCityId, new HNCallback<List<NewsCategoryResp>, HNError>() {
            @Override
            public void onSuccess(List<NewsCategoryResp> list) {
                // A null or empty reply, like a failed request, leaves only the six fixed tabs.
                if (list == null || list.isEmpty()) {
                    return;
                }
                for (NewsCategoryResp resp : list) {
                    if (resp == null) {
                        continue;
                    }
                    // The tab name and its page are appended together, and the page loads its
                    // category by id.
                    mCategoryList.add(resp.getTypename());
                    mPageFragmentList.add(new PageFragment(resp.getTypename(), OtherNewsTabFragment.newInstance(resp.getId())));
                }
                // The adapter is refreshed once, after every category has been appended.
                mNewsPagerAdapter.refresh(mPageFragmentList);
            }

            @Override
            public void onFail(HNError error) {
            }
        });
    }
}
