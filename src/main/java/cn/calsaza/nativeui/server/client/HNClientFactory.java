package cn.calsaza.nativeui.server.client;

import android.support.annotation.NonNull;

import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.common.error.NoThrowError;
import cn.calsaza.nativeui.server.BaseServerClient;
import cn.calsaza.nativeui.server.resp.CategoryResp;
import cn.calsaza.nativeui.server.resp.FuncResp;
import cn.calsaza.nativeui.server.service.HNService;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Client of the site's general endpoints. Each method starts one request and reports through its
 * HNCallback: state 100 is success, any other state fails with the server's message.
 */
public class HNClientFactory extends BaseServerClient {
    private final HNService mService;

    public HNClientFactory() {
        mService = createRetrofit().create(HNService.class);
    }

    /**
     * 发布一级分类
     */
    public void getPostFirstCategoryList(@NonNull final HNCallback<List<CategoryResp>, HNError> callback) {
        enqueueList(mService.getPostFirstCategoryList(), CategoryResp.class, callback);
    }

    /**
     * 发布二级分类
     */
    public void getPostSecondCategoryList(int categoryId, @NonNull final HNCallback<List<CategoryResp>, HNError> callback) {
        enqueueList(mService.getPostSecondCategoryList(categoryId), CategoryResp.class, callback);
    }

    /**
     * 站点所有模块（code、名称、图标、url）
     */
    public void getAllFuncInfoList(@NonNull final HNCallback<List<FuncResp>, HNError> callback) {
        enqueueList(mService.getAllFuncInfoList(), FuncResp.class, callback);
    }

    /**
     * Maps each element of info.list to the item class.
     */
    private <T> void enqueueList(Call<JsonObject> call, final Class<T> itemClass, final HNCallback<List<T>, HNError> callback) {
        call.enqueue(new Callback<JsonObject>() {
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
                        JsonElement list = info.getAsJsonObject().get("list");
                        if (list == null || list.isJsonNull()) {
                            callback.onFail(new NoThrowError(-1, "list is null"));
                            return;
                        }
                        List<T> listResult = new ArrayList<>();
                        Gson gson = new Gson();
                        for (JsonElement item : list.getAsJsonArray()) {
                            listResult.add(gson.fromJson(item, itemClass));
                        }
                        callback.onSuccess(listResult);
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
}
