/*
 * Shows one news topic: a title with a leading tag image, a sideways-scrolling strip of its
 * articles, and a view-more text. refreshSpecific copies every topic in the response into a
 * NewsSpecificInfo, but only the first topic's articles, name and url are shown and used for
 * clicks. Clicks on an article, on the adapter's more item, on the view-more text or on the layout
 * itself all reach one OnClickItemListener with type 0. Each click carries either the article
 * value or the topic url. refreshText sets the no-data and view-more labels independently of the
 * data.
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
import cn.calsaza.nativeui.common.widget.VerticalDividerItemDecoration;
import cn.calsaza.nativeui.server.resp.NewsSpecificResp;
import cn.calsaza.nativeui.server.resp.PageNewsSpecificResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.OnClickItemListener;
import cn.calsaza.uikit.model.NewsSpecificInfo;
import cn.calsaza.uikit.ui.news.adapter.NewsMultiSpecificAdapter;

import java.util.ArrayList;
import java.util.List;

public class NewsMultiSpecificLayout extends LinearLayout {

    private Context mContext;
    private MixedContentTextView mTitleTV;
    private RecyclerView mSpecificRecycler;
    private TextView mNoDataTV;
    private TextView mViewMoreTV;
    private NewsMultiSpecificAdapter mSpecificAdapter;
    /**
     * Set through setListener. The click handlers installed in refreshSpecific read this field
     * when a click happens, not when they are installed.
     */
    private OnClickItemListener<String> mListener;

    public NewsMultiSpecificLayout(Context context) {
        this(context, null);
    }

    public NewsMultiSpecificLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewsMultiSpecificLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_news_multi_specific, this);

        mTitleTV = view.findViewById(R.id.tv_specific_title);

        mSpecificRecycler = view.findViewById(R.id.recycler_specific);
        mSpecificRecycler.setNestedScrollingEnabled(false);
        // A horizontal layout manager makes the topic's articles scroll sideways inside the card.
        mSpecificRecycler.setLayoutManager(new FullyLinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        Paint middlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // A 2 dp white divider sits between articles. The start divider uses a separate 10 dp
        // white paint, and showLastDivider(true) asks for a divider after the last item as well.
        middlePaint.setStrokeWidth(DensityUtil.dip2px(mContext, 2));
        middlePaint.setColor(ResourceUtils.getColor(mContext, R.color.color_ffffff));
        Paint startPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        startPaint.setStrokeWidth(DensityUtil.dip2px(mContext, 10));
        startPaint.setColor(ResourceUtils.getColor(mContext, R.color.color_ffffff));
        VerticalDividerItemDecoration decoration = new VerticalDividerItemDecoration.Builder(mContext)
                .paint(middlePaint).startDivider(startPaint).showLastDivider(true).build();
        mSpecificRecycler.addItemDecoration(decoration);

        mSpecificAdapter = new NewsMultiSpecificAdapter(mContext);
        mSpecificRecycler.setAdapter(mSpecificAdapter);

        mNoDataTV = view.findViewById(R.id.tv_no_data);
        mViewMoreTV = view.findViewById(R.id.tv_go_specific);
    }

    /**
     * Only the two label texts change here. The adapter, the title and the click handlers are left
     * untouched, and the config must not be null.
     */
    public void refreshText(TextSiteConfigResp textConfig) {
        mNoDataTV.setText(textConfig.getTextNoData());
        mViewMoreTV.setText(textConfig.getTextGoSpecific());
    }

    public void refreshSpecific(PageNewsSpecificResp pageSpecific) {
        // A null page leaves everything as it was, including any click handlers installed by an
        // earlier refresh.
        if (pageSpecific == null) {
            return;
        }
        // An empty topic list hides the strip and shows the no-data text. The title and click
        // handlers keep whatever the last non-empty refresh set.
        if (pageSpecific.getSpecificRespList() == null || pageSpecific.getSpecificRespList().isEmpty()) {
            mSpecificRecycler.setVisibility(GONE);
            mNoDataTV.setVisibility(VISIBLE);
            return;
        }
        // The click lambdas below capture specificList, so they keep pointing at this refresh's
        // topics until the next non-empty refresh installs new handlers.
        List<NewsSpecificInfo> specificList = new ArrayList<>();
        for (NewsSpecificResp respInfo : pageSpecific.getSpecificRespList()) {
            NewsSpecificInfo specificInfo = new NewsSpecificInfo();
            specificInfo.setTypename(respInfo.getTypename());
            specificInfo.setDescription(respInfo.getDescription());
            specificInfo.setViewNum(respInfo.getViewNum());
            specificInfo.setPublishDate(respInfo.getPublishDate());
            specificInfo.setImage(respInfo.getImage());
            specificInfo.setUrl(respInfo.getUrl());
            // A topic without an article page gets an empty list, so the adapter is not handed
            // null for it.
            if (respInfo.getPageNewsSpecificArticleResp() == null) {
                specificInfo.setMulSpecificItemList(new ArrayList<>());
            } else {
                specificInfo.setMulSpecificItemList(respInfo.getPageNewsSpecificArticleResp().getSpecificArticleRespList());
            }
            specificList.add(specificInfo);
        }
        mSpecificRecycler.setVisibility(VISIBLE);
        mNoDataTV.setVisibility(GONE);
        // The list is non-empty at this point, so index 0 exists. The strip shows that topic's
        // articles, and the title shows its name with the tag drawable in front.
        mSpecificAdapter.refresh(specificList.get(0).getMulSpecificItemList());
        mTitleTV.setStartMixedText(specificList.get(0).getTypename(), ResourceUtils.getDrawable(mContext, R.drawable.img_news_specific_tag));
        // type 11: 点击文章条目, type 12: 点击专题
        mSpecificAdapter.setOnClickItemListener((position, type, value) -> {
            if (mListener != null) {
                // Article clicks pass the adapter's value straight through, and the more item is
                // turned into the topic url. Any other type is ignored, and the type sent onward
                // is 0 in both handled cases.
                if (type == NewsMultiSpecificAdapter.NAME_NORMAL_ARTICLE) {
                    mListener.onClickItem(position, 0, value);
                } else if (type == NewsMultiSpecificAdapter.NAME_MORE_ARTICLE) {
                    mListener.onClickItem(position, 0, specificList.get(0).getUrl());
                }
            }
        });
        // The view-more text and the whole layout send the same thing: position 0, type 0 and the
        // first topic's url.
        mViewMoreTV.setOnClickListener(view -> {
            if (mListener != null) {
                mListener.onClickItem(0, 0, specificList.get(0).getUrl());
            }
        });
        this.setOnClickListener(view -> {
            if (mListener != null) {
                mListener.onClickItem(0, 0, specificList.get(0).getUrl());
            }
        });
    }

    /**
     * The listener can be replaced at any time, because every handler reads mListener on each
     * click.
     */
    public void setListener(OnClickItemListener<String> listener) {
        mListener = listener;
    }
}
