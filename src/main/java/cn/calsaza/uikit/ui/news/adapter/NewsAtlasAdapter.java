/*
 * Shows photo-set news items in a RecyclerView. The owner fills the list through refresh or
 * loadMore. onBindViewHolder copies each NewsInfo's cover, title and two counts into a recycled
 * AtlasHolder. A tap on a row reports the row's position and the item's url to the listener given
 * to setListener.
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

import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.OnClickItemListener;
import cn.calsaza.uikit.model.NewsInfo;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 图集列表: cover, title, image and comment counts; a tap hands on the photo set's url.
 */
public class NewsAtlasAdapter extends RecyclerView.Adapter<NewsAtlasAdapter.AtlasHolder> {
    private Context mContext;
    /**
     * Owned by the adapter. refresh replaces its contents and loadMore appends to it, and every
     * position passed to onBindViewHolder indexes into it.
     */
    private List<NewsInfo> mAtlasList = new ArrayList<>();
    private OnClickItemListener<String> mListener;

    public NewsAtlasAdapter(Context context) {
        mContext = context;
    }

    @NonNull
    @Override
    public AtlasHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AtlasHolder(LayoutInflater.from(mContext).inflate(R.layout.recycler_item_news_atlas, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AtlasHolder holder, int position) {
        NewsInfo atlas = mAtlasList.get(position);
        // A null image url is turned into an empty string, so Uri.parse is never handed null.
        holder.showIV.setImageURI(Uri.parse(atlas.getImageUrl() == null ? "" : atlas.getImageUrl()));
        holder.titleTV.setText(atlas.getTitle());
        // Both counts are passed as format arguments to string resources, so the resource decides
        // how each number is worded.
        holder.imageNumTV.setText(mContext.getString(R.string.news_atlas_image_num, atlas.getImageNum()));
        holder.commentNumTV.setText(mContext.getString(R.string.news_atlas_comment_num, atlas.getCommentNum()));
        holder.itemView.setOnClickListener(view -> {
            if (mListener != null) {
                // The type argument is always 0 here, because a photo-set row has one kind of tap.
                // The listener tells rows apart only by position and url.
                mListener.onClickItem(position, 0, atlas.getUrl());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mAtlasList.size();
    }

    /**
     * Replaces every row with the given list and redraws all of them. An empty list leaves the
     * view empty.
     */
    public void refresh(List<NewsInfo> list) {
        mAtlasList.clear();
        mAtlasList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Appends a page after the current rows. notifyDataSetChanged redraws every row, not only the
     * new ones.
     */
    public void loadMore(List<NewsInfo> list) {
        mAtlasList.addAll(list);
        notifyDataSetChanged();
    }

    public void setListener(OnClickItemListener<String> listener) {
        mListener = listener;
    }

    /**
     * Looks up the row's views once per inflated layout, so binding never repeats findViewById.
     */
    static class AtlasHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView showIV;
        private TextView titleTV, imageNumTV, commentNumTV;

        AtlasHolder(View view) {
            super(view);
            showIV = view.findViewById(R.id.iv_show);
            titleTV = view.findViewById(R.id.tv_title);
            imageNumTV = view.findViewById(R.id.tv_image_num);
            commentNumTV = view.findViewById(R.id.tv_comment_num);
        }
    }
}
