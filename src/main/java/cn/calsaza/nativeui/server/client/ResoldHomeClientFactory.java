/*
 * Wraps the endpoints of ResoldHomeService in asynchronous requests and turns each JSON reply into
 * typed response objects that are handed to an HNCallback. Every public method enqueues one
 * Retrofit call and then checks the reply in a fixed order: the HTTP status, a non-null body, a
 * "state" field that must equal 100, and a non-null "info" element. Only after all four checks
 * pass is "info" parsed with Gson, either as a whole object, as a bare array, or through its
 * "list" array. The only state shared between methods is the service proxy built in the
 * constructor, and the methods can be called in any order or concurrently.
 */
package cn.calsaza.nativeui.server.client;

import android.support.annotation.NonNull;

import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.common.error.NoThrowError;
import cn.calsaza.nativeui.server.BaseServerClient;
import cn.calsaza.nativeui.server.resp.ImageAdResp;
import cn.calsaza.nativeui.server.resp.NavFuncResp;
import cn.calsaza.nativeui.server.resp.PageRecommendResoldInfoResp;
import cn.calsaza.nativeui.server.resp.PageRecommendResoldStoreResp;
import cn.calsaza.nativeui.server.resp.ResoldNewsResp;
import cn.calsaza.nativeui.server.resp.ResoldStoreResp;
import cn.calsaza.nativeui.server.resp.SingleBanner;
import cn.calsaza.nativeui.server.service.ResoldHomeService;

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
 * 功能描述：客户端--二手首页
 */
public class ResoldHomeClientFactory extends BaseServerClient {

    /**
     * Instance field holding the simple class name, usable as a log tag.
     */
    public final String TAG = ResoldHomeClientFactory.class.getSimpleName();

    /**
     * Retrofit proxy created once per instance; every request method asks it for a fresh Call, so
     * separate requests share nothing beyond this object.
     */
    private ResoldHomeService mService;

    /**
     * createRetrofit comes from BaseServerClient, so base URL and converters are whatever that
     * base class sets up; the proxy exists before any request method can run.
     */
    public ResoldHomeClientFactory() {
        mService = createRetrofit().create(ResoldHomeService.class);
    }

    /**
     * Loads the top banner ads for the given city. Exactly one of onSuccess or onFail is called for
     * each request.
     */
    public void getTopBannerList(int cityId, final HNCallback<List<ImageAdResp>, HNError> callback) {
        // The Call is enqueued and not kept, so a caller has no handle through this class to
        // cancel it; the result arrives later through the anonymous Callback.
        mService.getTopBannerList(cityId).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // isSuccessful is true only for HTTP 2xx; for a 404, onFail receives code 404 and
                // the HTTP reason phrase, and no body parsing is attempted.
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                    return;
                }

                // A 2xx reply can still have a null body, which is reported with the client-side
                // code -1 used for all shape failures in this class.
                JsonObject bodyObj = response.body();
                if (bodyObj == null) {
                    callback.onFail(new NoThrowError(-1, "body is null"));
                    return;
                }

