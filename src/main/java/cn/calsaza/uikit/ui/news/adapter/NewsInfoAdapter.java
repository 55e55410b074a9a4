package cn.calsaza.uikit.ui.news.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.calsaza.function.util.GlideUtils;
import cn.calsaza.function.util.Logger;
import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.BaseRecyclerAdapter;
import cn.calsaza.uikit.base.OnClickItemListener;
import cn.calsaza.uikit.model.NewsInfo;
import cn.jzvd.JzvdStd;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * RecyclerView adapter for the news feed; the view type of each row is the item's getNewsType()
 * value, and only 10, 11, 22, 23, 24 and 25 have a layout and holder.
 */
public class NewsInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements BaseRecyclerAdapter<NewsInfo> {

    private final String TAG = NewsInfoAdapter.class.getSimpleName();

    private Context mContext;
    /**
     * Owned by the adapter; refresh and loadMore copy entries in, so later changes to the caller's
     * list do not reach the adapter.
     */
    private List<NewsInfo> mNewsList = new ArrayList<>();
    private OnClickItemListener<String> mListener;
    /**
     * Sticky and ad labels start from string resources and are replaced by site config in
     * refreshText, so a rebind shows whichever was set last.
     */
    private String mStickyModel;
    private String mAdModel;

    public NewsInfoAdapter(Context context) {
        mContext = context;
        mStickyModel = context.getString(R.string.sticky);
        mAdModel = context.getString(R.string.ad);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 10:
                view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_news_single_image_ad, parent, false);
                holder = new SingleImageAdNewsHolder(view);
                break;
            case 11:
                view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_news_multi_image_ads, parent, false);
                holder = new MultiImageAdsNewsHolder(view);
                break;
            case 22:
                view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_news_normal_image, parent, false);
                holder = new NormalImageNewsHolder(view);
                break;
            // Type 24 reuses NormalImageNewsHolder with the large-image layout, so that layout
            // must carry the same view ids as the normal-image one.
            case 24:
                view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_news_large_image, parent, false);
                holder = new NormalImageNewsHolder(view);
                break;
            case 25:
                view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_news_video, parent, false);
                holder = new VideoNewsHolder(view);
                break;
            case 23:
                view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_news_multi_image, parent, false);
                holder = new MultiImageNewsHolder(view);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Entries may be null; such a row is left with whatever the recycled holder showed before.
        NewsInfo newsInfo = mNewsList.get(position);
        if (newsInfo == null) {
            return;
        }
        // getItemViewType dereferences the entry itself, so a null entry would already have failed
        // there; the null check only protects this method when called directly.
        int itemViewType = getItemViewType(position);
        switch (itemViewType) {
            case 10:
                SingleImageAdNewsHolder holder1 = (SingleImageAdNewsHolder) holder;
                holder1.adTagTV.setText(mAdModel);
                holder1.titleTV.setText(newsInfo.getTitle());
                // Empty or null image URL hides the image entirely (GONE), collapsing its space in
                // the single-image ad row.
                if (!TextUtils.isEmpty(newsInfo.getImageUrl())) {
                    holder1.adIV.setVisibility(View.VISIBLE);
                    holder1.adIV.setImageURI(Uri.parse(newsInfo.getImageUrl()));
                } else {
                    holder1.adIV.setVisibility(View.GONE);
                }

                // The lambda captures the bind-time position; after loadMore or a refresh without
                // a rebind it may not match the row's current index.
                holder1.view.setOnClickListener(view -> {
                    if (mListener != null) {
                        mListener.onClickItem(position, 0, newsInfo.getUrl());
                    }
                });
                // Declared here only so the variable is in scope for case 11; it is assigned
                // there.
                MultiImageAdsNewsHolder holder2;
                break;
            case 11:
                holder2 = (MultiImageAdsNewsHolder) holder;
                holder2.adTagTV.setText(mAdModel);
                holder2.titleTV.setText(newsInfo.getTitle());
                // getGroupImgList() is used without a null check, so NewsInfo must return a
                // non-null list for multi-image items.
                List<String> ads = newsInfo.getGroupImgList();
                // Slots 1 to 3 map to list indices 0 to 2; a missing or empty URL makes that slot
                // INVISIBLE, not GONE, so the three-image row keeps its spacing. A two-entry list
                // shows two images and a blank third slot.
                if (!ads.isEmpty() && !TextUtils.isEmpty(ads.get(0))) {
                    Logger.i(TAG + ", ad1 url=" + ads.get(0));
                    holder2.ad1IV.setVisibility(View.VISIBLE);
                    holder2.ad1IV.setImageURI(Uri.parse(ads.get(0)));
                } else {
                    holder2.ad1IV.setVisibility(View.INVISIBLE);
                }

                if (!ads.isEmpty() && ads.size() >= 2 && !TextUtils.isEmpty(ads.get(1))) {
                    Logger.i(TAG + ", ad2 url=" + ads.get(1));
                    holder2.ad2IV.setVisibility(View.VISIBLE);
                    holder2.ad2IV.setImageURI(Uri.parse(ads.get(1)));
                } else {
                    holder2.ad2IV.setVisibility(View.INVISIBLE);
                }

                if (!ads.isEmpty() && ads.size() >= 3 && !TextUtils.isEmpty(ads.get(2))) {
                    Logger.i(TAG + ", ad3 url=" + ads.get(2));
                    holder2.ad3IV.setVisibility(View.VISIBLE);
                    holder2.ad3IV.setImageURI(Uri.parse(ads.get(2)));
                } else {
                    holder2.ad3IV.setVisibility(View.INVISIBLE);
                }

                holder2.view.setOnClickListener(view -> {
                    if (mListener != null) {
                        mListener.onClickItem(position, 0, newsInfo.getUrl());
                    }
                });
                break;
            case 22:
                NormalImageNewsHolder holder3 = (NormalImageNewsHolder) holder;
                holder3.stickyTV.setText(mStickyModel);
                holder3.stickyTV.setVisibility(newsInfo.isTop() ? View.VISIBLE : View.GONE);
                // Titles here may carry HTML markup and go through Html.fromHtml; the ad cases set
                // plain text instead.
                holder3.titleTV.setText(Html.fromHtml(newsInfo.getTitle()));
                holder3.typeTV.setText(newsInfo.getType());
                // getViewNum() goes to setText, so it must be text or an int resource id; a plain
                // count int would be looked up as a resource.
                holder3.viewNumTV.setText(newsInfo.getViewNum());
                holder3.publishDateTV.setText(newsInfo.getPublishDate());
                if (!TextUtils.isEmpty(newsInfo.getImageUrl())) {
                    holder3.showIV.setVisibility(View.VISIBLE);
                    holder3.showIV.setImageURI(Uri.parse(newsInfo.getImageUrl()));
                } else {
                    holder3.showIV.setVisibility(View.GONE);
                }

                holder3.view.setOnClickListener(view -> {
                    if (mListener != null) {
                        mListener.onClickItem(position, 0, newsInfo.getUrl());
                    }
                });
                break;
            case 24:
                NormalImageNewsHolder holder5 = (NormalImageNewsHolder) holder;
                holder5.stickyTV.setText(mStickyModel);
                holder5.stickyTV.setVisibility(newsInfo.isTop() ? View.VISIBLE : View.GONE);
                holder5.titleTV.setText(Html.fromHtml(newsInfo.getTitle()));
                holder5.typeTV.setText(newsInfo.getType());
                holder5.viewNumTV.setText(newsInfo.getViewNum());
                holder5.publishDateTV.setText(newsInfo.getPublishDate());
                if (!TextUtils.isEmpty(newsInfo.getImageUrl())) {
                    holder5.showIV.setVisibility(View.VISIBLE);
                    holder5.showIV.setImageURI(Uri.parse(newsInfo.getImageUrl()));
                } else {
                    holder5.showIV.setVisibility(View.GONE);
                }

                holder5.view.setOnClickListener(view -> {
                    if (mListener != null) {
                        mListener.onClickItem(position, 0, newsInfo.getUrl());
                    }
                });
                break;
            case 25:
                VideoNewsHolder holder4 = (VideoNewsHolder) holder;
                holder4.stickyTV.setText(mStickyModel);
                holder4.stickyTV.setVisibility(newsInfo.isTop() ? View.VISIBLE : View.GONE);
                // The player is set up again on every bind because holders are recycled between
                // video rows.
                holder4.videoPlayer.setUp(newsInfo.getVideoUrl(), "", 0);
                // The thumbnail loads through GlideUtils, while other rows load through
                // SimpleDraweeView.setImageURI.
                GlideUtils.load(mContext, newsInfo.getImageUrl(), holder4.videoPlayer.thumbImageView);
                // The start button drawable is reset on every bind, replacing whatever the player
                // set during setUp.
                holder4.videoPlayer.startButton.setImageDrawable(ResourceUtils.getDrawable(mContext, R.drawable.img_news_video_switch));
                holder4.titleTV.setText(Html.fromHtml(newsInfo.getTitle()));
                holder4.typeTV.setText(newsInfo.getType());
                holder4.viewNumTV.setText(newsInfo.getViewNum());
                holder4.publishDateTV.setText(newsInfo.getPublishDate());
                holder4.videoDurationTV.setText(newsInfo.getVideoDuration());

                holder4.view.setOnClickListener(view -> {
                    if (mListener != null) {
                        mListener.onClickItem(position, 0, newsInfo.getUrl());
                    }
                });
                break;
            case 23:
                MultiImageNewsHolder holder6 = (MultiImageNewsHolder) holder;
                holder6.stickyTV.setText(mStickyModel);
                holder6.stickyTV.setVisibility(newsInfo.isTop() ? View.VISIBLE : View.GONE);
                holder6.titleTV.setText(Html.fromHtml(newsInfo.getTitle()));
                holder6.typeTV.setText(newsInfo.getType());
                holder6.viewNumTV.setText(newsInfo.getViewNum());
                holder6.publishDateTV.setText(newsInfo.getPublishDate());
                List<String> imgList = newsInfo.getGroupImgList();
                if (!imgList.isEmpty() && !TextUtils.isEmpty(imgList.get(0))) {
                    holder6.show1IV.setVisibility(View.VISIBLE);
                    holder6.show1IV.setImageURI(Uri.parse(imgList.get(0)));
                } else {
                    holder6.show1IV.setVisibility(View.INVISIBLE);
                }

                // Same three-slot rule as the multi-image ad: index i fills slot i+1, and missing
                // entries leave the slot INVISIBLE.
                if (!imgList.isEmpty() && imgList.size() >= 2 && !TextUtils.isEmpty(imgList.get(1))) {
                    holder6.show2IV.setVisibility(View.VISIBLE);
                    holder6.show2IV.setImageURI(Uri.parse(imgList.get(1)));
                } else {
                    holder6.show2IV.setVisibility(View.INVISIBLE);
                }

                if (!imgList.isEmpty() && imgList.size() >= 3 && !TextUtils.isEmpty(imgList.get(2))) {
                    holder6.show3IV.setVisibility(View.VISIBLE);
                    holder6.show3IV.setImageURI(Uri.parse(imgList.get(2)));
                } else {
                    holder6.show3IV.setVisibility(View.INVISIBLE);
                }

                holder6.view.setOnClickListener(view -> {
                    if (mListener != null) {
                        mListener.onClickItem(position, 0, newsInfo.getUrl());
                    }
                });
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        return mNewsList.get(position).getNewsType();
    }

    @Override
    public int getItemCount() {
        return mNewsList.size();
    }

    /**
     * Replaces the whole list and redraws every row.
     */
    @Override
    public void refresh(List<NewsInfo> lists) {
        mNewsList.clear();
        mNewsList.addAll(lists);
        notifyDataSetChanged();
    }

    /**
     * Map-based refresh from the interface is left empty here and does nothing.
     */
    @Override
    public void refresh(Map<NewsInfo, Boolean> map) {

    }

    /**
     * Appends to the end but still notifies a full data change, so every visible row rebinds.
     */
    public void loadMore(List<NewsInfo> loadLists) {
        mNewsList.addAll(loadLists);
        notifyDataSetChanged();
    }

    /**
     * The new label text reaches rows already on screen through the full rebind that follows.
     */
    @Override
    public void refreshText(TextSiteConfigResp resp) {
        mStickyModel = resp.getTextSticky();
        mAdModel = resp.getTextAd();
        notifyDataSetChanged();
    }

    public void setListener(OnClickItemListener<String> listener) {
        mListener = listener;
    }

    /**
     *  普通单图广告
     */
    class SingleImageAdNewsHolder extends RecyclerView.ViewHolder {
        private View view;
        private TextView titleTV, adTagTV;
        private SimpleDraweeView adIV;

        public SingleImageAdNewsHolder(View view) {
            super(view);
            this.view = view;
            adTagTV = this.view.findViewById(R.id.tv_ad_tag);
            titleTV = this.view.findViewById(R.id.tv_title);
            adIV = this.view.findViewById(R.id.iv_show);
        }
    }


    /**
     * 单图或大图新闻
     */
    class NormalImageNewsHolder extends RecyclerView.ViewHolder {
        private View view;
        private TextView titleTV, stickyTV;
        private TextView typeTV, viewNumTV;
        private TextView publishDateTV;
        private SimpleDraweeView showIV;

        public NormalImageNewsHolder(View view) {
            super(view);
            this.view = view;
            titleTV = this.view.findViewById(R.id.tv_title);
            stickyTV = this.view.findViewById(R.id.tv_sticky);
            typeTV = this.view.findViewById(R.id.tv_type);
            viewNumTV = this.view.findViewById(R.id.tv_view_num);
            publishDateTV = this.view.findViewById(R.id.tv_time);
            showIV = this.view.findViewById(R.id.iv_show);
        }
    }

    /**
     * 视频
     */
    class VideoNewsHolder extends RecyclerView.ViewHolder {
        private View view;
        private TextView titleTV, stickyTV;
        private TextView typeTV, viewNumTV;
        private TextView publishDateTV, videoDurationTV;
        private JzvdStd videoPlayer;

        public VideoNewsHolder(View view) {
            super(view);
            this.view = view;
            titleTV = this.view.findViewById(R.id.tv_title);
            stickyTV = this.view.findViewById(R.id.tv_sticky);
            typeTV = this.view.findViewById(R.id.tv_type);
            viewNumTV = this.view.findViewById(R.id.tv_view_num);
            publishDateTV = this.view.findViewById(R.id.tv_time);
            videoDurationTV = this.view.findViewById(R.id.tv_video_duration);
            videoPlayer = this.view.findViewById(R.id.videoplayer);
        }
    }

    /**
     * 三张小图
     */
    class MultiImageNewsHolder extends RecyclerView.ViewHolder {
        private View view;
        private TextView titleTV, stickyTV;
        private TextView typeTV, viewNumTV;
        private TextView publishDateTV;
        private SimpleDraweeView show1IV;
        private SimpleDraweeView show2IV;
        private SimpleDraweeView show3IV;

        public MultiImageNewsHolder(View view) {
            super(view);
            this.view = view;
            titleTV = this.view.findViewById(R.id.tv_title);
            stickyTV = this.view.findViewById(R.id.tv_sticky);
            typeTV = this.view.findViewById(R.id.tv_type);
            viewNumTV = this.view.findViewById(R.id.tv_view_num);
            publishDateTV = this.view.findViewById(R.id.tv_time);
            show1IV = this.view.findViewById(R.id.iv_show1);
            show2IV = this.view.findViewById(R.id.iv_show2);
            show3IV = this.view.findViewById(R.id.iv_show3);
        }
    }

    /**
     *  普通多图广告
     */
    class MultiImageAdsNewsHolder extends RecyclerView.ViewHolder {
        private View view;
        private TextView titleTV, adTagTV;
        private SimpleDraweeView ad1IV;
        private SimpleDraweeView ad2IV;
        private SimpleDraweeView ad3IV;

        public MultiImageAdsNewsHolder(View view) {
            super(view);
            this.view = view;
            adTagTV = this.view.findViewById(R.id.tv_ad_tag);
            titleTV = this.view.findViewById(R.id.tv_title);
            ad1IV = this.view.findViewById(R.id.iv_show1);
            ad2IV = this.view.findViewById(R.id.iv_show2);
            ad3IV = this.view.findViewById(R.id.iv_show3);
        }
    }
}
