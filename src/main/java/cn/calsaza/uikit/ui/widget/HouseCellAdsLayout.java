/*
 * Builds a housing block from layout_house_cell_ads with three horizontal category lists (area,
 * price, room type), four ad images and five menu entries. Each list has an optional "more" arrow
 * and a no-data text. initView inflates and wires all views once, during construction. Callers
 * then feed data through the refresh methods in any order, and each method updates only its own
 * part of the block. Every tap goes out through one OnClickHouseCellAdsListener, which the click
 * handlers read at tap time rather than bind time, so setting or replacing it later still takes
 * effect.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.graphics.Paint;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.nativeui.common.widget.VerticalDividerItemDecoration;
import cn.calsaza.nativeui.server.resp.HouseMenuResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.Banner;
import cn.calsaza.uikit.model.HouseCategory;
import cn.calsaza.uikit.ui.house.adapter.HouseCategoryAdapter;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 房产-户型广告栏
 */

public class HouseCellAdsLayout extends LinearLayout {
    /**
     * Context passed to the constructor; initView uses it to inflate the layout, convert dp, look
     * up colours and create the three adapters.
     */
    private Context mContext;

    // 面积
    private TextView mAreaNoDataTV;
    private ImageView mAreaNextIV;
    /**
     * Horizontal list of area categories fed by refreshHouseArea through mAreaAdapter; it is
     * hidden and replaced by mAreaNoDataTV when the data is null or empty, and the price and
     * room-type fields below follow the same pattern.
     */
    private RecyclerView mHouseAreaRecycler;
    private HouseCategoryAdapter mAreaAdapter;

    // 价格
    private TextView mPriceNoDataTV;
    private ImageView mPriceNextIV;
    private RecyclerView mHousePriceRecycler;
    private HouseCategoryAdapter mPriceAdapter;

    // 户型
    private TextView mRoomTypeNoDataTV;
    private ImageView mHouseTypeNextIV;
    private RecyclerView mHouseRoomTypeRecycler;
    private HouseCategoryAdapter mRoomTypeAdapter;

    // 广告位
    private SimpleDraweeView mCellAdsIV1;
    private SimpleDraweeView mCellAdsIV2;
    private SimpleDraweeView mCellAdsIV3;
    private SimpleDraweeView mCellAdsIV4;

    // 小区搜索/最新小区....
    private TextView mFindCommunityTV;
    private TextView mEstateNewsTV;
    private TextView mMortgageCalculationTV;
    private TextView mHouseMapTV;
    private TextView mCustomerservicePhoneTV;

    public HouseCellAdsLayout(Context context) {
        this(context, null);
    }

    public HouseCellAdsLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so initView runs once for every construction path.
     */
    public HouseCellAdsLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {
        // Inflating with this as root attaches the layout's children directly to this
        // LinearLayout, and every findViewById below relies on that.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_house_cell_ads, this);
        // VerticalDividerItemDecoration
        Paint verticalPaint = new Paint();
        verticalPaint.setStrokeWidth(DensityUtil.dip2px(mContext, 20f));
        verticalPaint.setColor(ResourceUtils.getColor(mContext, R.color.transparent));
        // A single decoration built from a 20dp transparent paint is shared by the area, price and
        // room-type lists.
        VerticalDividerItemDecoration decoration = new VerticalDividerItemDecoration.Builder(mContext)
                .paint(verticalPaint)
                .build();
        // 面积
        mHouseAreaRecycler = view.findViewById(R.id.recyler_area);
        // Nested scrolling is turned off, so this list stays out of nested scrolling with any
        // enclosing scrolling parent.
        mHouseAreaRecycler.setNestedScrollingEnabled(false);
        mHouseAreaRecycler.setLayoutManager(new FullyLinearLayoutManager(mContext,
                LinearLayoutManager.HORIZONTAL, false));
        mHouseAreaRecycler.addItemDecoration(decoration);
        mAreaAdapter = new HouseCategoryAdapter(mContext);
        mHouseAreaRecycler.setAdapter(mAreaAdapter);

        // 价格
        mHousePriceRecycler = view.findViewById(R.id.recyler_price);
        mHousePriceRecycler.setNestedScrollingEnabled(false);
        mHousePriceRecycler.setLayoutManager(new FullyLinearLayoutManager(mContext,
                LinearLayoutManager.HORIZONTAL, false));
        mHousePriceRecycler.addItemDecoration(decoration);
        mPriceAdapter = new HouseCategoryAdapter(mContext);
        mHousePriceRecycler.setAdapter(mPriceAdapter);

        // 户型
        mHouseRoomTypeRecycler = view.findViewById(R.id.recyler_house_type);
        mHouseRoomTypeRecycler.setNestedScrollingEnabled(false);
        mHouseRoomTypeRecycler.setLayoutManager(new FullyLinearLayoutManager(mContext,
                LinearLayoutManager.HORIZONTAL, false));
        mHouseRoomTypeRecycler.addItemDecoration(decoration);
        mRoomTypeAdapter = new HouseCategoryAdapter(mContext);
        mHouseRoomTypeRecycler.setAdapter(mRoomTypeAdapter);

        // 无数据布局
        mAreaNoDataTV = view.findViewById(R.id.tv_area_no_data);
        mPriceNoDataTV = view.findViewById(R.id.tv_price_no_data);
        mRoomTypeNoDataTV = view.findViewById(R.id.tv_house_type_no_data);

        // 楼盘广告位
        mCellAdsIV1 = view.findViewById(R.id.iv_cell_ad1);
        mCellAdsIV2 = view.findViewById(R.id.iv_cell_ad2);
        mCellAdsIV3 = view.findViewById(R.id.iv_cell_ad3);
        mCellAdsIV4 = view.findViewById(R.id.iv_cell_ad4);

        // 更多
        mAreaNextIV = view.findViewById(R.id.iv_area_next);
        mPriceNextIV = view.findViewById(R.id.iv_price_next);
        mHouseTypeNextIV = view.findViewById(R.id.iv_house_type_next);

        // 小区
        mFindCommunityTV = view.findViewById(R.id.tv_find_community);
        mEstateNewsTV = view.findViewById(R.id.tv_estate_news);
        mMortgageCalculationTV = view.findViewById(R.id.tv_mortgage_calculation);
        mHouseMapTV = view.findViewById(R.id.tv_house_map);
        mCustomerservicePhoneTV = view.findViewById(R.id.tv_customer_service_phone);
    }

