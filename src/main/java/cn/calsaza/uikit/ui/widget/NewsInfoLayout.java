/*
 * Shows a vertical list of news items separated by a one-dp light grey line, or a no-data text in
 * its place, and passes the url of a clicked item to an outside listener. Callers hand each page
 * of data to load, which either refreshes the list or appends to it. An empty first page swaps the
 * list for the no-data text, while an empty later page changes nothing. The class also stores a
 * page number and a load-more flag that callers read and update, and resetLoad sets them back to
 * page 1 and false.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.nativeui.common.widget.HorizontalDividerItemDecoration;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.NewsInfo;
import cn.calsaza.uikit.ui.news.adapter.NewsInfoAdapter;

import java.util.List;

public class NewsInfoLayout extends LinearLayout{

    private Context mContext;
    private RecyclerView mRecommendNewsRecycler;
    private TextView mNoDataTV;
    private NewsInfoAdapter mRecommendNewsAdapter;
    private NewsInfoLayout.OnClickNewsListener mListener;

    /**
     * Page counter kept for the caller. It starts at 1 and changes only through setCurrentPage and
     * resetLoad.
     */
    private int currentPage = 1;
    /**
     * Flag kept for the caller. This class never reads it itself.
     */
    private boolean loadMore = false;


    public NewsInfoLayout(Context context) {
        this(context, null);
    }

    public NewsInfoLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewsInfoLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_news_info, this);

        mRecommendNewsRecycler = view.findViewById(R.id.recycler_news);
        // Nested scrolling is turned off, so the list does not dispatch nested scroll to an
        // enclosing scrolling parent.
        mRecommendNewsRecycler.setNestedScrollingEnabled(false);
        mRecommendNewsRecycler.setLayoutManager(new FullyLinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The divider is 1 dp converted to pixels, so its thickness stays visually the same on
        // screens of any density.
        dividerPaint.setStrokeWidth(DensityUtil.dip2px(mContext, 1));
        dividerPaint.setColor(ResourceUtils.getColor(mContext, R.color.color_e8e8e8));
        HorizontalDividerItemDecoration decoration = new HorizontalDividerItemDecoration.Builder(mContext).paint(dividerPaint).build();
        mRecommendNewsRecycler.addItemDecoration(decoration);

        mRecommendNewsAdapter = new NewsInfoAdapter(mContext);
        mRecommendNewsRecycler.setAdapter(mRecommendNewsAdapter);

        // Only the news url reaches the outer listener; position and type from the adapter are
        // dropped.
        mRecommendNewsAdapter.setListener((position, type, url) -> {
            if (mListener != null) {
                mListener.onClickNews(url);
            }
        });

        mNoDataTV = view.findViewById(R.id.tv_no_data);
    }

    /**
     * The config must not be null, because getTextNoData is called on it directly. The same config
     * is then handed to the adapter for its own texts.
     */
    public void refreshText(TextSiteConfigResp textConfig) {
        mNoDataTV.setText(textConfig.getTextNoData());
        mRecommendNewsAdapter.refreshText(textConfig);
    }

    /**
     * 刷新或加载最新的新闻列表
     */
    private void refreshNews(List<NewsInfo> newsList) {
        // A null or empty refresh result hides the list and shows the no-data text. The adapter is
        // not called, so it keeps its previous items.
        if (newsList == null || newsList.isEmpty()) {
            mNoDataTV.setVisibility(VISIBLE);
            mRecommendNewsRecycler.setVisibility(GONE);
            return;
        }
        mNoDataTV.setVisibility(GONE);
        mRecommendNewsRecycler.setVisibility(VISIBLE);
        mRecommendNewsAdapter.refresh(newsList);
    }

    /**
     * 加载更多新闻
     */
    private void loadMoreNews(List<NewsInfo> newsList) {
        // Unlike a refresh, an empty next page returns without touching visibility, so the items
        // already on screen stay visible.
        if (newsList == null || newsList.isEmpty()) {
            return;
        }
        // Visibility is set again because a load-more can follow a refresh that switched to the
        // no-data text.
        mNoDataTV.setVisibility(GONE);
        mRecommendNewsRecycler.setVisibility(VISIBLE);
        mRecommendNewsAdapter.loadMore(newsList);
    }

    /**
     * Single entry point for list data. With isRefresh true the list goes to refreshNews,
     * otherwise to loadMoreNews; for example, load(false, emptyList) leaves the view unchanged.
     */
    public void load(boolean isRefresh, List<NewsInfo> newsList) {
        if (isRefresh) {
            refreshNews(newsList);
        } else {
            loadMoreNews(newsList);
        }
    }

    /**
     * The adapter callback reads mListener at click time, so the listener can be set before or
     * after data arrives. Clicks are ignored while it is null.
     */
    public void setListener(NewsInfoLayout.OnClickNewsListener listener) {
        mListener = listener;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public boolean isLoadMore() {
        return loadMore;
    }

    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
    }

    /**
     * 刷新page重置
     */
    public void resetLoad() {
        // Resets paging to the first page without changing the list on screen.
        currentPage = 1;
        loadMore = false;
    }

    /**
     * Receives only the url of the clicked news item.
     */
    public interface OnClickNewsListener {
        void onClickNews(String url);
    }
}
