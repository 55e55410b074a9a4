/*
 * Shows NewsInfo items in a RecyclerView and picks one of six item layouts from each item's news
 * type. getItemViewType returns that type, onCreateViewHolder inflates the matching layout into
 * one of five holder classes, and onBindViewHolder fills the holder from the item at the same
 * position. Normal and large images share one holder class. The adapter keeps the item list, the
 * sticky and ad label texts and the click listener. refresh replaces the list, loadMore appends to
 * it and refreshText swaps the labels, and each of them redraws every row.
 */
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

public class NewsInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements BaseRecyclerAdapter<NewsInfo> {

    /**
     * Prefix for the log lines written while multi-image ads are bound.
     */
    private final String TAG = NewsInfoAdapter.class.getSimpleName();

    private Context mContext;
    /**
     * Owned by the adapter: refresh and loadMore copy the caller's elements into it, so adding to
     * or removing from the caller's list later does not change what is shown.
     */
    private List<NewsInfo> mNewsList = new ArrayList<>();
    private OnClickItemListener<String> mListener;
    /**
     * Text of the sticky tag on every non-ad row; it starts as a string resource and refreshText
     * replaces it.
     */
    private String mStickyModel;
    /**
     * Text of the ad tag on both ad layouts; it starts as a string resource and refreshText
     * replaces it.
     */
    private String mAdModel;

    /**
     * Both labels are read from resources here so rows can bind before any server text config is
     * applied.
     */
    public NewsInfoAdapter(Context context) {
        mContext = context;
        mStickyModel = context.getString(R.string.sticky);
        mAdModel = context.getString(R.string.ad);
    }

