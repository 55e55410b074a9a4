/*
 * Lists topic articles followed by one trailing view-more row. refresh copies the articles,
 * appends a null entry for that row and records a map entry for each article position.
 * getItemViewType reports view-more for any position that has no entry. An article click sends
 * NAME_NORMAL_ARTICLE with the article URL, and a view-more click sends NAME_MORE_ARTICLE with an
 * empty string.
 */
package cn.calsaza.uikit.ui.news.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.nativeui.server.resp.NewsSpecificArticleResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.OnClickItemListener;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class NewsMultiSpecificAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final String TAG = NewsMultiSpecificAdapter.class.getSimpleName();

    /**
     * Click codes sent as the listener's second argument; they tell the caller which kind of row
     * was tapped.
     */
    public static final int NAME_NORMAL_ARTICLE = 11;
    public static final int NAME_MORE_ARTICLE = 12;

    public final int VIEW_ARTICLE = 101;
    public final int VIEW_VIEW_MORE = 102;

    private Context mContext;
    private List<NewsSpecificArticleResp> mSpecificList = new ArrayList<>();
    /**
     * Maps position to view type. getItemViewType only checks whether a key is present; the stored
     * value is never read.
     */
    private ArrayMap<Integer, Integer> mSpecificMap = new ArrayMap<>();
    private OnClickItemListener<String> mListener;

    public NewsMultiSpecificAdapter(Context context) {
        // Keeps the application context, so the adapter holds no reference to the context it was
        // given.
        mContext = context.getApplicationContext();
    }

    @Override
    public int getItemViewType(int position) {
        // Any position with no map entry, which is the trailing null row, gets the view-more
        // layout.
        return mSpecificMap.get(position) == null ? VIEW_VIEW_MORE : VIEW_ARTICLE;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (viewType == VIEW_VIEW_MORE) {
            view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_news_more_specific, parent, false);
            return new ViewMoreHolder(view);
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_news_multi_specific, parent, false);
            return new SpecificHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == VIEW_VIEW_MORE) {
            ViewMoreHolder moreHolder = (ViewMoreHolder) holder;
            moreHolder.view.setOnClickListener(view -> {
                if (mListener != null) {
                    mListener.onClickItem(position, NAME_MORE_ARTICLE, "");
                }
            });
        } else {
            SpecificHolder articleHolder = (SpecificHolder) holder;
            NewsSpecificArticleResp resp = mSpecificList.get(position);
            if (resp == null) {
                return;
            }

            // The hierarchy is rebuilt on every bind. The top-left and top-right corners get a 4dp
            // radius converted to pixels, and the bottom corners stay square.
            RoundingParams roundingParams = new RoundingParams();
            float radius = DensityUtil.dip2px(mContext, 4f);
            roundingParams.setCornersRadii(radius, radius, 0, 0);
            GenericDraweeHierarchy draweeHierarchy = GenericDraweeHierarchyBuilder.newInstance(mContext.getResources())
                    .setRoundingParams(roundingParams)
                    .build();
            articleHolder.coverIV.setHierarchy(draweeHierarchy);
            // A null image is turned into an empty string before Uri.parse, so the cover gets an
            // empty URI rather than a null argument.
            articleHolder.coverIV.setImageURI(Uri.parse(resp.getImage() == null ? "" : resp.getImage()));
            articleHolder.titleTV.setText(resp.getTitle());
            articleHolder.typeTV.setText(resp.getSource());

            articleHolder.view.setOnClickListener(view -> {
                if (mListener != null) {
                   mListener.onClickItem(position, NAME_NORMAL_ARTICLE, resp.getUrl());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Includes the trailing null entry, so the count is always one more than the number of
        // articles after a refresh.
        return mSpecificList.size();
    }

    public void setOnClickItemListener(OnClickItemListener<String> listener) {
        mListener = listener;
    }

    /**
     * Example: 3 articles give the list [a, b, c, null] of size 4. Keys 0 to 2 map to
     * VIEW_ARTICLE, and position 3 has no key, so it renders as view-more. An empty input still
     * yields one view-more row.
     */
    public void refresh(List<NewsSpecificArticleResp> lists) {
        mSpecificList.clear();
        mSpecificMap.clear();
        mSpecificList.addAll(lists);
        // the trailing null entry is the "view more" item
        mSpecificList.add(null);
        // The loop stops before the last index, so the null entry gets no key. The put after it
        // uses key size, one past the last position.
        for (int i = 0; i < mSpecificList.size() - 1; i++) {
            mSpecificMap.put(i, VIEW_ARTICLE);
        }
        mSpecificMap.put(mSpecificList.size(), VIEW_VIEW_MORE);
        notifyDataSetChanged();
    }

    class ViewMoreHolder extends RecyclerView.ViewHolder {
        private View view;

        public ViewMoreHolder(View view) {
            super(view);
            this.view = view;
        }
    }

    class SpecificHolder extends RecyclerView.ViewHolder {

        private View view;
        private SimpleDraweeView coverIV;
        private TextView titleTV;
        private TextView typeTV;

        public SpecificHolder(View view) {
            super(view);
            this.view = view;
            coverIV = this.view.findViewById(R.id.iv_cover);
            titleTV = this.view.findViewById(R.id.tv_title);
            typeTV = this.view.findViewById(R.id.tv_type);
        }
    }
}
