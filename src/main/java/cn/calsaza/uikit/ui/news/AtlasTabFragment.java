/*
 * Shows a paged, two-column staggered grid of picture news for the app's current city, and opens
 * an item's URL in LoadActivity when it is tapped. onCreateView builds the views and asks
 * NewsHomeClientFactory for page 1. Each reply goes to doLoadMoreSuccess or doLoadNewsFail, and
 * those end in load. load either replaces the list, showing the no-data text when it is empty, or
 * appends to it. The fields currentPage and isLoadMore carry paging state between replies and the
 * refresh layout's load-more gesture, which requests the next page only while the server reports
 * more pages.
 */
package cn.calsaza.uikit.ui.news;

import android.content.Context;
import android.graphics.Paint;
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
import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.MultiLanguageUtils;
import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.function.util.SiteCityUtils;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.common.widget.HorizontalDividerItemDecoration;
import cn.calsaza.nativeui.common.widget.VerticalDividerItemDecoration;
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
import cn.calsaza.uikit.ui.news.adapter.NewsAtlasAdapter;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class AtlasTabFragment extends BaseTabFragment {
    private final String TAG = AtlasTabFragment.class.getSimpleName();
    private Context mContext;

    private SmartRefreshLayout mLoadLayout;

    private RecyclerView mAtlasRecycler;
    private NewsAtlasAdapter mAtlasAdapter;

    private TextView mNoDataTV;


    /**
     * Page number sent with the next request. After a reply that has more pages to follow, it
     * already points one past the page just shown; for example, it becomes 2 after page 1 of 3
     * arrives.
     */
    private int currentPage = 1;
    /**
     * Set only from the server's page info; the load-more listener only ends the gesture while it
     * is false.
     */
    private boolean isLoadMore = false;//是否加载下一页
    private int mCurrentCityId;
    private String mCurrentUserId;

    //api请求类--------------------
    private NewsHomeClientFactory newsClientFactory = new NewsHomeClientFactory();

    public static AtlasTabFragment newInstance() {
        Bundle args = new Bundle();
        AtlasTabFragment fragment = new AtlasTabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();
        // The stored city id must be a numeric string, or Integer.parseInt throws
        // NumberFormatException and fragment creation fails.
        mCurrentCityId = Integer.parseInt(SiteCityUtils.getAppCityId(mContext));
        HNUserInfo hnUserInfo = AccountUtils.getHNUserInfo();
        // "0" stands for no logged-in user.
        mCurrentUserId = hnUserInfo == null ? "0" : hnUserInfo.getUserId();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates with the context captured in onCreate, not with the inflater passed in.
        View view = LayoutInflater.from(mContext).inflate(R.layout.fragment_atlas_tab, container, false);

        initView(view);
        refreshText();
        // The first page is requested as soon as the views exist, so initView must run before any
        // callback can touch them. A recreated view starts again at page 1.
        currentPage = 1;
        isLoadMore = false;
        loadPageNews(currentPage, mCurrentCityId);
        return view;
    }

    private void initView(View view) {
        mLoadLayout = view.findViewById(R.id.refreshLayout);
        // The load-more gesture may fire even after the last page. In that case the spinner is
        // just stopped, so the gesture does not hang waiting for a request that is never made.
        mLoadLayout.setOnLoadMoreListener(refreshLayout -> {
            if (isLoadMore) {
                mAtlasRecycler.setVisibility(View.VISIBLE);
                loadPageNews(currentPage, mCurrentCityId);
            } else {
                mLoadLayout.finishLoadMore();
            }
        });
        mAtlasRecycler = view.findViewById(R.id.recycler_atlas);
        mAtlasRecycler.setNestedScrollingEnabled(false);
        // Two columns laid out vertically; items keep their own heights, so rows need not line up.
        mAtlasRecycler.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));

        // The same transparent 10 dp paint serves both decorations, so items are separated by 10
        // dp gaps in both directions, not by visible lines.
        Paint dividerPainter = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPainter.setStrokeWidth(DensityUtil.dip2px(mContext, 10));
        dividerPainter.setColor(ResourceUtils.getColor(mContext, R.color.transparent));
        RecyclerView.ItemDecoration verticalDivider = new VerticalDividerItemDecoration.Builder(mContext)
                .paint(dividerPainter)
                .build();
        // showLastDivider adds the 10 dp gap below the last row too.
        RecyclerView.ItemDecoration horizontalDivider = new HorizontalDividerItemDecoration.Builder(mContext).paint(dividerPainter)
                .showLastDivider(true)
                .build();
        mAtlasRecycler.addItemDecoration(horizontalDivider);
        mAtlasRecycler.addItemDecoration(verticalDivider);


        mAtlasAdapter = new NewsAtlasAdapter(mContext);
        mAtlasRecycler.setAdapter(mAtlasAdapter);

        mAtlasAdapter.setListener((itemPosition, itemType, data) -> {
            // The adapter hands back the item's URL as data.
            openDetailPage(data);
        });

        mNoDataTV = view.findViewById(R.id.tv_no_data);
    }

    /**
     * Reads the multi-language JSON from the application context and parses it with Gson. It
     * returns early when the activity, the JSON or its site config is absent.
     */
    @SuppressWarnings("ConstantConditions")
    private void refreshText() {
        MultiLanguageTextResp textVo = null;
        if (getActivity() == null) {
            return;
        }
        String textJson = MultiLanguageUtils.getMultiLanguageJson(getActivity().getApplicationContext());
        if (!TextUtils.isEmpty(textJson)) {
            textVo = new Gson().fromJson(textJson, MultiLanguageTextResp.class);
        }
        TextSiteConfigResp siteConfigVo = (textVo == null ? null : textVo.getSiteConfig());
        if (siteConfigVo == null) {
            return;
        }
    }

    /**
     * 打开文章详情页面
     */
    private void openDetailPage(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        LoadActivity.openFromFragment(this, url);
    }

    /**
     * The request is asynchronous. The reply callbacks touch the views, so this must run only
     * after initView has assigned them.
     */
    private void loadPageNews(int page, int cityId) {
        newsClientFactory.getAtlasNewsList(page, cityId, new HNCallback<PageNewsInfoResp, HNError>() {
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
     * A failure on page 1 refreshes with null, which shows the no-data view. A failure on a later
     * page appends null, which changes nothing, so the items already shown stay and currentPage is
     * not advanced, letting the next gesture retry the same page.
     */
    private void doLoadNewsFail() {
        mLoadLayout.finishLoadMore();
        if (currentPage == 1) {
            load(true, null);
        } else {
            load(false, null);
        }
    }

    /**
     * The first page refreshes the list, so an empty one shows the no-data view; later pages are
     * appended.
     */
    private void doLoadMoreSuccess(PageNewsInfoResp result) {
        // Stopped first, so the spinner ends even when the early return below fires.
        mLoadLayout.finishLoadMore();
        // A reply without a list leaves currentPage and isLoadMore untouched.
        if (result == null || result.getInfoList() == null) {
            return;
        }
        PageInfoResp pageVo = result.getPageInfo();
        // The local shadows the field and keeps the page number the server reported. Example: page
        // 1 of 3 sets the field to 1, isLoadMore becomes true and the field moves to 2, while the
        // local stays 1, so load refreshes. Page 3 of 3 sets isLoadMore false and disables
        // load-more. With no page info, the field's value is kept and no further page is offered.
        int currentPage = pageVo == null ? this.currentPage
                : pageVo.getCurrentPage();
        this.currentPage = currentPage;
        isLoadMore = pageVo != null && currentPage < pageVo.getTotalPage();

        if (isLoadMore) {
            mLoadLayout.setEnableLoadMore(true);
            this.currentPage++;
        } else {
            mLoadLayout.setEnableLoadMore(false);
        }
        // Copies only title, single image URL, image count, comment count and URL into NewsInfo
        // for the adapter.
        List<NewsInfo> newsInfoList = new ArrayList<>();
        for (NewsInfoResp vo : result.getInfoList()) {
            NewsInfo newsInfo = new NewsInfo();
            newsInfo.setTitle(vo.getTitle());
            newsInfo.setImageUrl(vo.getSingleImageUrl());
            newsInfo.setImageNum(vo.getImageNum());
            newsInfo.setCommentNum(vo.getCommentNum());
            newsInfo.setUrl(vo.getUrl());
            newsInfoList.add(newsInfo);
        }
        // Uses the server's page number, not the already incremented field; only page 1 replaces
        // the list.
        load(currentPage == 1, newsInfoList);
    }

    /**
     * An empty or null first page hides the grid and shows the no-data text instead.
     */
    private void refreshNews(List<NewsInfo> newsInfoList) {
        if (newsInfoList == null || newsInfoList.isEmpty()) {
            mNoDataTV.setVisibility(View.VISIBLE);
            mAtlasRecycler.setVisibility(View.GONE);
            return;
        } else {
            mNoDataTV.setVisibility(View.GONE);
            mAtlasRecycler.setVisibility(View.VISIBLE);
        }
        mAtlasAdapter.refresh(newsInfoList);
    }

    /**
     * An empty or null later page leaves the grid as it is.
     */
    private void loadMoreNews(List<NewsInfo> newsInfoList) {
        if (newsInfoList == null || newsInfoList.isEmpty()) {
            return;
        } else {
            mNoDataTV.setVisibility(View.GONE);
            mAtlasRecycler.setVisibility(View.VISIBLE);
        }
        mAtlasAdapter.loadMore(newsInfoList);
    }

    /**
     * isRefresh selects replace versus append; callers pass true only for page 1.
     */
    private void load(boolean isRefresh, List<NewsInfo> newsInfoList) {
        if (isRefresh) {
            refreshNews(newsInfoList);
        } else {
            loadMoreNews(newsInfoList);
        }
    }
}
