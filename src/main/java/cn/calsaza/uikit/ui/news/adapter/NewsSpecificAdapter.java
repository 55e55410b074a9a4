/*
 * Lists topics, each row holding a horizontal nested list of its articles drawn by
 * NewsMultiSpecificAdapter. Every tap, on the row or in the nested list, goes through onClick to
 * one listener with type 0 and a url. A nested item of type NAME_NORMAL_ARTICLE gives its own url,
 * while any other nested item and the row itself give the topic's url. The "view more" label
 * starts from a string resource, and refreshText can replace it at runtime, which rebinds all
 * rows.
 */
package cn.calsaza.uikit.ui.news.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.BaseRecyclerAdapter;
import cn.calsaza.uikit.base.OnClickItemListener;
import cn.calsaza.uikit.model.NewsSpecificInfo;
import cn.calsaza.uikit.ui.widget.FullyLinearLayoutManager;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 专题列表: each topic with its cover, texts and its articles in a row; a tap on the topic or its
 * "view more" gives the topic's url, a tap on an article the article's.
 */
public class NewsSpecificAdapter extends RecyclerView.Adapter<NewsSpecificAdapter.SpecificHolder> implements BaseRecyclerAdapter<NewsSpecificInfo> {

    private Context mContext;
    private List<NewsSpecificInfo> mSpecificList = new ArrayList<>();
    private OnClickItemListener<String> mListener;
    /**
     * The "view more" label is read at bind time, so a new value from refreshText reaches every
     * row on the next redraw.
     */
    private String mGoSpecificModel;

    public NewsSpecificAdapter(Context context) {
        // Only the application context is stored, and it is handed on to the nested adapters and
        // layout managers. The label itself is read once here from the given context.
        mContext = context.getApplicationContext();
        mGoSpecificModel = context.getString(R.string.news_go_specific);
    }

    @NonNull
    @Override
    public SpecificHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_news_specific, parent, false);
        return new SpecificHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SpecificHolder holder, int position) {
        NewsSpecificInfo info = mSpecificList.get(position);
        holder.coverIV.setImageURI(Uri.parse(info.getImage() == null ? "" : info.getImage()));
        holder.titleTV.setText(info.getTypename());
        holder.descTV.setText(info.getDescription());
        holder.goSpecificTV.setText(mGoSpecificModel);
        // The holder's nested adapter is reused across rows, so this call replaces the previous
        // topic's articles with this topic's.
        holder.articleAdapter.refresh(info.getMulSpecificItemList());
        // The listener is set again on each bind so it captures this row's position and info. The
        // nested article position is dropped, and the outer listener receives the topic's position
        // instead.
        holder.articleAdapter.setOnClickItemListener((articlePosition, type, url) -> onClick(position,
                type == NewsMultiSpecificAdapter.NAME_NORMAL_ARTICLE ? url : info.getUrl()));
        holder.view.setOnClickListener(v -> onClick(position, info.getUrl()));
    }

    /**
     * Single route to the outer listener. The type is always 0, so callers learn only the topic's
     * position and which url to open.
     */
    private void onClick(int position, String url) {
        if (mListener != null) {
            mListener.onClickItem(position, 0, url);
        }
    }

    @Override
    public int getItemCount() {
        return mSpecificList.size();
    }

    @Override
    public void refresh(List<NewsSpecificInfo> data) {
        mSpecificList.clear();
        mSpecificList.addAll(data);
        notifyDataSetChanged();
    }

    public void loadMore(List<NewsSpecificInfo> data) {
        mSpecificList.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public void refresh(Map<NewsSpecificInfo, Boolean> data) {
    }

    /**
     * Takes the label from the server's text config and redraws every row, so each goSpecificTV
     * picks it up.
     */
    @Override
    public void refreshText(TextSiteConfigResp textSiteConfig) {
        mGoSpecificModel = textSiteConfig.getTextGoSpecific();
        notifyDataSetChanged();
    }

    public void setOnClickItemListener(OnClickItemListener<String> listener) {
        mListener = listener;
    }

    /**
     * Not static, because the constructor reads the adapter's mContext for the nested list's
     * layout manager and adapter.
     */
    class SpecificHolder extends RecyclerView.ViewHolder {
        private View view;
        private SimpleDraweeView coverIV;
        private TextView titleTV;
        private TextView descTV;
        private TextView goSpecificTV;
        private NewsMultiSpecificAdapter articleAdapter;

        SpecificHolder(View view) {
            super(view);
            this.view = view;
            coverIV = view.findViewById(R.id.iv_cover);
            titleTV = view.findViewById(R.id.tv_title);
            descTV = view.findViewById(R.id.tv_desc);
            goSpecificTV = view.findViewById(R.id.tv_go_specific);
            RecyclerView articleRecycler = view.findViewById(R.id.recycler_articles);
            // Nested scrolling is turned off, so the horizontal article list takes no part in the
            // outer list's scrolling.
            articleRecycler.setNestedScrollingEnabled(false);
            articleRecycler.setLayoutManager(new FullyLinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
            // Each holder creates one nested adapter and keeps it for its lifetime, and
            // onBindViewHolder only refreshes its data.
            articleAdapter = new NewsMultiSpecificAdapter(mContext);
            articleRecycler.setAdapter(articleAdapter);
        }
    }
}
