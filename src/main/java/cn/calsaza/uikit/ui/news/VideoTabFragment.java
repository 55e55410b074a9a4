/*
 * Shows a paged list of video news for the app's current city in a RecyclerView wrapped in a
 * SmartRefreshLayout. onCreate reads the city id and user id, and onCreateView builds the list,
 * applies localized texts and requests page 1. The network callback turns each response into
 * NewsInfo items and passes them to load, which either replaces the list (refreshNews) or appends
 * to it (loadMoreNews). currentPage and isLoadMore are shared between the load-more listener and
 * the success handler: after a successful page they hold the next page to request and whether one
 * exists. Video playback stops when the fragment pauses, and when the row that is playing scrolls
 * away, unless it plays full screen.
 */
package cn.calsaza.uikit.ui.news;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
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
import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.MultiLanguageUtils;
import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.function.util.SiteCityUtils;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.common.widget.HorizontalDividerItemDecoration;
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
import cn.calsaza.uikit.ui.news.adapter.NewsInfoAdapter;
import cn.jzvd.Jzvd;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description:资讯视频tab页
 */
public class VideoTabFragment extends BaseTabFragment {
    private final String TAG = VideoTabFragment.class.getSimpleName();

    private Context mContext;

    /**
     * Created in the constructor, so each fragment instance has its own client.
     */
    private NewsHomeClientFactory newsClientFactory;

    private NewsInfoAdapter mVideoAdapter;
    private SmartRefreshLayout mLoadLayout;

    private TextView mNoDataTV;

    private RecyclerView mVideoRecycler;

