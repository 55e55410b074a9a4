/*
 * Wraps the site's house endpoints for the app: each public method asks HouseHomeService for a
 * Retrofit call and hands it, with the result type, to the inherited enqueue or enqueueList. The
 * callback's generic type has to match the class passed, or the result cannot be delivered as
 * typed.
 */
package cn.calsaza.nativeui.server.client;

import android.support.annotation.NonNull;

import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.server.BaseServerClient;
import cn.calsaza.nativeui.server.resp.HouseCategoryResp;
import cn.calsaza.nativeui.server.resp.HouseMenuResp;
import cn.calsaza.nativeui.server.resp.MoreModuleResp;
import cn.calsaza.nativeui.server.service.HouseHomeService;
import cn.calsaza.uikit.model.EstateRentInfo;

import java.util.List;

/**
 * Client of the site's house module endpoints.
 */
public class HouseHomeClientFactory extends BaseServerClient {
    private final HouseHomeService mService;

    public HouseHomeClientFactory() {
        // Built once per instance from the inherited createRetrofit, so every request of this
        // client goes through the same service proxy.
        mService = createRetrofit().create(HouseHomeService.class);
    }

    /**
     * 房产分类（面积、价格、户型）
     */
    public void getHouseCategories(int cityId, @NonNull final HNCallback<HouseCategoryResp, HNError> callback) {
        // Uses enqueue, not enqueueList, because the categories arrive as one object that holds
        // the area, price and room-type lists.
        enqueue(mService.getHouseCategories(cityId), HouseCategoryResp.class, callback);
    }

    /**
     * 房产栏目（找小区、楼盘资讯、房贷计算、地图找房、客服电话）
     */
    public void getHouseMenuList(int cityId, @NonNull final HNCallback<List<HouseMenuResp>, HNError> callback) {
        enqueueList(mService.getHouseMenuList(cityId), HouseMenuResp.class, callback);
    }

    /**
     * 租房信息列表，最新的在前
     */
    public void getRentHouseList(int cityId, @NonNull final HNCallback<List<EstateRentInfo>, HNError> callback) {
        // The element type is the uikit model EstateRentInfo itself, so rows go to the views
        // without a separate response class.
        enqueueList(mService.getRentHouseList(cityId), EstateRentInfo.class, callback);
    }

    /**
     * 更多功能：站点的各个模块
     */
    public void getMoreModuleList(@NonNull final HNCallback<List<MoreModuleResp>, HNError> callback) {
        enqueueList(mService.getMoreModuleList(), MoreModuleResp.class, callback);
    }
}
