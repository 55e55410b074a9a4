/*
 * Shows one category's news as a paged list that grows when the user pulls to load more. The
 * category id arrives through fragment arguments, and the city id comes from the app's site
 * settings. onCreateView builds the views, applies localized text and requests the first page.
 * Each response goes through doLoadMoreSuccess or doLoadNewsFail, which update the page counter
 * and load-more flag stored on the NewsInfoLayout itself. The next load-more gesture then reads
 * that counter, so the layout acts as the shared paging state between requests.
 */
package cn.calsaza.uikit.ui.news;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.calsaza.function.util.MultiLanguageUtils;
import cn.calsaza.function.util.SiteCityUtils;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.server.client.NewsHomeClientFactory;
import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.nativeui.server.resp.NewsInfoResp;
import cn.calsaza.nativeui.server.resp.PageInfoResp;
import cn.calsaza.nativeui.server.resp.PageNewsInfoResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.BaseTabFragment;
import cn.calsaza.uikit.model.NewsInfo;
import cn.calsaza.uikit.ui.LoadActivity;
import cn.calsaza.uikit.ui.widget.NewsInfoLayout;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

// 按分类加载新闻的tab
public class OtherNewsTabFragment extends BaseTabFragment {

    private final String TAG = OtherNewsTabFragment.class.getSimpleName();

    /**
     * Bundle key under which newInstance stores the category id and onCreate reads it back.
     */
    private static final String EXTRA_CATEGORY_ID = "cn.calsaza.uikit.ui.news.OtherNewsTabFragment.categoryId";
    private Context mContext;
    /**
     * Never null: an absent argument bundle or key becomes an empty string before it is sent to
     * the server.
     */
    private String mNewsCategoryId;
    /**
     * Parsed once in onCreate, so a city change made later is not picked up by this fragment
     * instance.
     */
    private int mCurrentCityId;
    // 加载更多控件
    private SmartRefreshLayout mLoadLayout;
    // 分页加载新闻
    private NewsInfoLayout mPageNewsInfoLayout;

    private NewsHomeClientFactory newsClientFactory = new NewsHomeClientFactory();

    /**
     * Passes the category through arguments rather than a constructor, so the value comes back
     * when the system recreates the fragment.
     */
    public static OtherNewsTabFragment newInstance(String categoryId) {
        Bundle args = new Bundle();
        OtherNewsTabFragment fragment = new OtherNewsTabFragment();
        args.putString(EXTRA_CATEGORY_ID, categoryId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();
        // Integer.parseInt throws NumberFormatException if the stored city id is not a plain
        // decimal integer, so creation needs a numeric value there.
        mCurrentCityId = Integer.parseInt(SiteCityUtils.getAppCityId(mContext));
        Bundle arguments = getArguments();
        this.mNewsCategoryId = arguments == null ? "" : arguments.getString(EXTRA_CATEGORY_ID, "");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.fragment_other_news_tab, container, false);
        initView(view);
        refreshText();
        // The first request uses whatever page the layout currently reports as its starting page.
        loadPageNews(mPageNewsInfoLayout.getCurrentPage(), mCurrentCityId, mNewsCategoryId);
        return view;
    }

    private void initView(View view) {
        mLoadLayout = view.findViewById(R.id.refreshLayout);
        // Load more only fetches when the last response said more pages exist. Otherwise the
        // gesture is ended.
        mLoadLayout.setOnLoadMoreListener(refreshLayout -> {
            // isLoadMore and getCurrentPage were both set by the last successful response, so the
            // request here already asks for the following page.
            if (mPageNewsInfoLayout.isLoadMore()) {
                mPageNewsInfoLayout.setVisibility(View.VISIBLE);
                loadPageNews(mPageNewsInfoLayout.getCurrentPage(), mCurrentCityId, mNewsCategoryId);
            } else {
                mLoadLayout.finishLoadMore();
            }
        });
        mPageNewsInfoLayout = view.findViewById(R.id.layout_news);
        mPageNewsInfoLayout.setListener(url -> {
            openDetailPage(url);
        });
        // The tail view from the shared layout is not used by this tab.
        view.findViewById(R.id.view_tail).setVisibility(View.GONE);
    }

