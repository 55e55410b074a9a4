/*
 * Lists short videos in a RecyclerView and lets each one be liked. Rows are bound from mVideoList,
 * which refresh replaces and loadMore extends. A tap on the like count reports TYPE_UP with the
 * video's id, and any other tap on the row reports TYPE_DETAIL with its url. Once the owner's like
 * request succeeds, it calls refreshShortVideoUp with the same position, so the stored flag and
 * count flip and only that row is rebound.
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

import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.OnClickItemListener;
import cn.calsaza.uikit.model.NewsInfo;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 短视频列表: cover, title, uploader and likes. A tap on the likes hands on the video's id
 * (TYPE_UP), a tap elsewhere its url (TYPE_DETAIL).
 */
public class NewsShortVideoAdapter extends RecyclerView.Adapter<NewsShortVideoAdapter.ShortVideoHolder> {
    /**
     * Type codes passed to onClickItem, so a single listener can tell a like tap, which carries an
     * id, from a detail tap, which carries a url.
     */
    public static final int TYPE_UP = 101;
    public static final int TYPE_DETAIL = 102;

    private Context mContext;
    private List<NewsInfo> mVideoList = new ArrayList<>();
    private OnClickItemListener<String> mListener;

    public NewsShortVideoAdapter(Context context) {
        mContext = context;
    }

    @NonNull
    @Override
    public ShortVideoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ShortVideoHolder(LayoutInflater.from(mContext).inflate(R.layout.recycler_item_news_short_video, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ShortVideoHolder holder, int position) {
        NewsInfo video = mVideoList.get(position);
        // Null cover and avatar urls both become an empty string, so Uri.parse is never handed
        // null.
        holder.showIV.setImageURI(Uri.parse(video.getImageUrl() == null ? "" : video.getImageUrl()));
        holder.avatarIV.setImageURI(Uri.parse(video.getUploaderAvatar() == null ? "" : video.getUploaderAvatar()));
        holder.titleTV.setText(video.getTitle());
        holder.uploaderTV.setText(video.getUploader());
        // The count is shown as its plain number, with no formatting.
        holder.upTV.setText(String.valueOf(video.getUpNum()));
        // liked: the site's colour, else grey
        holder.upTV.setTextColor(ResourceUtils.getColor(mContext, video.isUp() ? R.color.colorPrimary : R.color.color_999999));
        // upTV has its own click listener, so a tap on it is handled there and does not also fire
        // the row's detail listener.
        holder.upTV.setOnClickListener(view -> {
            if (mListener != null) {
                mListener.onClickItem(position, TYPE_UP, video.getId());
            }
        });
        holder.itemView.setOnClickListener(view -> {
            if (mListener != null) {
                mListener.onClickItem(position, TYPE_DETAIL, video.getUrl());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mVideoList.size();
    }

    public void refresh(List<NewsInfo> list) {
        mVideoList.clear();
        mVideoList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Appends the next page after the current rows and redraws every row.
     */
    public void loadMore(List<NewsInfo> list) {
        mVideoList.addAll(list);
        notifyDataSetChanged();
    }

    public void setListener(OnClickItemListener<String> listener) {
        mListener = listener;
    }

    /**
     * The server has taken the like (or its undoing): flips the row's state and count.
     */
    public void refreshShortVideoUp(int position) {
        // Worked example: a video not liked with 5 likes becomes liked with 6, and a second call
        // turns it back to not liked with 5. The flag is flipped first, so the sign of the change
        // follows the new state. The position must still index the same video; if the list shrank
        // in between, get throws IndexOutOfBoundsException.
        NewsInfo video = mVideoList.get(position);
        video.setUp(!video.isUp());
        video.setUpNum(video.getUpNum() + (video.isUp() ? 1 : -1));
        // Rebinds only this row, which reads isUp and getUpNum again to set the count and its
        // colour.
        notifyItemChanged(position);
    }

    static class ShortVideoHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView showIV, avatarIV;
        private TextView titleTV, uploaderTV, upTV;

        ShortVideoHolder(View view) {
            super(view);
            showIV = view.findViewById(R.id.iv_show);
            avatarIV = view.findViewById(R.id.iv_avatar);
            titleTV = view.findViewById(R.id.tv_title);
            uploaderTV = view.findViewById(R.id.tv_uploader);
            upTV = view.findViewById(R.id.tv_up);
        }
    }
}
