/*
 * Binds media accounts to rows showing a rounded avatar, name, profile text and a follow checkbox.
 * The checkbox labels come from string resources at construction and can be replaced by
 * refreshText, which rebinds every row. Taps are reported to one OnClickItemListener with a type
 * constant: the checkbox sends NAME_MEDIA_ID with the media id, and the row sends NAME_MEDIA_URL
 * with the media URL. Once the caller has handled a follow tap, refreshMediaConcern flips that row
 * between not followed (0) and followed (1). refresh replaces the list and loadMore appends to it.
 */
package cn.calsaza.uikit.ui.news.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.nativeui.server.resp.NewsMediaResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.BaseRecyclerAdapter;
import cn.calsaza.uikit.base.OnClickItemListener;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @Description:媒体列表
 */
public class MediaAdapter extends RecyclerView.Adapter<MediaAdapter.MediaHolder> implements BaseRecyclerAdapter<NewsMediaResp> {
    private final String TAG = MediaAdapter.class.getSimpleName();

    /**
     * Click types passed as the listener's second argument, so one listener can tell a follow tap
     * from a row tap.
     */
    public static final int NAME_MEDIA_ID = 100;
    public static final int NAME_MEDIA_URL = 101;

    private Context mContext;
    private List<NewsMediaResp> mMediaList = new ArrayList<>();
    private OnClickItemListener mListener;

    private String mConcernModel;
    private String mHasConcernModel;

    public MediaAdapter(Context context) {
        // Inflation and resources use the application context; the passed context is only read
        // here in the constructor.
        mContext = context.getApplicationContext();

        // Default labels for the two follow states, used until refreshText supplies site texts.
        mConcernModel = context.getString(R.string.concern);
        mHasConcernModel = context.getString(R.string.has_concern);
    }

    @NonNull
    @Override
    public MediaHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.recycler_item_media, viewGroup, false);
        return new MediaHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MediaHolder mediaHolder, int position) {
        // A null entry returns early, leaving the recycled row with whatever an earlier binding
        // put there.
        NewsMediaResp newsMediaResp = mMediaList.get(position);
        if (newsMediaResp == null) {
            return;
        }

        // Each bind builds a new hierarchy with 7dp rounded corners on all four sides.
        RoundingParams roundingParams = new RoundingParams();
        float roundRadius = DensityUtil.dip2px(mContext, 7);
        roundingParams.setCornersRadii(roundRadius, roundRadius, roundRadius, roundRadius);
        GenericDraweeHierarchy hierarchy = GenericDraweeHierarchyBuilder.newInstance(mContext.getResources())
                .setRoundingParams(roundingParams)
                .build();
        mediaHolder.avatarIV.setHierarchy(hierarchy);
        // A null avatar is replaced before parsing, so Uri.parse never receives null.
        mediaHolder.avatarIV.setImageURI(Uri.parse(newsMediaResp.getAvatar() == null ? "" : newsMediaResp.getAvatar()));
        mediaHolder.nameTV.setText(newsMediaResp.getName());

        mediaHolder.descTV.setText(newsMediaResp.getProfile());

        // Follow type 0 shows an unchecked box with 26dp start padding, 1 a checked centred box
        // with 12dp padding, 2 hides it; any other value matches no case, so the box keeps its
        // recycled state.
        switch (newsMediaResp.getFollowType()) {
            //0为未关注
            case 0:
                mediaHolder.concernCB.setVisibility(View.VISIBLE);
                mediaHolder.concernCB.setChecked(false);
                mediaHolder.concernCB.setGravity(Gravity.CENTER_VERTICAL);
                int startPadding = DensityUtil.dip2px(mContext, 26);
                int endPadding = DensityUtil.dip2px(mContext, 12);
                mediaHolder.concernCB.setPaddingRelative(startPadding, 0, endPadding, 0);
                mediaHolder.concernCB.setText(mConcernModel);
                break;
            //1为已关注
            case 1:
                mediaHolder.concernCB.setVisibility(View.VISIBLE);
                mediaHolder.concernCB.setChecked(true);
                mediaHolder.concernCB.setGravity(Gravity.CENTER);
                int padding = DensityUtil.dip2px(mContext, 12);
                mediaHolder.concernCB.setPaddingRelative(padding, 0, padding, 0);
                mediaHolder.concernCB.setText(mHasConcernModel);
                break;
            //2为不显示关注
            case 2:
                mediaHolder.concernCB.setVisibility(View.GONE);
                break;
        }

        // position is captured at bind time, so the reported index is the one from the last bind
        // of this row.
        mediaHolder.concernCB.setOnClickListener(view -> {
            if (mListener != null){
                mListener.onClickItem(position , NAME_MEDIA_ID , newsMediaResp.getId());
            }
        });

        mediaHolder.view.setOnClickListener(view -> {
            if (mListener != null){
                mListener.onClickItem(position , NAME_MEDIA_URL , newsMediaResp.getUrl());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mMediaList.size();
    }

    @Override
    public void refresh(List<NewsMediaResp> data) {
        mMediaList.clear();
        // data must not be null, since addAll throws NullPointerException on null.
        mMediaList.addAll(data);
        notifyDataSetChanged();
    }

    public void loadMore(List<NewsMediaResp> data) {
        // Appends and rebinds every row rather than only the new range.
        mMediaList.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public void refreshText(TextSiteConfigResp textSiteConfig) {
        // The new labels are used for every row, since the rebind sets each visible checkbox's
        // text again.
        mConcernModel = textSiteConfig.getTextConcern();
        mHasConcernModel = textSiteConfig.getTextHasConcern();
        notifyDataSetChanged();
    }

    @Override
    public void refresh(Map<NewsMediaResp, Boolean> extraData) {

    }

    public void setListener(OnClickItemListener listener) {
        this.mListener = listener;
    }

    /**
     * 刷新关注
     * @param position 当前位置
     * @param mediaId 媒体id
     */
    public void refreshMediaConcern(int position ,String mediaId) {
        // position must be a valid index, or get throws; follow type 2 or any other value is left
        // unchanged and the row is not rebound.
        NewsMediaResp newsMediaResp = mMediaList.get(position);

        int followType = newsMediaResp.getFollowType();
        if(followType == 0){
            newsMediaResp.setFollowType(1);
            notifyItemChanged(position);
        } else if (followType == 1){
            newsMediaResp.setFollowType(0);
            notifyItemChanged(position);
        }
    }

    /**
     * Looks up the row's views once, when the holder is created, so binding does not search the
     * view tree again.
     */
    class MediaHolder extends RecyclerView.ViewHolder {
        private View view;
        private SimpleDraweeView avatarIV;
        private TextView nameTV;
        private TextView descTV;
        private CheckBox concernCB;

        public MediaHolder(View itemView) {
            super(itemView);
            view = itemView;
            avatarIV = this.view.findViewById(R.id.iv_avatar);
            nameTV = this.view.findViewById(R.id.tv_name);
            descTV = this.view.findViewById(R.id.tv_desc);
            concernCB = this.view.findViewById(R.id.cb_concern);
        }
    }
}
