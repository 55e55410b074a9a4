/*
 * Shows a city-specific news tab: an auto-sliding image banner above a paged list of news entries
 * that grows by pull-to-load-more. onCreate reads the city and user ids, then onCreateView builds
 * the views, applies localized text and asks NewsHomeClientFactory for the banner and page 1. Each
 * list reply goes through doLoadMoreSuccess or doLoadNewsFail into load, which either replaces the
 * adapter contents or appends to them. currentPage and isLoadMore are shared state: after each
 * successful page they hold the next page to request and whether one exists. Banner rolling stops
 * in onPause and restarts in onResume.
 */
package cn.calsaza.uikit.ui.news;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.calsaza.function.util.AccountUtils;
import cn.calsaza.function.util.MultiLanguageUtils;
import cn.calsaza.function.util.SiteCityUtils;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.common.handler.HNWeakHandler;
import cn.calsaza.nativeui.realm.HNUserInfo;
import cn.calsaza.nativeui.server.client.NewsHomeClientFactory;
import cn.calsaza.nativeui.server.resp.ImageAdResp;
import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.nativeui.server.resp.NewsSpecificResp;
import cn.calsaza.nativeui.server.resp.PageInfoResp;
import cn.calsaza.nativeui.server.resp.PageNewsSpecificResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.BaseTabFragment;
import cn.calsaza.uikit.model.Banner;
import cn.calsaza.uikit.model.NewsSpecificInfo;
import cn.calsaza.uikit.ui.LoadActivity;
import cn.calsaza.uikit.ui.news.adapter.NewsSpecificAdapter;
import cn.calsaza.uikit.ui.widget.TopNewsAutoBannerLayout;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class SpecificTabFragment extends BaseTabFragment {

    private final String TAG = SpecificTabFragment.class.getSimpleName();
    private Context mContext;
    private int mCurrentCityId;
    private String mCurrentUserId;
    private TopNewsAutoBannerLayout mBannerLayout;
    private RecyclerView mSpecificRecycler;
    private NewsSpecificAdapter mSpecificAdapter;
    private TextView mNoDataTV;
    private SmartRefreshLayout mLoadLayout;

    /**
     * Next page number to request, starting at 1; after a successful page with more pages left it
     * is the server's current page plus one.
     */
    private int currentPage = 1;
    /**
     * True only when the last successful reply reported pages beyond its current one; it gates the
     * load-more listener.
     */
    private boolean isLoadMore = false;

    /**
     * Created lazily on the main looper in initData; onPause clears its queue, and onDestroy
     * clears it and drops the reference.
     */
    private SpecificWeakHandler handler = null;
    private NewsHomeClientFactory newsClientFactory = new NewsHomeClientFactory();

    /**
     * Attaches an empty arguments bundle, so no state is passed in through arguments.
     */
    public static SpecificTabFragment newInstance() {
        Bundle args = new Bundle();
        SpecificTabFragment fragment = new SpecificTabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = getContext();
        // Integer.parseInt throws NumberFormatException if the stored city id is not a decimal
        // integer, so creation fails rather than falling back to a default city.
        mCurrentCityId = Integer.parseInt(SiteCityUtils.getAppCityId(mContext));
        HNUserInfo hnUserInfo = AccountUtils.getHNUserInfo();
        // With no stored user info the id defaults to "0".
        mCurrentUserId = hnUserInfo == null ? "0" : hnUserInfo.getUserId();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates with the context captured in onCreate. The order of the next calls matters:
        // initView must assign mNoDataTV and mSpecificAdapter before refreshText writes into them.
        View root = LayoutInflater.from(mContext).inflate(R.layout.fragment_specific_tab, container, false);
        initView(root);
        refreshText();
        initData();
        return root;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Drops any queued messages on pause, then stops the banner from sliding.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        pauseRoll();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeRoll();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the banner's own handler so no slide step runs after the fragment is destroyed.
        if (mBannerLayout != null) {
            mBannerLayout.getBannerHandler().removeCallbacksAndMessages(null);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * Public so callers outside the lifecycle can start or stop rolling; this method and pauseRoll
     * do nothing before initView has set mBannerLayout.
     */
    public void resumeRoll() {
        if (mBannerLayout != null) {
            mBannerLayout.autoSlideShow();
        }
    }

    public void pauseRoll() {
        if (mBannerLayout != null) {
            mBannerLayout.getBannerHandler().removeCallbacksAndMessages(null);
        }
    }

    private void initView(View root) {
        mLoadLayout = root.findViewById(R.id.refreshLayout);
        mLoadLayout.setOnLoadMoreListener(layout -> {
            // isLoadMore is set only after a successful page with more pages left, so pulling
            // before the first reply or after the last page sends no request and ends the gesture.
            if (isLoadMore) {
                // Shows the list again before requesting currentPage, which already points at the
                // next unread page.
                mSpecificRecycler.setVisibility(View.VISIBLE);
                loadPageNews(currentPage, mCurrentCityId);
            } else {
                mLoadLayout.finishLoadMore();
            }
        });
        mBannerLayout = root.findViewById(R.id.layout_banner);
        mSpecificRecycler = root.findViewById(R.id.recycler_specific);
        // The list does not take part in nested scrolling.
        mSpecificRecycler.setNestedScrollingEnabled(false);
        mSpecificRecycler.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mSpecificAdapter = new NewsSpecificAdapter(mContext);
        mSpecificRecycler.setAdapter(mSpecificAdapter);
        // Only the url is used; openDetailPage ignores a null or empty one.
        mSpecificAdapter.setOnClickItemListener((position, id, url) -> openDetailPage(url));
        mNoDataTV = root.findViewById(R.id.tv_no_data);
    }

    private void initData() {
        // Reuses an existing handler when the view is rebuilt on the same fragment instance.
        if (handler == null) {
            handler = new SpecificWeakHandler(Looper.getMainLooper(), this);
        }
        refreshBanner(mCurrentCityId);
        // A recreated view's list is empty, so it starts again at page 1.
        resetLoad();
        loadPageNews(currentPage, mCurrentCityId);
    }

    private void refreshText() {
        if (getActivity() == null) {
            return;
        }
        // A null reply from Gson or a missing site config returns early, leaving the texts from
        // the layout in place.
        String multiLanguageJson = MultiLanguageUtils.getMultiLanguageJson(getActivity().getApplicationContext());
        MultiLanguageTextResp multiLanguageTextResp = new Gson().fromJson(multiLanguageJson, MultiLanguageTextResp.class);
        TextSiteConfigResp textSiteConfigResp = multiLanguageTextResp == null ? null : multiLanguageTextResp.getSiteConfig();
        if (textSiteConfigResp == null) {
            return;
        }
        mNoDataTV.setText(textSiteConfigResp.getTextNoData());
        mSpecificAdapter.refreshText(textSiteConfigResp);
    }

    private void openDetailPage(String url) {
        // Items without a url open nothing.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        LoadActivity.openFromFragment(SpecificTabFragment.this, url);
    }

    private void refreshBanner(int cityId) {
        newsClientFactory.getSpecificNewsBanner(cityId, new HNCallback<List<ImageAdResp>, HNError>() {
            @Override
            public void onSuccess(List<ImageAdResp> imageAdRespList) {
                // An empty or null banner list hides the banner; onFail leaves it as it was.
                if (imageAdRespList == null || imageAdRespList.isEmpty()) {
                    mBannerLayout.setVisibility(View.GONE);
                    return;
                }
                List<Banner> bannerList = new ArrayList<>();
                for (ImageAdResp imageAdResp : imageAdRespList) {
                    bannerList.add(new Banner(imageAdResp.getImgUrl(), imageAdResp.getLink()));
                }
                mBannerLayout.refreshBannerWithFresh(bannerList, true);
            }

            @Override
            public void onFail(HNError error) {

            }
        });
    }

    /**
     * Requests one page for one city; the reply arrives through the callback and is handed to
     * doLoadNewsFail or doLoadMoreSuccess.
     */
    private void loadPageNews(int page, int cityId) {
        newsClientFactory.getSpecificList(page, cityId, new HNCallback<PageNewsSpecificResp, HNError>() {
            @Override
            public void onFail(HNError error) {
                doLoadNewsFail();
            }

            @Override
            public void onSuccess(PageNewsSpecificResp pageNewsSpecificResp) {
                doLoadMoreSuccess(pageNewsSpecificResp);
            }
        });
    }

    private void doLoadNewsFail() {
        // Ends the load-more gesture first, whatever the outcome.
        mLoadLayout.finishLoadMore();
        // A failure on page 1 passes null to refreshNews, which shows the no-data text and hides
        // the list; on later pages loadMoreNews ignores null, so the items already shown stay.
        if (currentPage == 1) {
            load(true, null);
        } else {
            load(false, null);
        }
    }

    private void doLoadMoreSuccess(PageNewsSpecificResp pageNewsSpecificResp) {
        // Ends the gesture before the checks below, so an empty reply also stops the spinner.
        mLoadLayout.finishLoadMore();
        // With a null reply or list, currentPage and isLoadMore stay as they were.
        if (pageNewsSpecificResp == null || pageNewsSpecificResp.getSpecificRespList() == null) {
            return;
        }

        PageInfoResp pageInfo = pageNewsSpecificResp.getPageInfo();
        // Example: a reply with current page 2 of 5 sets isLoadMore true and currentPage 3, so the
        // next pull asks for page 3. A reply with page 5 of 5 sets it false, disables load-more
        // and keeps 5. Without page info, isLoadMore becomes false.
        currentPage = pageInfo == null ? currentPage : pageInfo.getCurrentPage();
        isLoadMore = pageInfo != null && currentPage < pageInfo.getTotalPage();
        if (isLoadMore) {
            mLoadLayout.setEnableLoadMore(true);
            currentPage++;
        } else {
            mLoadLayout.setEnableLoadMore(false);
        }

        List<NewsSpecificInfo> specificList = new ArrayList<>();
        for (NewsSpecificResp newsSpecificResp : pageNewsSpecificResp.getSpecificRespList()) {
            NewsSpecificInfo newsSpecificInfo = new NewsSpecificInfo();
            newsSpecificInfo.setTypename(newsSpecificResp.getTypename());
            newsSpecificInfo.setDescription(newsSpecificResp.getDescription());
            newsSpecificInfo.setViewNum(newsSpecificResp.getViewNum());
            newsSpecificInfo.setPublishDate(newsSpecificResp.getPublishDate());
            newsSpecificInfo.setImage(newsSpecificResp.getImage());
            newsSpecificInfo.setUrl(newsSpecificResp.getUrl());
            // A missing nested article page becomes an empty list, so each item carries a non-null
            // list.
            if (newsSpecificResp.getPageNewsSpecificArticleResp() == null) {
                newsSpecificInfo.setMulSpecificItemList(new ArrayList<>());
            } else {
                newsSpecificInfo.setMulSpecificItemList(newsSpecificResp.getPageNewsSpecificArticleResp().getSpecificArticleRespList());
            }
            specificList.add(newsSpecificInfo);
        }
        // Every successful page is appended, page 1 included, since a fresh view's adapter starts
        // empty; an empty page leaves the views unchanged.
        load(false, specificList);
    }

    private void refreshNews(List<NewsSpecificInfo> newsSpecificInfoList) {
        // Null or empty input swaps the list for the no-data text.
        if (newsSpecificInfoList == null || newsSpecificInfoList.isEmpty()) {
            mNoDataTV.setVisibility(View.VISIBLE);
            mSpecificRecycler.setVisibility(View.GONE);
            return;
        }
        mNoDataTV.setVisibility(View.GONE);
        mSpecificRecycler.setVisibility(View.VISIBLE);
        mSpecificAdapter.refresh(newsSpecificInfoList);
    }

    private void loadMoreNews(List<NewsSpecificInfo> newsSpecificInfoList) {
        if (newsSpecificInfoList == null || newsSpecificInfoList.isEmpty()) {
            return;
        }
        mNoDataTV.setVisibility(View.GONE);
        mSpecificRecycler.setVisibility(View.VISIBLE);
        mSpecificAdapter.loadMore(newsSpecificInfoList);
    }

    /**
     * true replaces the adapter contents through refreshNews; false appends through loadMoreNews.
     */
    private void load(boolean isRefresh, List<NewsSpecificInfo> newsSpecificInfoList) {
        if (isRefresh) {
            refreshNews(newsSpecificInfoList);
        } else {
            loadMoreNews(newsSpecificInfoList);
        }
    }

    /**
     * After this, load-more pulls send nothing until a successful reply sets isLoadMore again.
     */
    public void resetLoad() {
        currentPage = 1;
        isLoadMore = false;
    }

    /**
     * Bound to the main looper in initData, with this fragment passed to the HNWeakHandler
     * constructor.
     */
    static class SpecificWeakHandler extends HNWeakHandler<SpecificTabFragment> {

        public SpecificWeakHandler(Looper mainLooper, SpecificTabFragment contextObject) {
            super(mainLooper, contextObject);
        }

        @Override
        protected void handleMessage(SpecificTabFragment contextObject, Message msg) {

        }
    }
}