                // The envelope's state is the application-level result: 100 means success, and any
                // other value, e.g. 200, goes to onFail with that number as the code and the info
                // element passed to failMessage for the text.
                int state = bodyObj.get("state").getAsInt();
                if (state != 100) {
                    callback.onFail(new NoThrowError(state, failMessage(bodyObj.get("info"))));
                } else {
                    // isJsonNull catches an explicit JSON null such as {"state":100,"info":null},
                    // which would otherwise fail in getAsJsonObject below.
                    JsonElement infoElement = bodyObj.get("info");
                    if (infoElement.isJsonNull()) {
                        callback.onFail(new NoThrowError(-1, "info is null"));
                        return;
                    }
                    // For this endpoint the payload sits one level down, as
                    // {"state":100,"info":{"list":[...]}}; a null "list" is another -1 failure.
                    JsonElement listElement = infoElement.getAsJsonObject().get("list");
                    if (listElement.isJsonNull()) {
                        callback.onFail(new NoThrowError(-1, "list is null"));
                        return;
                    }
                    // An empty array is not an error: the loop adds nothing and onSuccess receives
                    // an empty list.
                    JsonArray array = listElement.getAsJsonArray();
                    List<ImageAdResp> adRespList = new ArrayList<>();
                    // Each element is written back to a JSON string and parsed into its own
                    // ImageAdResp with a new Gson, so the list keeps the server's order; for a
                    // list of two ad objects the callback gets a list of size two.
                    for (JsonElement element : array) {
                        String json = element.toString();
                        ImageAdResp resp = new Gson().fromJson(json, ImageAdResp.class);
                        adRespList.add(resp);
                    }
                    // Success and every failure branch above each end the method, so the callback
                    // sees one outcome per reply.
                    callback.onSuccess(adRespList);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Transport-level failures, such as no connection or a response that cannot be
                // read as JSON, arrive here with no HTTP status and are wrapped from the
                // Throwable.
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * Loads the function navigation entries. This method takes no city id, unlike the others.
     */
    public void getFuncNavList(final HNCallback<List<NavFuncResp>, HNError> callback) {
        // Same status, body, state and info checks as the banner request, but the reply carries no
        // "list" wrapper.
        mService.getFuncNavList().enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                    return;
                }

                JsonObject bodyObj = response.body();
                if (bodyObj == null) {
                    callback.onFail(new NoThrowError(-1, "body is null"));
                    return;
                }

                int state = bodyObj.get("state").getAsInt();
                if (state != 100) {
                    callback.onFail(new NoThrowError(state, failMessage(bodyObj.get("info"))));
                } else {
                    JsonElement infoElement = bodyObj.get("info");
                    if (infoElement.isJsonNull()) {
                        callback.onFail(new NoThrowError(-1, "info is null"));
                        return;
                    }
                    // Here "info" itself must be the array, as {"state":100,"info":[...]}; each
                    // element becomes one NavFuncResp in order, and an empty array yields an empty
                    // list.
                    JsonArray array = infoElement.getAsJsonArray();
                    List<NavFuncResp> navFuncList = new ArrayList<>();
                    for (JsonElement element : array) {
                        String json = element.toString();
                        NavFuncResp resp = new Gson().fromJson(json, NavFuncResp.class);
                        navFuncList.add(resp);
                    }
                    callback.onSuccess(navFuncList);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * Loads the top news items for the given city, read from info.list like the banners.
     */
    public void getTopNewsList(int cityId, final HNCallback<List<ResoldNewsResp>, HNError> callback) {
        // Identical flow to getTopBannerList except that elements are parsed as ResoldNewsResp.
        mService.getTopNewsList(cityId).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                    return;
                }

                JsonObject bodyObj = response.body();
                if (bodyObj == null) {
                    callback.onFail(new NoThrowError(-1, "body is null"));
                    return;
                }

                int state = bodyObj.get("state").getAsInt();
                if (state != 100) {
                    callback.onFail(new NoThrowError(state, failMessage(bodyObj.get("info"))));
                } else {
                    JsonElement infoElement = bodyObj.get("info");
                    if (infoElement.isJsonNull()) {
                        callback.onFail(new NoThrowError(-1, "info is null"));
                        return;
                    }
                    // News items are read from info.list, so a reply whose info is an array rather
                    // than an object does not reach the list parsing.
                    JsonElement listElement = infoElement.getAsJsonObject().get("list");
                    if (listElement.isJsonNull()) {
                        callback.onFail(new NoThrowError(-1, "list is null"));
                        return;
                    }
                    JsonArray array = listElement.getAsJsonArray();
                    List<ResoldNewsResp> newsList = new ArrayList<>();
                    for (JsonElement element : array) {
                        String json = element.toString();
                        ResoldNewsResp resp = new Gson().fromJson(json, ResoldNewsResp.class);
                        newsList.add(resp);
                    }
                    callback.onSuccess(newsList);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * Loads image ads for the two-cell block of a city; the checks and the info.list parsing match
     * getTopBannerList, with each element becoming an ImageAdResp.
     */
    public void getTwoCellAds(int cityId, final HNCallback<List<ImageAdResp>, HNError> callback) {
        mService.getTwoCellAds(cityId).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                    return;
                }

                JsonObject bodyObj = response.body();
                if (bodyObj == null) {
                    callback.onFail(new NoThrowError(-1, "body is null"));
                    return;
                }

                int state = bodyObj.get("state").getAsInt();
                if (state != 100) {
                    callback.onFail(new NoThrowError(state, failMessage(bodyObj.get("info"))));
                } else {
                    JsonElement infoElement = bodyObj.get("info");
                    if (infoElement.isJsonNull()) {
                        callback.onFail(new NoThrowError(-1, "info is null"));
                        return;
                    }
                    JsonElement listElement = infoElement.getAsJsonObject().get("list");
                    if (listElement.isJsonNull()) {
                        callback.onFail(new NoThrowError(-1, "list is null"));
                        return;
                    }
                    // An empty list from the server reaches onSuccess as an empty List, so callers
                    // decide themselves whether to hide the block.
                    JsonArray array = listElement.getAsJsonArray();
                    List<ImageAdResp> adRespList = new ArrayList<>();
                    for (JsonElement element : array) {
                        String json = element.toString();
                        ImageAdResp resp = new Gson().fromJson(json, ImageAdResp.class);
                        adRespList.add(resp);
                    }
                    callback.onSuccess(adRespList);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * Loads image ads for the three-cell block of a city; only the service endpoint differs from
     * getTwoCellAds, and the result type and parsing are the same.
     */
    public void getThreeCellAds(int cityId, final HNCallback<List<ImageAdResp>, HNError> callback) {
        mService.getThreeCellAds(cityId).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                    return;
                }

                JsonObject bodyObj = response.body();
                if (bodyObj == null) {
                    callback.onFail(new NoThrowError(-1, "body is null"));
                    return;
                }

                int state = bodyObj.get("state").getAsInt();
                if (state != 100) {
                    callback.onFail(new NoThrowError(state, failMessage(bodyObj.get("info"))));
                } else {
                    JsonElement infoElement = bodyObj.get("info");
                    if (infoElement.isJsonNull()) {
                        callback.onFail(new NoThrowError(-1, "info is null"));
                        return;
                    }
                    JsonElement listElement = infoElement.getAsJsonObject().get("list");
                    if (listElement.isJsonNull()) {
                        callback.onFail(new NoThrowError(-1, "list is null"));
                        return;
                    }
                    JsonArray array = listElement.getAsJsonArray();
                    List<ImageAdResp> adRespList = new ArrayList<>();
                    for (JsonElement element : array) {
                        String json = element.toString();
                        ImageAdResp resp = new Gson().fromJson(json, ImageAdResp.class);
                        adRespList.add(resp);
                    }
                    callback.onSuccess(adRespList);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * Unlike the list requests, this one reads a single object, so "info" is parsed whole into one
     * SingleBanner.
     */
    public void getSingleBanner(int cityId, final HNCallback<SingleBanner, HNError> callback) {
        mService.getSingleBanner(cityId).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                    return;
                }

                JsonObject bodyObj = response.body();
                if (bodyObj == null) {
                    callback.onFail(new NoThrowError(-1, "body is null"));
                    return;
                }

                int state = bodyObj.get("state").getAsInt();
                if (state != 100) {
                    callback.onFail(new NoThrowError(state, failMessage(bodyObj.get("info"))));
                } else {
                    JsonElement infoElement = bodyObj.get("info");
                    if (infoElement.isJsonNull()) {
                        callback.onFail(new NoThrowError(-1, "info is null"));
                        return;
                    }
                    // The whole info object, e.g. {"state":100,"info":{...}}, is serialized back
                    // to text and parsed as one SingleBanner; fields missing from it are left at
                    // Gson's defaults.
                    String json = infoElement.toString();
                    SingleBanner resp = new Gson().fromJson(json, SingleBanner.class);
                    callback.onSuccess(resp);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    public void getNewestSettleStoreList(int cityId, double lat, double lng
            , @NonNull final HNCallback<List<ResoldStoreResp>, HNError> callback) {
        mService.getNewestSettleStoreList(cityId, lat, lng).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                    return;
                }

                JsonObject bodyObj = response.body();
                if (bodyObj == null) {
                    callback.onFail(new NoThrowError(-1, "body is null"));
                    return;
                }

                int state = bodyObj.get("state").getAsInt();
                if (state != 100) {
                    callback.onFail(new NoThrowError(state, failMessage(bodyObj.get("info"))));
                } else {
                    JsonElement infoElement = bodyObj.get("info");
                    if (infoElement.isJsonNull()) {
                        callback.onFail(new NoThrowError(-1, "info is null"));
                        return;
                    }
                    // Stores are read from info.list like the banners; each element becomes one
                    // ResoldStoreResp, in server order.
                    JsonElement listElement = infoElement.getAsJsonObject().get("list");
                    if (listElement.isJsonNull()) {
                        callback.onFail(new NoThrowError(-1, "list is null"));
                        return;
                    }
                    JsonArray array = listElement.getAsJsonArray();
                    List<ResoldStoreResp> resoldStoreRespList = new ArrayList<>();
                    for (JsonElement element : array) {
                        String json = element.toString();
                        ResoldStoreResp resp = new Gson().fromJson(json, ResoldStoreResp.class);
                        resoldStoreRespList.add(resp);
                    }
                    callback.onSuccess(resoldStoreRespList);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * The page number is passed straight to the service, and the whole info object is returned as
     * one paged result rather than a bare list.
     */
    public void getRecommendStoreList(int cityId, int page
            , @NonNull final HNCallback<PageRecommendResoldStoreResp, HNError> callback) {
        mService.getRecommendStoreList(cityId, page).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                    return;
                }

                JsonObject bodyObj = response.body();
                if (bodyObj == null) {
                    callback.onFail(new NoThrowError(-1, "body is null"));
                    return;
                }

                int state = bodyObj.get("state").getAsInt();
                if (state != 100) {
                    callback.onFail(new NoThrowError(state, failMessage(bodyObj.get("info"))));
                } else {
                    JsonElement infoElement = bodyObj.get("info");
                    if (infoElement.isJsonNull()) {
                        callback.onFail(new NoThrowError(-1, "info is null"));
                        return;
                    }
                    // Parsing info whole keeps whatever paging fields PageRecommendResoldStoreResp
                    // declares next to its items, so the caller gets them together in one object.
                    String json = infoElement.toString();
                    PageRecommendResoldStoreResp storeResp = new Gson().fromJson(json, PageRecommendResoldStoreResp.class);
                    callback.onSuccess(storeResp);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * Combines the city, position and page number in one request; the reply is handled like
     * getRecommendStoreList.
     */
    public void getRecommendInfoList(int cityId, double lat, double lng, int page
            , @NonNull final HNCallback<PageRecommendResoldInfoResp, HNError> callback) {
        mService.getRecommendInfoList(cityId, lat, lng, page).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                    return;
                }

                JsonObject bodyObj = response.body();
                if (bodyObj == null) {
                    callback.onFail(new NoThrowError(-1, "body is null"));
                    return;
                }

                int state = bodyObj.get("state").getAsInt();
                if (state != 100) {
                    callback.onFail(new NoThrowError(state, failMessage(bodyObj.get("info"))));
                } else {
                    JsonElement infoElement = bodyObj.get("info");
                    if (infoElement.isJsonNull()) {
                        callback.onFail(new NoThrowError(-1, "info is null"));
                        return;
                    }
                    // As with the store page, the whole info object becomes one
                    // PageRecommendResoldInfoResp, so the caller receives the page and its items
                    // together.
                    String json = infoElement.toString();
                    PageRecommendResoldInfoResp infoResp = new Gson().fromJson(json, PageRecommendResoldInfoResp.class);
                    callback.onSuccess(infoResp);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Network or conversion failures for the paged request are reported the same way
                // as in the other methods, with the Throwable wrapped in NoThrowError.
                callback.onFail(new NoThrowError(t));
            }
        });
    }

}
