/*
 * Shows short videos in a two-column staggered grid that grows when the user pulls to load more,
 * and lets the user like a video. The fragment keeps the paging state itself in currentPage and
 * isLoadMore. onCreateView resets these fields and then requests page 1. Each response goes to
 * doLoadMoreSuccess, which updates the fields and chooses through load() whether the list is
 * replaced or appended to. The no-data text is shown only when the first page comes back empty or
 * fails. Taps on items reach refreshUpStatus or openDetailPage through the adapter listener.
 */
package cn.calsaza.uikit.ui.news;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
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
import cn.calsaza.nativeui.realm.HNUserInfo;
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
import cn.calsaza.uikit.ui.news.adapter.NewsShortVideoAdapter;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

// 短视频tab
public class ShortVideoTabFragment extends BaseTabFragment {

    private final String TAG = ShortVideoTabFragment.class.getSimpleName();

    private Context mContext;
    /**
     * Parsed once in onCreate from the site settings and sent with every page request.
     */
    private int mCurrentCityId;
    /**
     * Sent as "0" when no user info is stored, for both page requests and likes.
     */
    private String mCurrentUserId;
    /**
     * Holds the page to request next; it is already advanced by one after a response that reports
     * more pages.
     */
    private int currentPage = 1;
    /**
     * True only while the last successful response reported pages beyond the current one.
     */
    private boolean isLoadMore = false;
    // 加载更多控件
    private SmartRefreshLayout mLoadLayout;
    private RecyclerView mShortVideoRecycler;
    private NewsShortVideoAdapter mShortVideoAdapter;
    private TextView mNoDataTV;

    private NewsHomeClientFactory newsClientFactory = new NewsHomeClientFactory();