    /**
     * 刷新更多
     * @param areaNextLink
     * @param priceNextLink
     * @param roomTypeNextLink
     */
    public void refreshMore(String areaNextLink, String priceNextLink, String roomTypeNextLink) {
        // An arrow is shown only for a non-empty link. An arrow hidden here keeps any listener
        // from an earlier call, but while GONE it gets no taps.
        if(TextUtils.isEmpty(areaNextLink)) {
            mAreaNextIV.setVisibility(GONE);
        } else {
            mAreaNextIV.setVisibility(VISIBLE);
            // The link is captured now, but mListener is read at tap time.
            mAreaNextIV.setOnClickListener(v -> {
                if(mListener != null) {
                    mListener.onClickLink(areaNextLink);
                }
            });
        }

        if(TextUtils.isEmpty(priceNextLink)) {
            mPriceNextIV.setVisibility(GONE);
        } else {
            mPriceNextIV.setVisibility(VISIBLE);
            mPriceNextIV.setOnClickListener(v -> {
                if(mListener != null) {
                    mListener.onClickLink(priceNextLink);
                }
            });
        }

        if(TextUtils.isEmpty(roomTypeNextLink)) {
            mHouseTypeNextIV.setVisibility(GONE);
        } else {
            mHouseTypeNextIV.setVisibility(VISIBLE);
            mHouseTypeNextIV.setOnClickListener(v -> {
                if(mListener != null) {
                    mListener.onClickLink(roomTypeNextLink);
                }
            });
        }
    }

    /**
     * 刷新文字
     * @param findCommunity
     * @param estateNews
     * @param mortgageCalculation
     * @param houseMap
     * @param customerServicePhone
     */
    public void refreshText(String findCommunity, String estateNews, String mortgageCalculation,
                            String houseMap, String customerServicePhone) {
        // Sets labels only; taps on these views are wired by refreshMenu.
        mFindCommunityTV.setText(findCommunity);
        mEstateNewsTV.setText(estateNews);
        mMortgageCalculationTV.setText(mortgageCalculation);
        mHouseMapTV.setText(houseMap);
        mCustomerservicePhoneTV.setText(customerServicePhone);
    }

    /**
     * 刷新面积
     * @param data
     */
    public void refreshHouseArea(List<HouseCategory> data) {
        // A null or empty list swaps the row for its no-data text and leaves the adapter's earlier
        // items and listener in place.
        if(data == null || data.isEmpty()) {
            mHouseAreaRecycler.setVisibility(GONE);
            mAreaNoDataTV.setVisibility(VISIBLE);
            return;
        }

        mHouseAreaRecycler.setVisibility(VISIBLE);
        mAreaNoDataTV.setVisibility(GONE);
        mAreaAdapter.refresh(data);
        // Item taps from the adapter are forwarded to mListener as links, and this listener is set
        // again on every non-empty refresh.
        mAreaAdapter.setOnClickHouseCategoryListener(link -> {
            if(mListener != null) {
                mListener.onClickLink(link);
            }
        });
    }

    /**
     * 刷新价格
     * @param data
     */
    public void refreshHousePrice(List<HouseCategory> data) {
        // Same handling as the area row, applied to the price list and its no-data text.
        if(data == null || data.isEmpty()) {
            mHousePriceRecycler.setVisibility(GONE);
            mPriceNoDataTV.setVisibility(VISIBLE);
            return;
        }

        mHousePriceRecycler.setVisibility(VISIBLE);
        mPriceNoDataTV.setVisibility(GONE);
        mPriceAdapter.refresh(data);
        mPriceAdapter.setOnClickHouseCategoryListener(link -> {
            if(mListener != null) {
                mListener.onClickLink(link);
            }
        });
    }