    /**
     * Arguments are an empty Bundle; the fragment reads its city and user from shared utilities in
     * onCreate instead.
     */
    public static VideoTabFragment newInstance() {
        Bundle args = new Bundle();
        VideoTabFragment fragment = new VideoTabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Starts at 1; after each successful response it holds the next page to request, not the one
     * last shown.
     */
    private int currentPage = 1;
    //是否是加载更多
    private boolean isLoadMore = false;

    //当前城市id
    private int mCurrentCityId;
    //当前登录用户
    private String mCurrentUserId;

    public VideoTabFragment() {
        newsClientFactory = new NewsHomeClientFactory();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = getActivity();
        // The stored city id must be a decimal integer string; otherwise parseInt throws
        // NumberFormatException and onCreate fails.
        mCurrentCityId = Integer.parseInt(SiteCityUtils.getAppCityId(mContext));

        //获取当前登录用户
        HNUserInfo hnUserInfo = AccountUtils.getHNUserInfo();
        // Falls back to "0" when no user is logged in.
        mCurrentUserId = hnUserInfo == null ? "0" : hnUserInfo.getUserId();
    }

    @Override
    public void onPause() {
        super.onPause();

        //释放所有播放
        Jzvd.releaseAllVideos();
    }

    /**
     * Every view creation starts again at page 1, since the new view's list is empty.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.fragment_video_tab, container, false);
        initView(view);

        // Must run after initView, because it writes into mNoDataTV and mVideoAdapter, which
        // initView assigns.
        refreshText();

        //加载
        currentPage = 1;
        isLoadMore = false;
        // The response arrives in loadPageNews's callback; success always appends, and since
        // initView has just made a new adapter, page 1 lands in an empty list.
        loadPageNews(currentPage, mCurrentCityId);

        return view;
    }

    private void initView(View view) {
        mLoadLayout = view.findViewById(R.id.refreshLayout);
        // Load-more only fetches while the last response reported more pages; otherwise the
        // gesture is ended.
        mLoadLayout.setOnLoadMoreListener(refreshLayout -> {
            if (isLoadMore) {
                // Makes the list visible again in case an earlier empty first page had hidden it.
                mVideoRecycler.setVisibility(View.VISIBLE);
                loadPageNews(currentPage, mCurrentCityId);
            } else {
                mLoadLayout.finishLoadMore();
            }
        });

        mVideoRecycler = view.findViewById(R.id.recycler_video);
        mVideoRecycler.setNestedScrollingEnabled(false);
        mVideoRecycler.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The divider between rows is a 1dp line in the light grey colour resource.
        paint.setStrokeWidth(DensityUtil.dip2px(mContext, 1));
        paint.setColor(ResourceUtils.getColor(mContext, R.color.color_f5f5f7));
        HorizontalDividerItemDecoration itemDecoration = new HorizontalDividerItemDecoration.Builder(mContext)
                .paint(paint)
                .build();
        mVideoRecycler.addItemDecoration(itemDecoration);
        mVideoAdapter = new NewsInfoAdapter(mContext);
        mVideoRecycler.setAdapter(mVideoAdapter);
        mVideoRecycler.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {

            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                Jzvd jzvd = view.findViewById(R.id.videoplayer);
                // Releases playback only when the detached row's player holds the URL that the
                // current player is playing, so scrolling other rows away leaves it running.
                if (jzvd != null && Jzvd.CURRENT_JZVD != null && jzvd.jzDataSource.containsTheUrl(Jzvd.CURRENT_JZVD.jzDataSource.getCurrentUrl())) {
                    // A full-screen player is kept even though its row has left the window.
                    if (Jzvd.CURRENT_JZVD != null && Jzvd.CURRENT_JZVD.screen != Jzvd.SCREEN_FULLSCREEN) {
                        Jzvd.releaseAllVideos();
                    }
                }
            }
        });
        // The adapter's position and type are ignored; data is taken as the article URL.
        mVideoAdapter.setListener((position, type, data) -> {
            openDetailPage(data);
        });

        mNoDataTV = view.findViewById(R.id.tv_no_data);
    }

    private void refreshText(){
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // If the activity is gone, or the JSON parses to nothing or lacks a site config, the
        // method returns and the current texts stay.
        TextSiteConfigResp textConfig = null;
        String multiLanguageJson = MultiLanguageUtils.getMultiLanguageJson(activity.getApplicationContext());
        MultiLanguageTextResp multiLanguageTextResp = new Gson().fromJson(multiLanguageJson, MultiLanguageTextResp.class);
        if (multiLanguageTextResp != null) {
            textConfig = multiLanguageTextResp.getSiteConfig();
        }
        if (textConfig == null) {
            return;
        }

        mNoDataTV.setText(textConfig.getTextNoData());

        mVideoAdapter.refreshText(textConfig);
    }

    /**
     * 查看新闻详情
     *
     * @param newsUrl 新闻url
     */
    private void openDetailPage(String newsUrl) {
        // Null or empty URLs are ignored, so rows without a link do nothing when tapped.
        if (TextUtils.isEmpty(newsUrl)) {
            return;
        }

        //查看详情
        LoadActivity.openFromFragment(this, newsUrl);
    }

    /**
     * 加载文章列表
     *
     * @param page   页数
     * @param cityId 城市id
     */
    private void loadPageNews(int page, int cityId) {
        // Both outcomes end the load-more gesture before touching the list.
        newsClientFactory.getVideoNewsList(page, cityId, new HNCallback<PageNewsInfoResp, HNError>() {
            @Override
            public void onFail(HNError error) {
                doLoadNewsFail();
            }

            @Override
            public void onSuccess(PageNewsInfoResp result) {
                doLoadMoreSuccess(result);
            }
        });
    }

    /**
     * 处理加载文章列表失败
     */
    private void doLoadNewsFail() {
        mLoadLayout.finishLoadMore();

        // A failed first page goes through refreshNews with null, which shows the no-data text and
        // hides the list; a failed later page goes through loadMoreNews, which returns at once and
        // leaves existing items and currentPage unchanged, so the next load-more retries the same
        // page.
        if (currentPage == 1) {
            load(true, null);
        } else {
            load(false, null);
        }
    }

    /**
     * 处理加载更多成功
     *
     * @param data 稿件列表
     */
    private void doLoadMoreSuccess(PageNewsInfoResp data) {
        mLoadLayout.finishLoadMore();

        // A null body or list returns without changing currentPage or isLoadMore, so the previous
        // paging state still applies.
        if (null == data || null == data.getInfoList()) {
            return;
        }
        //分页信息
        PageInfoResp pageInfo = data.getPageInfo();

        //更新当前页码
        currentPage = null == pageInfo ? currentPage : pageInfo.getCurrentPage();

        //是否加载更多
        isLoadMore = null == pageInfo ? false : currentPage >= pageInfo.getTotalPage() ? false : true;
        // Example: currentPage 2 of totalPage 5 gives isLoadMore true and currentPage 3, the page
        // the next load-more requests; currentPage 5 of 5 gives false and load-more is switched
        // off.
        if (isLoadMore) {
            mLoadLayout.setEnableLoadMore(true);
            currentPage++;
        } else {
            mLoadLayout.setEnableLoadMore(false);
        }

        // Only the fields the list rows use are copied from each response item.
        List<NewsInfo> newsInfoList = new ArrayList<>();

        NewsInfo newsInfo;
        for (NewsInfoResp newsInfoResp : data.getInfoList()) {
            newsInfo = new NewsInfo();
            newsInfo.setTitle(newsInfoResp.getTitle());
            newsInfo.setImageUrl(newsInfoResp.getSingleImageUrl());
            newsInfo.setVideoUrl(newsInfoResp.getVideoUrl());
            newsInfo.setVideoDuration(newsInfoResp.getVideoDuration());
            newsInfo.setType(newsInfoResp.getType());
            newsInfo.setPublishDate(newsInfoResp.getPublishDate());
            newsInfo.setViewNum(newsInfoResp.getViewNum());
            newsInfo.setUrl(newsInfoResp.getUrl());

            newsInfoList.add(newsInfo);
        }

        // Success always takes the append path, even for page 1; an empty list adds nothing and
        // changes no visibility.
        load(false, newsInfoList);
    }

    /**
     * 刷新新闻列表
     *
     * @param newsInfoList
     */
    private void refreshNews(List<NewsInfo> newsInfoList) {
        // Replaces the adapter's items when there is data; a null or empty list hides the list and
        // shows the no-data text instead.
        if (null != newsInfoList && !newsInfoList.isEmpty()) {
            mNoDataTV.setVisibility(View.GONE);
            mVideoRecycler.setVisibility(View.VISIBLE);

            mVideoAdapter.refresh(newsInfoList);
        } else {
            mNoDataTV.setVisibility(View.VISIBLE);
            mVideoRecycler.setVisibility(View.GONE);
        }
    }

    /**
     * 继续加载更多新闻数据
     *
     * @param newsInfoList
     */
    private void loadMoreNews(List<NewsInfo> newsInfoList) {
        // Null or empty pages are ignored so the items already shown remain.
        if (null == newsInfoList || newsInfoList.isEmpty()) {
            return;
        }

        mNoDataTV.setVisibility(View.GONE);
        mVideoRecycler.setVisibility(View.VISIBLE);

        mVideoAdapter.loadMore(newsInfoList);
    }

    /**
     * 加载基础数据
     *
     * @param refresh      刷新还是加载
     * @param newsInfoList 新闻数据列表
     */
    private void load(boolean refresh, List<NewsInfo> newsInfoList) {
        // refresh selects replacement with empty-state handling, and false selects appending that
        // ignores empty input.
        if (refresh) {
            refreshNews(newsInfoList);
        } else {
            loadMoreNews(newsInfoList);
        }
    }
}
