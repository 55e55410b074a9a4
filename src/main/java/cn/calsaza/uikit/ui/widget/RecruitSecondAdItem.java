/*
 * Represents one ad cell made of a title and an image. refreshAd fills both from an ImageAdResp,
 * loading the image through GlideUtils with a rectangle placeholder. A null argument is ignored,
 * so the cell keeps its earlier content.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calsaza.function.util.GlideUtils;
import cn.calsaza.nativeui.server.resp.ImageAdResp;
import cn.calsaza.uikit.R;

/**
 * 招聘二级广告显示
 */
public class RecruitSecondAdItem extends LinearLayout {

    private Context mContext;

    private TextView mAdTV;
    private ImageView mAdIV;

    public RecruitSecondAdItem(Context context) {
        this(context, null);
    }

    public RecruitSecondAdItem(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecruitSecondAdItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Both the inflation below and the Glide image loads use this application context instead
        // of the context passed in.
        mContext = context.getApplicationContext();
        initView();
    }

    private void initView() {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.view_recruit_second_ad_item, this);

        mAdTV = inflate.findViewById(R.id.tv_ad);
        mAdIV = inflate.findViewById(R.id.iv_ad);
    }

    public void refreshAd(ImageAdResp adData) {
        // Null data returns before any view is touched, so a cell fed null keeps the title and
        // image it showed before.
        if (adData == null) {
            return;
        }

        mAdTV.setText(adData.getTitle());
        GlideUtils.load(mContext, adData.getImgUrl(), R.drawable.shape_holder_home_rect, mAdIV);
    }

}