    /**
     * 刷新户型
     * @param data
     */
    public void refreshHouseRoomType(List<HouseCategory> data) {
        // Same handling as the area row, applied to the room-type list and its no-data text.
        if(data == null || data.isEmpty()) {
            mHouseRoomTypeRecycler.setVisibility(GONE);
            mRoomTypeNoDataTV.setVisibility(VISIBLE);
            return;
        }

        mHouseRoomTypeRecycler.setVisibility(VISIBLE);
        mRoomTypeNoDataTV.setVisibility(GONE);
        mRoomTypeAdapter.refresh(data);
        mRoomTypeAdapter.setOnClickHouseCategoryListener(link -> {
            if(mListener != null) {
                mListener.onClickLink(link);
            }
        });
    }

   /**
     * 刷新栏目点击
     * @param data
     */
    public void refreshMenu(List<HouseMenuResp> data) {
        // A null or empty menu list returns early, so listeners bound by an earlier call stay
        // active.
        if(data == null || data.isEmpty()) {
           return;
        }

        // Each lambda holds the list itself and checks its size at tap time. With three entries,
        // for example, the first three views forward URLs while the map and phone views do
        // nothing. A null entry sends an empty string.
        mFindCommunityTV.setOnClickListener(v -> {
            if(mListener != null && data.size() >= 1) {
                mListener.onClickLink(data.get(0) == null ? "" : data.get(0).getUrl());
            }
        });

        mEstateNewsTV.setOnClickListener(v -> {
            if(mListener != null && data.size() >= 2) {
                mListener.onClickLink(data.get(1) == null ? "" : data.get(1).getUrl());
            }
        });

        mMortgageCalculationTV.setOnClickListener(v -> {
            if(mListener != null && data.size() >= 3) {
                mListener.onClickLink(data.get(2) == null ? "" : data.get(2).getUrl());
            }
        });

        mHouseMapTV.setOnClickListener(v -> {
            if(mListener != null && data.size() >= 4) {
                mListener.onClickLink(data.get(3) == null ? "" : data.get(3).getUrl());
            }
        });

        // Only the fifth entry goes to onCallPhone, and it passes the entry's telephone value
        // rather than its URL.
        mCustomerservicePhoneTV.setOnClickListener(v -> {
            if(mListener != null && data.size() >= 5) {
                mListener.onCallPhone(data.get(4) == null ? "" : data.get(4).getTel());
            }
        });
    }

    /**
     * 刷新广告位
     * @param data
     */
    public void refreshCellAds(List<Banner> data) {
        // Null or empty input returns early and leaves all four slots as they were.
        if(data == null || data.isEmpty()) {
            return;
        }

        // A null banner loads an empty Uri, and tapping it sends an empty link.
        Banner ad = data.get(0);
        mCellAdsIV1.setImageURI(Uri.parse(ad == null ? "" : ad.getBannerUrl()));
        mCellAdsIV1.setOnClickListener(v -> {
            if(mListener != null) {
                mListener.onClickLink(ad == null ? "" : ad.getLink());
            }
        });

        // Slots beyond the list size are not cleared. With two banners, slots 1 and 2 are
        // replaced, while slots 3 and 4 keep whatever an earlier call set.
        if(data.size() >= 2) {
            Banner ad2 = data.get(1);
            mCellAdsIV2.setImageURI(Uri.parse(ad2 == null ? "" : ad2.getBannerUrl()));
            mCellAdsIV2.setOnClickListener(v -> {
                if(mListener != null) {
                    mListener.onClickLink(ad2 == null ? "" : ad2.getLink());
                }
            });
        }

        if(data.size() >= 3) {
            Banner ad3 = data.get(2);
            mCellAdsIV3.setImageURI(Uri.parse(ad3 == null ? "" : ad3.getBannerUrl()));
            mCellAdsIV3.setOnClickListener(v -> {
                if(mListener != null) {
                    mListener.onClickLink(ad3 == null ? "" : ad3.getLink());
                }
            });
        }

        if(data.size() >= 4) {
            Banner ad4 = data.get(3);
            mCellAdsIV4.setImageURI(Uri.parse(ad4 == null ? "" : ad4.getBannerUrl()));
            mCellAdsIV4.setOnClickListener(v -> {
                if(mListener != null) {
                    mListener.onClickLink(ad4 == null ? "" : ad4.getLink());
                }
            });
        }
    }

    /**
     * Event
     */
    public interface OnClickHouseCellAdsListener {
        void onClickLink(String link);
        void onCallPhone(String phone);
    }

    /**
     * Read at tap time by every click lambda above; while it is null, taps are ignored.
     */
    private OnClickHouseCellAdsListener mListener;

    public void setOnClickHouseCellAdsListener(OnClickHouseCellAdsListener l) {
        mListener = l;
    }
}
