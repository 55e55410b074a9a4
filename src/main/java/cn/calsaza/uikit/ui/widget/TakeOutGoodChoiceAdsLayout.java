/*
 * Shows a titled row of three image ads filled from Banner entries, and each tap sends that
 * entry's link to one OnClickGoodChoiceAdsListener. The constructor inflates the views, collects
 * them in adIVList in display order, and applies a default title from a string resource.
 * refreshText can replace that title later, and refreshGoodChoiceAds pairs list entries with views
 * by index.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.Banner;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 外卖 - 品质甄选
 */
public class TakeOutGoodChoiceAdsLayout extends LinearLayout {

    private Context mContext;

    // 标题文字
    private TextView mTitleTV;
    // 广告图控件1，2，3
    private SimpleDraweeView adIV1, adIV2, adIV3;

    /**
     * Holds the views in display order. refreshGoodChoiceAds matches the i-th Banner to the i-th
     * view, so the order of the add calls in initView sets which view each entry lands in.
     */
    private List<SimpleDraweeView> adIVList = new ArrayList<>();

    /**
     * The default title is read from resources before inflation and applied right after it.
     */
    private String goodChoiceModel;

    private OnClickGoodChoiceAdsListener mListener;

    public TakeOutGoodChoiceAdsLayout(Context context) {

        this(context, null);
    }

    public TakeOutGoodChoiceAdsLayout(Context context, @Nullable AttributeSet attrs) {

        this(context, attrs, 0);
    }

    public TakeOutGoodChoiceAdsLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mContext = context;
        goodChoiceModel = ResourceUtils.getString(mContext, R.string.good_choice_for_you);
        initView();

        // This call must come after initView, because mTitleTV stays null until the layout is
        // inflated.
        refreshText(goodChoiceModel);
    }

    private void initView() {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.layout_takeout_good_choice_ads, this);

        mTitleTV = inflate.findViewById(R.id.tv_title);

        // 初始化广告控件
        adIV1 = inflate.findViewById(R.id.iv_ad1);
        adIVList.add(adIV1);

        adIV2 = inflate.findViewById(R.id.iv_ad2);
        adIVList.add(adIV2);

        adIV3 = inflate.findViewById(R.id.iv_ad3);
        adIVList.add(adIV3);
    }

    /**
     * Provides the single null check shared by every ad's click lambda. The listener is looked up
     * at the moment of the tap.
     */
    private void callback(String link) {
        if (mListener != null) {
            mListener.onClickLink(link);
        }
    }

    public void refreshText(String title) {
        // 标题
        mTitleTV.setText(title);
    }

    /**
     * 填充广告
     */
    public void refreshGoodChoiceAds(List<Banner> sceneList) {
        if (sceneList == null || sceneList.isEmpty()) {
            return;
        }

        // 多出的广告没有对应的控件
        int sceneSize = Math.min(sceneList.size(), adIVList.size());

        for (int i = 0; i < sceneSize; i++) {
            Banner scene = sceneList.get(i);
            SimpleDraweeView adIV = adIVList.get(i);
            // findViewById returns null when the layout has no view with that id. Such a slot is
            // skipped and its entry is not shown.
            if (adIV == null) {
                continue;
            }

            // A null Banner still sets a URI parsed from an empty string, and a tap on it sends an
            // empty link.
            adIV.setImageURI(Uri.parse(scene == null ? "" : scene.getBannerUrl()));
            adIV.setOnClickListener(v -> callback(scene == null ? "" : scene.getLink()));
        }
    }

    public interface OnClickGoodChoiceAdsListener {

        void onClickLink(String link);

    }

    public void setOnClickGoodChoiceAdsListener(OnClickGoodChoiceAdsListener onClickGoodChoiceAdsListener) {
        this.mListener = onClickGoodChoiceAdsListener;
    }

}
