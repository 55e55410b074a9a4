/*
 * Inflates a grid of five RecruitSecondAdItem slots and two banner images, fills them from server
 * ad lists, and forwards taps to one OnClickAdListener. Callers construct the view, register the
 * listener, and call refreshFuncAd and refreshBanner. The order of those calls does not matter,
 * because each click lambda reads mListener at tap time. When a list holds fewer entries than
 * there are slots, the extra slots keep their earlier content, but a tap on such a slot still
 * reports an empty link.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cn.calsaza.nativeui.server.resp.ImageAdResp;
import cn.calsaza.uikit.R;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 招聘顶部广告位布局
 */
public class RecruitAdsLayout extends LinearLayout {

    private Context mContext;

    // 广告图
    private RecruitSecondAdItem funcAd1, funcAd2, funcAd3, funcAd4, funcAd5;
    // banner位 1，2
    private SimpleDraweeView bannerIV1, bannerIV2;

    /**
     * Each click lambda reads this field when the tap happens, not when the lambda is built, so
     * setting it after a refresh still takes effect. While it is null, taps are ignored.
     */
    private OnClickAdListener mListener;

    public RecruitAdsLayout(Context context) {
        this(context, null);
    }

    public RecruitAdsLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecruitAdsLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mContext = context;
        initView();
    }

    private void initView() {
        // Because this is passed as the root, the inflated children attach to this LinearLayout
        // and the call returns this. The findViewById lookups below therefore search those
        // children.
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.layout_recruit_func, this);

        funcAd1 = inflate.findViewById(R.id.view_ad1);
        funcAd2 = inflate.findViewById(R.id.view_ad2);
        funcAd3 = inflate.findViewById(R.id.view_ad3);
        funcAd4 = inflate.findViewById(R.id.view_ad4);
        funcAd5 = inflate.findViewById(R.id.view_ad5);
        bannerIV1 = inflate.findViewById(R.id.iv_banner1);
        bannerIV2 = inflate.findViewById(R.id.iv_banner2);
    }

    /**
     * 设置广告数据
     */
    public void refreshFuncAd(List<ImageAdResp> resultList) {
        // A null or empty list leaves all five slots as they were, including their old click
        // listeners.
        if (resultList == null || resultList.isEmpty()) {
            return;
        }

        // The size is used both to choose each slot's data and, inside the click lambdas, to avoid
        // calling get() past the end. With three ads, for example, slots 4 and 5 receive null and
        // report "" when tapped.
        int adSize = resultList.size();

        // Index 0 exists after the empty check, but the element may itself be null. In that case
        // refreshAd returns without changing the slot, and a tap sends "".
        funcAd1.refreshAd(resultList.get(0));
        funcAd1.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onClickLink(resultList.get(0) == null ? "" : resultList.get(0).getLink());
            }
        });

        // A slot past the end of the list receives null, so refreshAd leaves its title and image
        // untouched while the new click listener still fires with an empty string.
        funcAd2.refreshAd(adSize > 1 ? resultList.get(1) : null);
        funcAd2.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onClickLink(adSize <= 1 || resultList.get(1) == null ? "" : resultList.get(1).getLink());
            }
        });

        funcAd3.refreshAd(adSize > 2 ? resultList.get(2) : null);
        funcAd3.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onClickLink(adSize <= 2 || resultList.get(2) == null ? "" : resultList.get(2).getLink());
            }
        });

        funcAd4.refreshAd(adSize > 3 ? resultList.get(3) : null);
        funcAd4.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onClickLink(adSize <= 3 || resultList.get(3) == null ? "" : resultList.get(3).getLink());
            }
        });

        funcAd5.refreshAd(adSize > 4 ? resultList.get(4) : null);
        funcAd5.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onClickLink(adSize <= 4 || resultList.get(4) == null ? "" : resultList.get(4).getLink());
            }
        });
    }

    /**
     * 刷新广告
     */
    public void refreshBanner(List<ImageAdResp> bannerList) {
        // A null or empty list leaves both banners and their listeners unchanged.
        if (bannerList == null || bannerList.isEmpty()) {
            return;
        }

        int bannerSize = bannerList.size();
        ImageAdResp banner1 = bannerList.get(0);

        // A null entry is not skipped. An empty string is parsed into the image URI, and a tap
        // reports an empty link.
        bannerIV1.setImageURI(Uri.parse(banner1 == null ? "" : banner1.getImgUrl()));
        bannerIV1.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onClickLink(banner1 == null ? "" : banner1.getLink());
            }
        });

        // With a single banner, bannerIV2 is not touched, so it keeps any image and listener from
        // an earlier call.
        if (bannerSize > 1) {
            ImageAdResp banner2 = bannerList.get(1);
            bannerIV2.setImageURI(Uri.parse(banner2 == null ? "" : banner2.getImgUrl()));
            bannerIV2.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onClickLink(banner2 == null ? "" : banner2.getLink());
                }
            });
        }
    }

    /**
     * Receives the link of the tapped ad or banner, or an empty string when that slot had no
     * entry.
     */
    public interface OnClickAdListener {

        void onClickLink(String link);

    }

    public void setOnClickAdListener(OnClickAdListener onClickAdListener) {
        this.mListener = onClickAdListener;
    }

}