    /**
     * viewType is the value getItemViewType returned, the item's news type. The large-image layout
     * is wrapped in NormalImageNewsHolder, so that layout must contain every view id that holder
     * looks up. A new news type needs a case here, a case in onBindViewHolder and a holder whose
     * lookups match its layout.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case NewsInfo.TYPE_SINGLE_IMAGE_AD:
                view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_news_single_image_ad, parent, false);
                holder = new SingleImageAdNewsHolder(view);
                break;
            case NewsInfo.TYPE_MULTI_IMAGE_AD:
                view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_news_multi_image_ads, parent, false);
                holder = new MultiImageAdsNewsHolder(view);
                break;
            case NewsInfo.TYPE_NORMAL_IMAGE:
                view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_news_normal_image, parent, false);
                holder = new NormalImageNewsHolder(view);
                break;
            case NewsInfo.TYPE_LARGE_IMAGE:
                view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_news_large_image, parent, false);
                holder = new NormalImageNewsHolder(view);
                break;
            case NewsInfo.TYPE_VIDEO:
                view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_news_video, parent, false);
                holder = new VideoNewsHolder(view);
                break;
            case NewsInfo.TYPE_MULTI_IMAGE:
                view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_news_multi_image, parent, false);
                holder = new MultiImageNewsHolder(view);
                break;
        }
        return holder;
    }

    /**
     * The type is read again with getItemViewType so each cast below matches the holder class that
     * onCreateViewHolder built for the same type.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        NewsInfo newsInfo = mNewsList.get(position);
        // A null item returns early, and a recycled holder then keeps the views from its previous
        // bind.
        if (newsInfo == null) {
            return;
        }
        int itemViewType = getItemViewType(position);
        switch (itemViewType) {
            case NewsInfo.TYPE_SINGLE_IMAGE_AD:
                SingleImageAdNewsHolder singleAdHolder = (SingleImageAdNewsHolder) holder;
                singleAdHolder.adTagTV.setText(mAdModel);
                singleAdHolder.titleTV.setText(newsInfo.getTitle());
                // TextUtils.isEmpty is true for null as well as for "", so a missing URL hides the
                // image with GONE and lets the title take its space.
                if (!TextUtils.isEmpty(newsInfo.getImageUrl())) {
                    singleAdHolder.adIV.setVisibility(View.VISIBLE);
                    singleAdHolder.adIV.setImageURI(Uri.parse(newsInfo.getImageUrl()));
                } else {
                    singleAdHolder.adIV.setVisibility(View.GONE);
                }

                // The listener is set again on every bind and captures this bind's position and
                // item. It sends 0 as the second argument and the item's URL as the third.
                singleAdHolder.view.setOnClickListener(view -> {
                    if (mListener != null) {
                        mListener.onClickItem(position, 0, newsInfo.getUrl());
                    }
                });
                // Declared here but first assigned in the next case. A switch body is one scope in
                // Java, so the name is visible there. Jumping to that case skips this line, which
                // is why it assigns the variable before use.
                MultiImageAdsNewsHolder multiAdHolder;
                break;
            case NewsInfo.TYPE_MULTI_IMAGE_AD:
                multiAdHolder = (MultiImageAdsNewsHolder) holder;
                multiAdHolder.adTagTV.setText(mAdModel);
                multiAdHolder.titleTV.setText(newsInfo.getTitle());
                // Up to three images come from the group list, and each slot is checked on its
                // own. For example, ["a", "", "c"] shows slot 1 and slot 3 and leaves slot 2
                // INVISIBLE. A one-element list leaves slots 2 and 3 INVISIBLE. INVISIBLE keeps
                // the slot's space so the other images do not shift.
                List<String> ads = newsInfo.getGroupImgList();
                if (!ads.isEmpty() && !TextUtils.isEmpty(ads.get(0))) {
                    Logger.i(TAG + ", ad1 url=" + ads.get(0));
                    multiAdHolder.ad1IV.setVisibility(View.VISIBLE);
                    multiAdHolder.ad1IV.setImageURI(Uri.parse(ads.get(0)));
                } else {
                    multiAdHolder.ad1IV.setVisibility(View.INVISIBLE);
                }

                // The size check runs before get(1), so a shorter list falls to the else branch
                // instead of throwing IndexOutOfBoundsException.
                if (!ads.isEmpty() && ads.size() >= 2 && !TextUtils.isEmpty(ads.get(1))) {
                    Logger.i(TAG + ", ad2 url=" + ads.get(1));
                    multiAdHolder.ad2IV.setVisibility(View.VISIBLE);
                    multiAdHolder.ad2IV.setImageURI(Uri.parse(ads.get(1)));
                } else {
                    multiAdHolder.ad2IV.setVisibility(View.INVISIBLE);
                }

                // Same rule for the third slot: the list needs at least three elements before
                // get(2) is read.
                if (!ads.isEmpty() && ads.size() >= 3 && !TextUtils.isEmpty(ads.get(2))) {
                    Logger.i(TAG + ", ad3 url=" + ads.get(2));
                    multiAdHolder.ad3IV.setVisibility(View.VISIBLE);
                    multiAdHolder.ad3IV.setImageURI(Uri.parse(ads.get(2)));
                } else {
                    multiAdHolder.ad3IV.setVisibility(View.INVISIBLE);
                }

                multiAdHolder.view.setOnClickListener(view -> {
                    if (mListener != null) {
                        mListener.onClickItem(position, 0, newsInfo.getUrl());
                    }
                });
                break;
            // Non-ad titles go through Html.fromHtml, so markup in a title renders as styled text;
            // ad titles are set as plain strings.
            case NewsInfo.TYPE_NORMAL_IMAGE:
                NormalImageNewsHolder normalHolder = (NormalImageNewsHolder) holder;
                normalHolder.stickyTV.setText(mStickyModel);
                // Visibility is set in both directions on every bind because a recycled holder may
                // still show the tag from a sticky item.
                normalHolder.stickyTV.setVisibility(newsInfo.isTop() ? View.VISIBLE : View.GONE);
                normalHolder.titleTV.setText(Html.fromHtml(newsInfo.getTitle()));
                normalHolder.typeTV.setText(newsInfo.getType());
                normalHolder.viewNumTV.setText(newsInfo.getViewNum());
                normalHolder.publishDateTV.setText(newsInfo.getPublishDate());
                if (!TextUtils.isEmpty(newsInfo.getImageUrl())) {
                    normalHolder.showIV.setVisibility(View.VISIBLE);
                    normalHolder.showIV.setImageURI(Uri.parse(newsInfo.getImageUrl()));
                } else {
                    normalHolder.showIV.setVisibility(View.GONE);
                }

                normalHolder.view.setOnClickListener(view -> {
                    if (mListener != null) {
                        mListener.onClickItem(position, 0, newsInfo.getUrl());
                    }
                });
                break;
            // Binds exactly as the normal-image case does; only the inflated layout differs.
            case NewsInfo.TYPE_LARGE_IMAGE:
                NormalImageNewsHolder largeHolder = (NormalImageNewsHolder) holder;
                largeHolder.stickyTV.setText(mStickyModel);
                largeHolder.stickyTV.setVisibility(newsInfo.isTop() ? View.VISIBLE : View.GONE);
                largeHolder.titleTV.setText(Html.fromHtml(newsInfo.getTitle()));
                largeHolder.typeTV.setText(newsInfo.getType());
                largeHolder.viewNumTV.setText(newsInfo.getViewNum());
                largeHolder.publishDateTV.setText(newsInfo.getPublishDate());
                if (!TextUtils.isEmpty(newsInfo.getImageUrl())) {
                    largeHolder.showIV.setVisibility(View.VISIBLE);
                    largeHolder.showIV.setImageURI(Uri.parse(newsInfo.getImageUrl()));
                } else {
                    largeHolder.showIV.setVisibility(View.GONE);
                }

                largeHolder.view.setOnClickListener(view -> {
                    if (mListener != null) {
                        mListener.onClickItem(position, 0, newsInfo.getUrl());
                    }
                });
                break;
            case NewsInfo.TYPE_VIDEO:
                VideoNewsHolder videoHolder = (VideoNewsHolder) holder;
                videoHolder.stickyTV.setText(mStickyModel);
                videoHolder.stickyTV.setVisibility(newsInfo.isTop() ? View.VISIBLE : View.GONE);
                // The player gets the item's video URL with an empty title. GlideUtils then loads
                // the item's image into the player's own thumbnail view, and the start button's
                // image is replaced on each bind.
                videoHolder.videoPlayer.setUp(newsInfo.getVideoUrl(), "", 0);
                GlideUtils.load(mContext, newsInfo.getImageUrl(), videoHolder.videoPlayer.thumbImageView);
                videoHolder.videoPlayer.startButton.setImageDrawable(ResourceUtils.getDrawable(mContext, R.drawable.img_news_video_switch));
                videoHolder.titleTV.setText(Html.fromHtml(newsInfo.getTitle()));
                videoHolder.typeTV.setText(newsInfo.getType());
                videoHolder.viewNumTV.setText(newsInfo.getViewNum());
                videoHolder.publishDateTV.setText(newsInfo.getPublishDate());
                // Only this layout shows a duration, taken from the item as a ready-made string.
                videoHolder.videoDurationTV.setText(newsInfo.getVideoDuration());

                videoHolder.view.setOnClickListener(view -> {
                    if (mListener != null) {
                        mListener.onClickItem(position, 0, newsInfo.getUrl());
                    }
                });
                break;
            case NewsInfo.TYPE_MULTI_IMAGE:
                MultiImageNewsHolder multiImageHolder = (MultiImageNewsHolder) holder;
                multiImageHolder.stickyTV.setText(mStickyModel);
                multiImageHolder.stickyTV.setVisibility(newsInfo.isTop() ? View.VISIBLE : View.GONE);
                multiImageHolder.titleTV.setText(Html.fromHtml(newsInfo.getTitle()));
                multiImageHolder.typeTV.setText(newsInfo.getType());
                multiImageHolder.viewNumTV.setText(newsInfo.getViewNum());
                multiImageHolder.publishDateTV.setText(newsInfo.getPublishDate());
                // Same three-slot rule as the multi-image ad case, without the URL logging.
                List<String> imgList = newsInfo.getGroupImgList();
                if (!imgList.isEmpty() && !TextUtils.isEmpty(imgList.get(0))) {
                    multiImageHolder.show1IV.setVisibility(View.VISIBLE);
                    multiImageHolder.show1IV.setImageURI(Uri.parse(imgList.get(0)));
                } else {
                    multiImageHolder.show1IV.setVisibility(View.INVISIBLE);
                }

                if (!imgList.isEmpty() && imgList.size() >= 2 && !TextUtils.isEmpty(imgList.get(1))) {
                    multiImageHolder.show2IV.setVisibility(View.VISIBLE);
                    multiImageHolder.show2IV.setImageURI(Uri.parse(imgList.get(1)));
                } else {
                    multiImageHolder.show2IV.setVisibility(View.INVISIBLE);
                }

                if (!imgList.isEmpty() && imgList.size() >= 3 && !TextUtils.isEmpty(imgList.get(2))) {
                    multiImageHolder.show3IV.setVisibility(View.VISIBLE);
                    multiImageHolder.show3IV.setImageURI(Uri.parse(imgList.get(2)));
                } else {
                    multiImageHolder.show3IV.setVisibility(View.INVISIBLE);
                }

                multiImageHolder.view.setOnClickListener(view -> {
                    if (mListener != null) {
                        mListener.onClickItem(position, 0, newsInfo.getUrl());
                    }
                });
                break;
        }
    }

    /**
     * Returns the item's news type unchanged. It must be one of the six TYPE_ constants that
     * onCreateViewHolder handles.
     */
    @Override
    public int getItemViewType(int position) {
        return mNewsList.get(position).getNewsType();
    }