    public static ShortVideoTabFragment newInstance() {
        Bundle args = new Bundle();
        ShortVideoTabFragment fragment = new ShortVideoTabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();
        // Integer.parseInt throws NumberFormatException if the stored city id is not a plain
        // decimal integer.
        mCurrentCityId = Integer.parseInt(SiteCityUtils.getAppCityId(mContext));
        HNUserInfo hnUserInfo = AccountUtils.getHNUserInfo();
        mCurrentUserId = hnUserInfo == null ? "0" : hnUserInfo.getUserId();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.fragment_short_video_tab, container, false);
        initView(view);
        refreshText();// 更新文本
        // Resetting here makes a rebuilt view start again from page 1, even if an earlier view had
        // paged further.
        resetLoad();
        loadPageNews(currentPage, mCurrentUserId, mCurrentCityId);
        return view;
    }

    private void initView(View view) {
        mLoadLayout = view.findViewById(R.id.refreshLayout);
        // Only fetches when the last response reported more pages. Otherwise the gesture is
        // ended.
        mLoadLayout.setOnLoadMoreListener(refreshLayout -> {
            // Because isLoadMore was set by the last response, a gesture after the final page only
            // stops the spinner and sends no request.
            if (isLoadMore) {
                mShortVideoRecycler.setVisibility(View.VISIBLE);
                loadPageNews(currentPage, mCurrentUserId, mCurrentCityId);
            } else {
                mLoadLayout.finishLoadMore();
            }
        });
        mShortVideoRecycler = view.findViewById(R.id.recycler_short_video);
        // Turns off the recycler's own nested scrolling so that it does not handle nested scroll
        // events itself.
        mShortVideoRecycler.setNestedScrollingEnabled(false);
        // Two columns laid out vertically; items of different heights fill each column
        // independently.
        mShortVideoRecycler.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        mShortVideoAdapter = new NewsShortVideoAdapter(mContext);
        mShortVideoRecycler.setAdapter(mShortVideoAdapter);
        // For TYPE_UP the adapter's data is the video id; for TYPE_DETAIL it is the page URL. Any
        // other type is ignored.
        mShortVideoAdapter.setListener((position, type, data) -> {
            switch (type) {
                case NewsShortVideoAdapter.TYPE_UP:
                    refreshUpStatus(position, mCurrentUserId, data);
                    break;
                case NewsShortVideoAdapter.TYPE_DETAIL:
                    openDetailPage(data);
                    break;
            }
        });
        mNoDataTV = view.findViewById(R.id.tv_no_data);
    }

    private void refreshText() {
        if (getActivity() == null) return;

        String multiLanguageJson = MultiLanguageUtils.getMultiLanguageJson(
                getActivity().getApplicationContext());
        // Gson returns null for a null or empty JSON string, which leads to an early return and
        // leaves the layout's default no-data text.
        MultiLanguageTextResp multiLanguageResp = new Gson().fromJson(multiLanguageJson, MultiLanguageTextResp.class);
        TextSiteConfigResp siteConfig = multiLanguageResp == null ? null : multiLanguageResp.getSiteConfig();
        if (siteConfig == null) return;

        mNoDataTV.setText(siteConfig.getTextNoData());
    }

    private void openDetailPage(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        LoadActivity.openFromFragment(this, url);
    }

    /**
     * The parameter hides the field of the same name; callers pass the field's value at the moment
     * of the call.
     */
    private void loadPageNews(int currentPage, String userId, int cityId) {
        newsClientFactory.getShortVideoNewsList(currentPage, userId, cityId, new HNCallback<PageNewsInfoResp, HNError>() {
            @Override
            public void onSuccess(PageNewsInfoResp result) {
                doLoadMoreSuccess(result);
            }

            @Override
            public void onFail(HNError error) {
                doLoadNewsFail();
            }
        });
    }

    // 加载新闻失败
    private void doLoadNewsFail() {
        // 失败情况，结束加载更多
        mLoadLayout.finishLoadMore();
        // currentPage still equals 1 only if no response has moved it forward, so this refreshes
        // with null and shows the no-data text. Later failures append null, which changes nothing.
        if (currentPage == 1) {
            // 首页失败显示占位图
            load(true, null);
        } else {
            load(false, null);
        }
    }

    // 加载更多成功
    private void doLoadMoreSuccess(PageNewsInfoResp result) {
        mLoadLayout.finishLoadMore();// 结束加载更多
        if (result == null || result.getInfoList() == null) return;

        PageInfoResp pageInfo = result.getPageInfo();
        // Example: server page 1 of 3 keeps 1 here, sets isLoadMore and then moves to 2. Page 3 of
        // 3 stays 3 and disables load more.
        currentPage = pageInfo == null ? currentPage : pageInfo.getCurrentPage();
        isLoadMore = pageInfo != null && currentPage < pageInfo.getTotalPage();
        if (isLoadMore) {
            mLoadLayout.setEnableLoadMore(true);
            // Moves the counter ahead so the next gesture requests the page after the one just
            // received.
            currentPage++;
        } else {
            mLoadLayout.setEnableLoadMore(false);
        }

        // 复制数据模型
        List<NewsInfo> list = new ArrayList<>();
        for (NewsInfoResp newsResp : result.getInfoList()) {
            NewsInfo newsInfo = new NewsInfo();
            newsInfo.setId(newsResp.getId());
            newsInfo.setTitle(newsResp.getTitle());
            newsInfo.setImageUrl(newsResp.getSingleImageUrl());
            newsInfo.setUploader(newsResp.getUploader());
            // Avatars are always set empty here, whatever the server returns.
            newsInfo.setUploaderAvatar("");
            newsInfo.setUpNum(newsResp.getUpNum());
            newsInfo.setUrl(newsResp.getUrl());
            // Keeps the server's like state so the adapter can show whether this user already
            // liked the video.
            newsInfo.setUp(newsResp.isZan());
            list.add(newsInfo);
        }

        // The first page refreshes, so an empty one shows the no-data view; later pages append.
        load(pageInfo != null && pageInfo.getCurrentPage() == 1, list);
    }

    /**
     * Replaces the adapter's items; a null or empty list hides the grid and shows the no-data
     * text.
     */
    private void refreshNews(List<NewsInfo> list) {
        if (list == null || list.isEmpty()) {
            mNoDataTV.setVisibility(View.VISIBLE);
            mShortVideoRecycler.setVisibility(View.GONE);
            return;
        }
        mNoDataTV.setVisibility(View.GONE);
        mShortVideoRecycler.setVisibility(View.VISIBLE);
        mShortVideoAdapter.refresh(list);
    }

    /**
     * Appends to the adapter; a null or empty list leaves the current rows and visibility
     * unchanged.
     */
    private void loadMoreNews(List<NewsInfo> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        mNoDataTV.setVisibility(View.GONE);
        mShortVideoRecycler.setVisibility(View.VISIBLE);
        mShortVideoAdapter.loadMore(list);
    }

    private void load(boolean isRefresh, List<NewsInfo> list) {
        if (isRefresh) {
            refreshNews(list);
        } else {
            loadMoreNews(list);
        }
    }

    /**
     * Must run before the first loadPageNews so paging starts at page 1 with load more off.
     */
    public void resetLoad() {
        currentPage = 1;
        isLoadMore = false;
    }

    // 短视频点赞
    private void refreshUpStatus(int position, String userId, String id) {
        // The adapter updates the like display for the position only after the server confirms; a
        // failed request leaves it unchanged.
        newsClientFactory.upShortVideo(userId, id, new HNCallback<String, HNError>() {
            @Override
            public void onSuccess(String result) {
                mShortVideoAdapter.refreshShortVideoUp(position);
            }

            @Override
            public void onFail(HNError error) {
            }
        });
    }
}