    private void refreshText() {
        if (getActivity() == null) return;

        String multiLanguageJson = MultiLanguageUtils.getMultiLanguageJson(
                getActivity().getApplicationContext());
        // Gson returns null for a null or empty JSON string, which the null check below turns into
        // an early return with the layout's default text.
        MultiLanguageTextResp multiLanguageResp = new Gson().fromJson(multiLanguageJson, MultiLanguageTextResp.class);
        TextSiteConfigResp siteConfig = multiLanguageResp == null ? null : multiLanguageResp.getSiteConfig();
        if (siteConfig == null) return;

        mPageNewsInfoLayout.refreshText(siteConfig);
    }

    private void openDetailPage(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        LoadActivity.openFromFragment(this, url);
    }

    private void loadPageNews(int currentPage, int cityId, String categoryId) {
        // Success and failure both end the load-more animation, so the gesture never stays stuck
        // spinning.
        newsClientFactory.getOtherCategoryNewsList(categoryId, cityId, currentPage, new HNCallback<PageNewsInfoResp, HNError>() {
            @Override
            public void onSuccess(PageNewsInfoResp result) {
                doLoadMoreSuccess(result);
            }

            @Override
            public void onFail(HNError error) {
                doLoadNewsFail(mPageNewsInfoLayout);
            }
        });
    }

    // 加载新闻失败
    private void doLoadNewsFail(NewsInfoLayout targetLayout) {
        // 失败情况，结束加载更多
        mLoadLayout.finishLoadMore();
        // The load-more gesture is already finished above, even when no layout is given.
        if (targetLayout == null) return;

        // A page counter of 1 means nothing has loaded yet; a later failure passes an empty
        // append, so rows already shown stay.
        if (targetLayout.getCurrentPage() == 1) {
            // 首页失败显示占位图
            targetLayout.load(true, null);
        } else {
            targetLayout.load(false, null);
        }
    }

    // 加载更多成功
    private void doLoadMoreSuccess(PageNewsInfoResp result) {
        mLoadLayout.finishLoadMore();// 结束加载更多
        if (result == null || result.getInfoList() == null) return;

        PageInfoResp pageInfo = result.getPageInfo();
        // The server's page number wins when present; without page info the local counter stays
        // unchanged.
        mPageNewsInfoLayout.setCurrentPage(pageInfo == null ? mPageNewsInfoLayout.getCurrentPage() : pageInfo.getCurrentPage());
        // Example: server page 2 of 5 gives true, so the counter moves to 3 below; page 5 of 5
        // gives false and disables load more.
        mPageNewsInfoLayout.setLoadMore(pageInfo != null && mPageNewsInfoLayout.getCurrentPage() < pageInfo.getTotalPage());

        if (mPageNewsInfoLayout.isLoadMore()) {
            mLoadLayout.setEnableLoadMore(true);
            // Moves the counter ahead so the next gesture fetches the page after the one just
            // received.
            mPageNewsInfoLayout.setCurrentPage(mPageNewsInfoLayout.getCurrentPage() + 1);
        } else {
            mLoadLayout.setEnableLoadMore(false);
        }

        // 复制数据模型
        List<NewsInfo> list = new ArrayList<>();
        for (NewsInfoResp newsResp : result.getInfoList()) {
            NewsInfo newsInfo = new NewsInfo();
            // Rows in this tab are never marked as pinned.
            newsInfo.setTop(false);
            newsInfo.setTitle(newsResp.getTitle());
            newsInfo.setDescription(newsResp.getDescription());
            newsInfo.setSource(newsResp.getSource());
            newsInfo.setType(newsResp.getType());
            newsInfo.setPublishDate(newsResp.getPublishDate());
            newsInfo.setImageUrl(newsResp.getSingleImageUrl());
            newsInfo.setGroupImages(newsResp.getGroupImgUrls());
            newsInfo.setViewNum(newsResp.getViewNum());
            newsInfo.setLargeImage(newsResp.isShowLargeImage());
            newsInfo.setUrl(newsResp.getUrl());
            newsInfo.setVideoDuration(newsResp.getVideoDuration());
            newsInfo.setVideoUrl(newsResp.getVideoUrl());
            list.add(newsInfo);
        }

        // Every page is passed in append mode, the first page included.
        mPageNewsInfoLayout.load(false, list);
    }
}