    @Override
    public int getItemCount() {
        return mNewsList.size();
    }

    /**
     * The list is cleared first so the previous contents are dropped, not merged.
     * notifyDataSetChanged then rebinds every visible row.
     */
    @Override
    public void refresh(List<NewsInfo> lists) {
        mNewsList.clear();
        mNewsList.addAll(lists);
        notifyDataSetChanged();
    }

    @Override
    public void refresh(Map<NewsInfo, Boolean> map) {

    }

    /**
     * New items go after the existing ones. The whole list is redrawn, not only the appended
     * range.
     */
    public void loadMore(List<NewsInfo> loadLists) {
        mNewsList.addAll(loadLists);
        notifyDataSetChanged();
    }

    /**
     * Server-supplied labels replace the resource strings. The redraw makes already-bound rows
     * show the new labels when they are bound again.
     */
    @Override
    public void refreshText(TextSiteConfigResp resp) {
        mStickyModel = resp.getTextSticky();
        mAdModel = resp.getTextAd();
        notifyDataSetChanged();
    }

    /**
     * Click lambdas read mListener when a click happens, not when the row is bound, so setting or
     * clearing the listener later also affects rows already on screen.
     */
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

        /**
         * Views are looked up once when the holder is created, so binds only set content.
         */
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

        /**
         * In both the normal and the large layout, showIV is the single image, found under the
         * same id.
         */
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

        /**
         * videoPlayer is looked up like the text views. onBindViewHolder then uses its thumbnail
         * and start button directly.
         */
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

        /**
         * The three image slots map in order to iv_show1 through iv_show3, matching group-list
         * indexes 0 to 2.
         */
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

        /**
         * Uses the same iv_show1 to iv_show3 ids as the multi-image news holder, filled from the
         * same three group-list indexes.
         */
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
