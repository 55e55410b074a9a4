/*
 * Implements a home module that lists rental entries in a RecyclerView and shows a no-data message
 * in place of the list when it is empty. It also has an optional view-more link. refreshText sets
 * the texts and hands two tag strings to the adapter. refreshRentHouse fills the list, and
 * refreshMore decides whether the view-more link shows and what it opens. Both item taps and
 * view-more taps go out through one OnClickRentHouseListener, and moduleCode overrides the
 * HomeModuleLayout hook with the fixed code "house".
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.nativeui.server.resp.FuncResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.EstateRentInfo;
import cn.calsaza.uikit.ui.home.adapter.EstateRentAdapter;
import cn.calsaza.uikit.ui.post.location.RecyclerViewDivider;

import java.util.List;

/**
 * 租房信息半版广告位
 */
public class RentHouseLayout extends HomeModuleLayout {

    private final String TAG = RentHouseLayout.class.getSimpleName();

    private Context mContext;

    // 是否有数据提示的文字
    private TextView mNoDataTV, mViewMoreTV;
    // 租房标题文字，文字广告
    private TextView mRentHouseTextTV, mRentHouseAdsTextTV;
    // 租房信息列表
    private RecyclerView mRentRecycler;
    // 租房信息列表适配器
    private EstateRentAdapter mRentAdapter;

    /**
     * This field is null until set. Every callback checks it when the tap happens, so taps made
     * before registration are dropped.
     */
    private OnClickRentHouseListener mListener;

    public RentHouseLayout(Context context) {

        this(context, null);
    }

    public RentHouseLayout(Context context, @Nullable AttributeSet attrs) {

        this(context, attrs, 0);
    }

    public RentHouseLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mContext = context;
        initView();
    }

    private void initView() {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.layout_rent_house, this);

        mNoDataTV = inflate.findViewById(R.id.tv_no_data);
        mViewMoreTV = inflate.findViewById(R.id.tv_view_more);
        mRentHouseTextTV = inflate.findViewById(R.id.tv_text_rent_house);
        mRentHouseAdsTextTV = inflate.findViewById(R.id.tv_text_rent_house_ads);

        mRentRecycler = inflate.findViewById(R.id.recycler_rent_house);
        // Nested scrolling is turned off so the list does not scroll by itself. Because fixed size
        // is false, the RecyclerView re-measures itself when adapter contents change.
        mRentRecycler.setNestedScrollingEnabled(false);
        mRentRecycler.setHasFixedSize(false);
        // Rows in list order, the site's newest first.
        mRentRecycler.setLayoutManager(new FullyLinearLayoutManager(mContext, FullyLinearLayoutManager.VERTICAL, false));
        RecyclerViewDivider itemDecoration = new RecyclerViewDivider(mContext, 0, DensityUtil.dip2px(mContext, 1), ResourceUtils.getColor(mContext, R.color.color_e5e5e5));
        mRentRecycler.addItemDecoration(itemDecoration);

        mRentAdapter = new EstateRentAdapter(mContext, 12);
        mRentRecycler.setAdapter(mRentAdapter);
    }

    /**
     * This method only sets text. The visibility of the no-data and view-more views is decided by
     * refreshRentHouse and refreshMore.
     */
    public void refreshText(String title, String rentHouseAds,
                            String viewMore, String noDataText,
                            String searchTag, String publishTag) {

        mRentHouseTextTV.setText(title);
        mRentHouseAdsTextTV.setText(rentHouseAds);

        // 查看更多
        mViewMoreTV.setText(viewMore);
        mNoDataTV.setText(noDataText);

        // 刷新适配器文字
        mRentAdapter.refreshText(searchTag, publishTag);
    }

    public void refreshRentHouse(List<EstateRentInfo> rentHouseList) {
        // A null or empty list hides the RecyclerView and shows mNoDataTV. The adapter keeps its
        // old rows, which are only hidden.
        if (rentHouseList == null || rentHouseList.isEmpty()) {
            mRentRecycler.setVisibility(GONE);
            mNoDataTV.setVisibility(VISIBLE);

            return;
        }

        mRentRecycler.setVisibility(VISIBLE);
        mNoDataTV.setVisibility(GONE);

        // The item listener is set again on each refresh and replaces the previous lambda. The new
        // lambda forwards the tapped link to mListener.
        mRentAdapter.refresh(rentHouseList);
        mRentAdapter.setOnClickItemListener(link -> {
            if (mListener != null) {
                mListener.onClickLink(link);
            }
        });
    }

    /**
     * 刷新查看更多点击
     */
    public void refreshMore(FuncResp moreDto) {
        // A null entry hides the view-more text, so the module shows no link without a target.
        if (moreDto == null) {
            mViewMoreTV.setVisibility(GONE);

            return;
        }

        mViewMoreTV.setVisibility(VISIBLE);
        mViewMoreTV.setOnClickListener(v -> {
            if (mListener != null) {
                // The code, name and URL are taken from moreDto when the tap happens and passed on
                // unchanged.
                mListener.onClickModuleMore(moreDto.getCode(), moreDto.getName(), moreDto.getUrl());
            }
        });
    }

    public interface OnClickRentHouseListener {

        void onClickLink(String link);

        void onClickModuleMore(String code, String name, String url);

    }

    public void setOnClickRentHouseListener(OnClickRentHouseListener onClickRentHouseListener) {
        this.mListener = onClickRentHouseListener;
    }

    @Override
    public String moduleCode() {
        return "house";
    }
}
