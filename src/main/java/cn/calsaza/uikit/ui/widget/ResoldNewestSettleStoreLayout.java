/*
 * Builds a store section with a title, two top banners, three cell ads and a list of newly settled
 * stores, and each part has its own refresh method. Banner and cell lists of ImageAdResp are
 * loaded into SimpleDraweeViews by image URL, and their links are forwarded on tap. Stores go to a
 * ResoldStoreAdapter, whose item and dial callbacks are relayed by a bridge registered once in
 * initView. All outward events pass through one OnClickStoreListener, which is checked for null as
 * each event fires, so it can be registered at any point.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calsaza.nativeui.server.resp.ImageAdResp;
import cn.calsaza.nativeui.server.resp.ResoldStoreResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.ui.resold.adapter.ResoldStoreAdapter;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 新入驻门店布局
 */
public class ResoldNewestSettleStoreLayout extends LinearLayout {

    private Context context;

    // 标题文字
    private TextView titleTV;
    // 没有数据显示
    private TextView noDataTV;
    // 最新门店列表控件
    private RecyclerView newestStoreRecycler;
    // 最新入驻门店列表适配器
    private ResoldStoreAdapter newestStoreAdapter;
    // 顶部banner1，2
    private SimpleDraweeView bannerIV1, bannerIV2;
    // 中间3个格子广告
    private SimpleDraweeView cellAdIV1, cellAdIV2, cellAdIV3;

    private OnClickStoreListener listener;

    public ResoldNewestSettleStoreLayout(Context context) {
        this(context, null);
    }

    public ResoldNewestSettleStoreLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ResoldNewestSettleStoreLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        initView();
    }

    private void initView() {
        View inflate = LayoutInflater.from(context).inflate(R.layout.layout_resold_newest_settle_store, this);

        titleTV = inflate.findViewById(R.id.tv_title);
        noDataTV = inflate.findViewById(R.id.tv_no_data);

        newestStoreRecycler = inflate.findViewById(R.id.recycler_newest_shop);
        newestStoreRecycler.setNestedScrollingEnabled(false);
        // Fixed size tells the RecyclerView that adapter updates do not change its own dimensions,
        // so it skips re-measuring on those updates.
        newestStoreRecycler.setHasFixedSize(true);
        newestStoreRecycler.setLayoutManager(new FullyLinearLayoutManager(context, FullyLinearLayoutManager.VERTICAL, false));

        newestStoreAdapter = new ResoldStoreAdapter(context, 1);
        newestStoreRecycler.setAdapter(newestStoreAdapter);
        // This bridge is registered once, at construction. Its methods read the outer listener
        // field when they are called, so a listener set later still receives item links and phone
        // numbers.
        newestStoreAdapter.setOnClickItemListener(new ResoldStoreAdapter.OnClickItemListener() {
            @Override
            public void onClickItem(String link) {
                if (listener != null) {
                    listener.onClickLink(link);
                }
            }

            @Override
            public void onDial(String phone) {
                if (listener != null) {
                    listener.onCallPhone(phone);
                }
            }
        });

        // 广告图
        bannerIV1 = inflate.findViewById(R.id.iv_banner1);
        bannerIV2 = inflate.findViewById(R.id.iv_banner2);

        // 中间广告
        cellAdIV1 = inflate.findViewById(R.id.iv_cell_ad1);
        cellAdIV2 = inflate.findViewById(R.id.iv_cell_ad2);
        cellAdIV3 = inflate.findViewById(R.id.iv_cell_ad3);
    }

    /**
     * Sets the title and passes the call and reservation labels to the store adapter.
     */
    public void refreshText(String title, String callTag,
                            String reservationTag) {

        titleTV.setText(title);
        newestStoreAdapter.refreshText(callTag, reservationTag);
    }

    /**
     * 设置广告值
     */
    public void refreshBannerList(List<ImageAdResp> bannerList) {
        // A null or empty list leaves both banners untouched.
        if (bannerList == null || bannerList.isEmpty()) {
            return;
        }

        int bannerSize = bannerList.size();

        ImageAdResp banner1 = bannerList.get(0);
        // A null first entry still sets an image URI, parsed from an empty string, and a tap on it
        // reports an empty link.
        bannerIV1.setImageURI(Uri.parse(banner1 == null ? "" : banner1.getImgUrl()));
        bannerIV1.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClickLink(banner1 == null ? "" : banner1.getLink());
            }
        });

        // The second banner is updated only when a second entry exists. Otherwise it keeps what an
        // earlier call gave it.
        if (bannerSize > 1) {
            ImageAdResp banner2 = bannerList.get(1);
            bannerIV2.setImageURI(Uri.parse(banner2 == null ? "" : banner2.getImgUrl()));
            bannerIV2.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onClickLink(banner2 == null ? "" : banner2.getLink());
                }
            });
        }
    }

    public void refreshCellAds(List<ImageAdResp> adsList) {
        // A null or empty list leaves all three cells unchanged.
        if (adsList == null || adsList.isEmpty()) {
            return;
        }

        // Cells are filled in order, and entries past the third are ignored. With two ads, for
        // example, cells 1 and 2 update while cell 3 keeps its earlier image and listener.
        int adSize = adsList.size();
        ImageAdResp ad0 = adsList.get(0);
        cellAdIV1.setImageURI(Uri.parse(ad0 == null ? "" : ad0.getImgUrl()));
        cellAdIV1.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClickLink(ad0 == null ? "" : ad0.getLink());
            }
        });

        if (adSize > 1) {
            ImageAdResp ad1 = adsList.get(1);
            cellAdIV2.setImageURI(Uri.parse(ad1 == null ? "" : ad1.getImgUrl()));
            cellAdIV2.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onClickLink(ad1 == null ? "" : ad1.getLink());
                }
            });
        }

        if (adSize > 2) {
            ImageAdResp ad2 = adsList.get(2);
            cellAdIV3.setImageURI(Uri.parse(ad2 == null ? "" : ad2.getImgUrl()));
            cellAdIV3.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onClickLink(ad2 == null ? "" : ad2.getLink());
                }
            });
        }
    }

    public void refreshNewestSettleStore(List<ResoldStoreResp> newestStoreList) {
        // A null or empty list shows the no-data text and hides the list, leaving the adapter's
        // earlier items in place.
        if (newestStoreList == null || newestStoreList.isEmpty()) {
            noDataTV.setVisibility(VISIBLE);
            newestStoreRecycler.setVisibility(GONE);

            return;
        }

        noDataTV.setVisibility(GONE);
        newestStoreRecycler.setVisibility(VISIBLE);

        newestStoreAdapter.refresh(newestStoreList);
    }

    /**
     * onClickLink gets links from banners, cells and store items. onCallPhone gets the phone
     * number from a store item's dial action.
     */
    public interface OnClickStoreListener {

        void onClickLink(String link);

        void onCallPhone(String phone);

    }

    public void setOnClickStoreListener(OnClickStoreListener onClickStoreListener) {
        this.listener = onClickStoreListener;
    }

}
