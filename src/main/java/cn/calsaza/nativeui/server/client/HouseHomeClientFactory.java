package cn.calsaza.nativeui.server.client;

import android.support.annotation.NonNull;

import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.common.error.NoThrowError;
import cn.calsaza.nativeui.server.BaseServerClient;
import cn.calsaza.nativeui.server.resp.HouseCategoryResp;
import cn.calsaza.nativeui.server.resp.HouseMenuResp;
import cn.calsaza.nativeui.server.resp.MoreModuleResp;
import cn.calsaza.nativeui.server.service.HouseHomeService;
import cn.calsaza.uikit.model.EstateRentInfo;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Client of the site's house module endpoints.
 */
public class HouseHomeClientFactory extends BaseServerClient {
    private final HouseHomeService mService;

    public HouseHomeClientFactory() {
        mService = createRetrofit().create(HouseHomeService.class);
    }

    /**
     * 房产分类（面积、价格、户型）
     */
    public void getHouseCategories(int cityId, @NonNull final HNCallback<HouseCategoryResp, HNError> callback) {
        mService.getHouseCategories(cityId).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                    return;
                }
                JsonObject body = response.body();
                if (body == null) {
                    callback.onFail(new NoThrowError(-1, "body is null"));
                    return;
                }

                int state = body.get("state").getAsInt();
                switch (state) {
                    case 100:
                        JsonElement info = body.get("info");
                        if (info.isJsonNull()) {
                            callback.onFail(new NoThrowError(-1, "info is null"));
                            return;
                        }
                        callback.onSuccess(new Gson().fromJson(info.toString(), HouseCategoryResp.class));
                        break;
                    default:
                        callback.onFail(new NoThrowError(state, body.get("info").getAsString()));
                        break;
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * 房产栏目（找小区、楼盘资讯、房贷计算、地图找房、客服电话）
     */
    public void getHouseMenuList(int cityId, @NonNull final HNCallback<List<HouseMenuResp>, HNError> callback) {
        mService.getHouseMenuList(cityId).enqueue(new ListCallback<>(HouseMenuResp.class, callback));
    }

    /**
     * 租房信息列表，最新的在前
     */
    public void getRentHouseList(int cityId, @NonNull final HNCallback<List<EstateRentInfo>, HNError> callback) {
        mService.getRentHouseList(cityId).enqueue(new ListCallback<>(EstateRentInfo.class, callback));
    }

    /**
     * 更多功能：站点的各个模块
     */
    public void getMoreModuleList(@NonNull final HNCallback<List<MoreModuleResp>, HNError> callback) {
        mService.getMoreModuleList().enqueue(new ListCallback<>(MoreModuleResp.class, callback));
    }

    /**
     * Reads info.list of the envelope into items of one class, in the server's order.
     */
    private static class ListCallback<T> implements Callback<JsonObject> {
        private final Class<T> mItemClass;
        private final HNCallback<List<T>, HNError> mCallback;

        ListCallback(Class<T> itemClass, HNCallback<List<T>, HNError> callback) {
            mItemClass = itemClass;
            mCallback = callback;
        }

        @Override
        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
            if (!response.isSuccessful()) {
                mCallback.onFail(new NoThrowError(response.code(), response.message()));
                return;
            }
            JsonObject body = response.body();
            if (body == null) {
                mCallback.onFail(new NoThrowError(-1, "body is null"));
                return;
            }

            int state = body.get("state").getAsInt();
            switch (state) {
                case 100:
                    JsonElement info = body.get("info");
                    if (info.isJsonNull()) {
                        mCallback.onFail(new NoThrowError(-1, "info is null"));
                        return;
                    }
                    JsonElement list = info.getAsJsonObject().get("list");
                    if (list.isJsonNull()) {
                        mCallback.onFail(new NoThrowError(-1, "list is null"));
                        return;
                    }
                    JsonArray listAsJsonArray = list.getAsJsonArray();
                    List<T> listResult = new ArrayList<>();
                    for (JsonElement item : listAsJsonArray) {
                        listResult.add(new Gson().fromJson(item.toString(), mItemClass));
                    }
                    mCallback.onSuccess(listResult);
                    break;
                default:
                    mCallback.onFail(new NoThrowError(state, body.get("info").getAsString()));
                    break;
            }
        }

        @Override
        public void onFailure(Call<JsonObject> call, Throwable t) {
            mCallback.onFail(new NoThrowError(t));
        }
    }
}
