/*
 * Fetches content for a city id (image ad lists, single banners, dating, city activity and job
 * lists) plus a flash sale time record, and delivers each as Gson-built models through an
 * HNCallback. The constructor builds one Retrofit proxy of HNHomeBService, which is the only state
 * the methods share. Each public method enqueues one call and returns at once, and the methods may
 * be called in any order. Every list or banner reply passes the same checks in order: HTTP
 * success, a non-null body, a numeric "state" equal to 100, a non-null "info" object, and for
 * lists its "list" array. The flash sale time reply skips the state check.
 */
package cn.calsaza.nativeui.server.client;

import android.support.annotation.NonNull;

import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.common.error.NoThrowError;
import cn.calsaza.nativeui.server.BaseServerClient;
import cn.calsaza.nativeui.server.resp.CityActivityResp;
import cn.calsaza.nativeui.server.resp.DatingResp;
import cn.calsaza.nativeui.server.resp.FlashSaleTimeResp;
import cn.calsaza.nativeui.server.resp.ImageAdResp;
import cn.calsaza.nativeui.server.resp.JobApplyHuntingResp;
import cn.calsaza.nativeui.server.resp.SingleBanner;
import cn.calsaza.nativeui.server.service.HNHomeBService;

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
 * createRetrofit and failMessage come from BaseServerClient. Besides the service proxy, an
 * instance holds only the TAG string, so one factory can serve many independent requests.
 */
public class HomeBClientFactory extends BaseServerClient {
    public final String TAG = HomeBClientFactory.class.getSimpleName();
    /**
     * Retrofit proxy for HNHomeBService, assigned once in the constructor. Each of its methods
     * returns a new Call<JsonObject>, so every public method here issues one fresh request.
     */
    private HNHomeBService mHNHomeService;

    public HomeBClientFactory() {
        // Java requires super() to run first, so whatever BaseServerClient sets up in its
        // constructor is in place before createRetrofit is used on the next line.
        super();

        // The proxy is built once per factory, and every new HomeBClientFactory calls
        // createRetrofit again. Callers that want to share one service should reuse the same
        // factory.
        mHNHomeService = createRetrofit().create(HNHomeBService.class);
    }

    /**
     * 顶部四张小图广告
     */
    public void getTopFourImgCellAds(int cityId, @NonNull final HNCallback<List<ImageAdResp>, HNError> callback) {
        // The city id is forwarded to the service unchanged; this class never reads or checks
        // it. enqueue returns immediately, and the callback runs later on Retrofit's callback
        // thread.
        mHNHomeService.getTopFourImgCellAds(cityId)
                .enqueue(new Callback<JsonObject>() {
                    // Runs when the server answered with any HTTP status. Transport and conversion
                    // errors go to onFailure instead. The checks below go from outer to inner, so
                    // each later step can assume the earlier one held.
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        // isSuccessful covers codes 200 to 299. For HTTP 404, for example, the
                        // code and reason phrase become the NoThrowError, and the body is not read
                        // because Retrofit leaves body() null for error responses.
                        if (!response.isSuccessful()) {
                            callback.onFail(new NoThrowError(response.code(), response.message()));
                            return;
                        }
                        JsonObject body = response.body();
                        // A 2xx reply can still have no body, as with HTTP 204. That case is
                        // reported with code -1 instead of being passed on as an empty list.
                        if (body == null) {
                            callback.onFail(new NoThrowError(-1, "body is null"));
                            return;
                        }

                        // The reply must carry a numeric "state". Only 100 leads to parsing, and
                        // any other value, including negative ones, goes to the default branch
                        // with that value as the error code.
                        int state = body.get("state").getAsInt();
                        switch (state) {
                            case 100:
                                JsonElement info = body.get("info");
                                // isJsonNull matches an explicit "info": null. The key is expected
                                // to be present and, for this request, to hold an object that
                                // wraps the "list" array.
                                if (info.isJsonNull()) {
                                    callback.onFail(new NoThrowError(-1, "info is null"));
                                    return;
                                }

                                JsonObject infoAsJsonObject = info.getAsJsonObject();
                                JsonElement list = infoAsJsonObject.get("list");
                                // This check fails only for "list": null. An empty array passes
                                // and is handled below as a valid, empty result.
                                if (list.isJsonNull()) {
                                    callback.onFail(new NoThrowError(-1, "list is null"));
                                    return;
                                }
                                // With "list": [] the loop does not run, so onSuccess receives an
                                // empty ArrayList rather than an error. Element order from the
                                // JSON array is kept in the result.
                                JsonArray listAsJsonArray = list.getAsJsonArray();
                                List<ImageAdResp> listResult = new ArrayList<>();
                                for (JsonElement item : listAsJsonArray) {
                                    // Each element is turned back into a string and parsed into
                                    // one ImageAdResp. Fields absent from the JSON stay unset and
                                    // unknown fields are ignored. A JSON null element gives a null
                                    // entry in the list.
                                    Gson gson = new Gson();
                                    ImageAdResp model
                                            = gson.fromJson(item.toString(), ImageAdResp.class);
                                    listResult.add(model);
                                }
                                // Example: {"state":100,"info":{"list":[a,b,c,d]}} yields a
                                // four-element list. The size comes from the server alone, because
                                // no count is checked here.
                                callback.onSuccess(listResult);
                                break;
                            default:
                                // On a non-100 state, "info" is read as a plain string message and
                                // passed with the state as the error code; an absent, null or object
                                // "info" gives no message. On success the same key holds an object,
                                // so the meaning of "info" depends on the state.
                                callback.onFail(new NoThrowError(state, failMessage(body.get("info"))));
                                break;
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        // Retrofit calls this for network errors or when building the request or
                        // converting the reply to JsonObject failed. The Throwable is wrapped as
                        // it is, with no HTTP code or state attached.
                        callback.onFail(new NoThrowError(t));
                    }
                });
    }

    /**
     * 大图下面三个小图
     */
    public void getTopThreeImgCellAds(int cityId, @NonNull final HNCallback<List<ImageAdResp>, HNError> callback) {
        // Follows the same flow as getTopFourImgCellAds against its own endpoint. The result type
        // and the info/list unwrapping are identical.
        mHNHomeService.getTopThreeImgCellAds(cityId)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        // Error handling up to the state switch is copied across all eleven
                        // onResponse bodies. A change to one copy has to be repeated in the ten
                        // others to keep the error codes consistent.
                        if (!response.isSuccessful()) {
                            callback.onFail(new NoThrowError(response.code(), response.message()));
                            return;
                        }
                        JsonObject body = response.body();
                        if (body == null) {
                            callback.onFail(new NoThrowError(-1, "body is null"));
                            return;
                        }

                        // A reply such as {"state":101,"info":"..."} skips all parsing and reaches
                        // onFail with code 101.
                        int state = body.get("state").getAsInt();
                        switch (state) {
                            case 100:
                                JsonElement info = body.get("info");
                                if (info.isJsonNull()) {
                                    callback.onFail(new NoThrowError(-1, "info is null"));
                                    return;
                                }

                                JsonObject jsonObject = info.getAsJsonObject();
                                JsonElement list = jsonObject.get("list");
                                if (list.isJsonNull()) {
                                    callback.onFail(new NoThrowError(-1, "list is null"));
                                    return;
                                }
                                JsonArray listAsJsonArray = list.getAsJsonArray();
                                List<ImageAdResp> listResult = new ArrayList<>();
                                for (JsonElement item : listAsJsonArray) {
                                    // Same per-element mapping as above: one Gson per item, and a
                                    // JSON null item becomes a null list entry.
                                    Gson gson = new Gson();
                                    ImageAdResp model
                                            = gson.fromJson(item.toString(), ImageAdResp.class);
                                    listResult.add(model);
                                }
                                callback.onSuccess(listResult);
                                break;
                            default:
                                // Server states and HTTP codes share the NoThrowError code slot.
                                // Non-2xx HTTP gives the HTTP code, a non-100 state gives the
                                // state, and local checks use -1.
                                callback.onFail(new NoThrowError(state, failMessage(body.get("info"))));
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
     * 中间一张大图
     */
    public void getShopSingleBanner(int cityId, @NonNull final HNCallback<SingleBanner, HNError> callback) {
        // Returns a single SingleBanner instead of a list, so only the "info" level is unwrapped
        // and there is no "list" check.
        mHNHomeService.getShopSingleBanner(cityId)
                .enqueue(new Callback<JsonObject>() {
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
                                // getAsJsonObject on the next step needs "info" to be a JSON
                                // object. An array or string under state 100 is not handled by
                                // these checks.
                                if (info.isJsonNull()) {
                                    callback.onFail(new NoThrowError(-1, "info is null"));
                                    return;
                                }

                                // "info" itself is mapped to one SingleBanner. An empty object {}
                                // still yields a banner whose fields are all unset, which callers
                                // must treat as "nothing to show" on their own.
                                JsonObject shopAdvObject = info.getAsJsonObject();
                                SingleBanner model
                                        = new Gson().fromJson(shopAdvObject.toString(), SingleBanner.class);
                                // On this path the model is never null, because Gson builds an
                                // instance for any JSON object it is given.
                                callback.onSuccess(model);
                                break;
                            default:
                                callback.onFail(new NoThrowError(state, failMessage(body.get("info"))));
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
     * 交友信息列表
     */
    public void getDatingInfo(int cityId, @NonNull final HNCallback<List<DatingResp>, HNError> callback) {
        // Same list flow as the image ad requests, but the items are mapped to DatingResp.
        mHNHomeService.getDatingInfo(cityId)
                .enqueue(new Callback<JsonObject>() {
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

                                // "info" must be an object holding "list". A reply that puts the
                                // array directly under "info" cannot be unwrapped by this code.
                                JsonObject jsonObject = info.getAsJsonObject();
                                JsonElement list = jsonObject.get("list");
                                if (list.isJsonNull()) {
                                    callback.onFail(new NoThrowError(-1, "list is null"));
                                    return;
                                }
                                JsonArray listAsJsonArray = list.getAsJsonArray();
                                List<DatingResp> listResult = new ArrayList<>();
                                for (JsonElement item : listAsJsonArray) {
                                    Gson gson = new Gson();
                                    DatingResp model
                                            = gson.fromJson(item.toString(), DatingResp.class);
                                    listResult.add(model);
                                }
                                // Reached only with state 100, a non-null info and a non-null
                                // list, so callers get either this list or exactly one onFail.
                                callback.onSuccess(listResult);
                                break;
                            default:
                                callback.onFail(new NoThrowError(state, failMessage(body.get("info"))));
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
     * 限时促销活动
     */
    public void getFlashSalesAds(int cityId, @NonNull final HNCallback<List<ImageAdResp>, HNError> callback) {
        // The items share the ImageAdResp model with four other requests in this class. A change
        // to that model's fields affects the parsing of all five.
        mHNHomeService.getFlashSalesAds(cityId)
                .enqueue(new Callback<JsonObject>() {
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

                                JsonObject jsonObject = info.getAsJsonObject();
                                JsonElement list = jsonObject.get("list");
                                if (list.isJsonNull()) {
                                    callback.onFail(new NoThrowError(-1, "list is null"));
                                    return;
                                }
                                JsonArray listAsJsonArray = list.getAsJsonArray();
                                List<ImageAdResp> listResult = new ArrayList<>();
                                // A new Gson per element adds one instance per item. Reusing one
                                // outside the loop would give the same result, since the default
                                // Gson holds no per-parse state.
                                for (JsonElement item : listAsJsonArray) {
                                    Gson gson = new Gson();
                                    ImageAdResp model
                                            = gson.fromJson(item.toString(), ImageAdResp.class);
                                    listResult.add(model);
                                }
                                // The list can be empty when the server returns "list": [], so
                                // callers that show a promotion block need to handle zero items.
                                callback.onSuccess(listResult);
                                break;
                            default:
                                callback.onFail(new NoThrowError(state, failMessage(body.get("info"))));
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
     * 招聘广告
     */
    public void getJobRecruitAds(int cityId, @NonNull final HNCallback<List<ImageAdResp>, HNError> callback) {
        // Uses ImageAdResp for its items, just like the other ad lists. Only the service endpoint
        // tells these results apart.
        mHNHomeService.getJobRecruitAds(cityId)
                .enqueue(new Callback<JsonObject>() {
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

                        // As elsewhere, state is read before "info". A reply without "state"
                        // cannot reach either the success or the default branch.
                        int state = body.get("state").getAsInt();
                        switch (state) {
                            case 100:
                                JsonElement info = body.get("info");
                                if (info.isJsonNull()) {
                                    callback.onFail(new NoThrowError(-1, "info is null"));
                                    return;
                                }

                                JsonObject jsonObject = info.getAsJsonObject();
                                JsonElement list = jsonObject.get("list");
                                if (list.isJsonNull()) {
                                    callback.onFail(new NoThrowError(-1, "list is null"));
                                    return;
                                }
                                // getAsJsonArray needs "list" to be a JSON array. An object or
                                // string there falls outside the checks above.
                                JsonArray listAsJsonArray = list.getAsJsonArray();
                                List<ImageAdResp> listResult = new ArrayList<>();
                                for (JsonElement item : listAsJsonArray) {
                                    Gson gson = new Gson();
                                    ImageAdResp model
                                            = gson.fromJson(item.toString(), ImageAdResp.class);
                                    listResult.add(model);
                                }
                                // The callback receives a new ArrayList on each reply, so callers
                                // may keep or change it without affecting later requests.
                                callback.onSuccess(listResult);
                                break;
                            default:
                                callback.onFail(new NoThrowError(state, failMessage(body.get("info"))));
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
     * 装修单张大图
     */
    public void getDecorationSingleBanner(int cityId, @NonNull final HNCallback<SingleBanner, HNError> callback) {
        // Parsed exactly like getShopSingleBanner: "info" is mapped straight to one SingleBanner,
        // without a "list" level.
        mHNHomeService.getDecorationSingleBanner(cityId)
                .enqueue(new Callback<JsonObject>() {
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

                                // An empty "info" object still gives a non-null SingleBanner with
                                // unset fields. Only an explicit null "info" is reported as a
                                // failure.
                                JsonObject bannerObject = info.getAsJsonObject();
                                SingleBanner model
                                        = new Gson().fromJson(bannerObject.toString(), SingleBanner.class);
                                // onSuccess is called at most once per reply. Every other branch
                                // of this switch ends in a single onFail.
                                callback.onSuccess(model);
                                break;
                            default:
                                callback.onFail(new NoThrowError(state, failMessage(body.get("info"))));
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
     * 中间小图广告
     */
    public void getMiddleCellAds(int cityId, @NonNull final HNCallback<List<ImageAdResp>, HNError> callback) {
        // Same list flow and ImageAdResp model as the top ad requests, against the middle ad
        // endpoint.
        mHNHomeService.getMiddleCellAds(cityId)
                .enqueue(new Callback<JsonObject>() {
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

                                JsonObject jsonObject = info.getAsJsonObject();
                                JsonElement list = jsonObject.get("list");
                                if (list.isJsonNull()) {
                                    callback.onFail(new NoThrowError(-1, "list is null"));
                                    return;
                                }
                                // Example: {"state":100,"info":{"list":[]}} gives onSuccess with
                                // an empty list, while {"state":100,"info":{"list":null}} gives
                                // onFail with code -1 and "list is null".
                                JsonArray listAsJsonArray = list.getAsJsonArray();
                                List<ImageAdResp> listResult = new ArrayList<>();
                                for (JsonElement item : listAsJsonArray) {
                                    Gson gson = new Gson();
                                    ImageAdResp model
                                            = gson.fromJson(item.toString(), ImageAdResp.class);
                                    listResult.add(model);
                                }
                                callback.onSuccess(listResult);
                                break;
                            default:
                                callback.onFail(new NoThrowError(state, failMessage(body.get("info"))));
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
     * 城市活动
     */
    public void getCityActivities(int cityId, @NonNull final HNCallback<List<CityActivityResp>, HNError> callback) {
        // Items are mapped to CityActivityResp. The unwrapping of info and list matches the other
        // list requests.
        mHNHomeService.getCityActivities(cityId)
                .enqueue(new Callback<JsonObject>() {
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

                                JsonObject jsonObject = info.getAsJsonObject();
                                JsonElement list = jsonObject.get("list");
                                if (list.isJsonNull()) {
                                    callback.onFail(new NoThrowError(-1, "list is null"));
                                    return;
                                }
                                JsonArray listAsJsonArray = list.getAsJsonArray();
                                List<CityActivityResp> listResult = new ArrayList<>();
                                for (JsonElement item : listAsJsonArray) {
                                    Gson gson = new Gson();
                                    // Each element is parsed on its own, so the resulting
                                    // CityActivityResp objects share no instances with each other.
                                    CityActivityResp model
                                            = gson.fromJson(item.toString(), CityActivityResp.class);
                                    listResult.add(model);
                                }
                                // The list keeps the server's order. No sorting or filtering by
                                // date or city happens here.
                                callback.onSuccess(listResult);
                                break;
                            default:
                                callback.onFail(new NoThrowError(state, failMessage(body.get("info"))));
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
     * 求职招聘列表
     */
    public void getHomeBJobApplyHunting(int cityId, @NonNull final HNCallback<List<JobApplyHuntingResp>, HNError> callback) {
        // Items are mapped to JobApplyHuntingResp. This list is separate from getJobRecruitAds,
        // which returns ImageAdResp entries.
        mHNHomeService.getHomeBJobApplyHunting(cityId)
                .enqueue(new Callback<JsonObject>() {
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

                                JsonObject jsonObject = info.getAsJsonObject();
                                JsonElement list = jsonObject.get("list");
                                if (list.isJsonNull()) {
                                    callback.onFail(new NoThrowError(-1, "list is null"));
                                    return;
                                }
                                JsonArray listAsJsonArray = list.getAsJsonArray();
                                List<JobApplyHuntingResp> listResult = new ArrayList<>();
                                for (JsonElement item : listAsJsonArray) {
                                    Gson gson = new Gson();
                                    // The element string is parsed against JobApplyHuntingResp
                                    // alone. Nested objects inside an item are mapped only if that
                                    // class declares matching fields.
                                    JobApplyHuntingResp model
                                            = gson.fromJson(item.toString(), JobApplyHuntingResp.class);
                                    listResult.add(model);
                                }
                                // On success the callback gets one list per call. Running the
                                // request again yields a new, independent list.
                                callback.onSuccess(listResult);
                                break;
                            default:
                                callback.onFail(new NoThrowError(state, failMessage(body.get("info"))));
                                break;
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        // Failures before a usable HTTP reply arrive here and carry the Throwable
                        // rather than a code.
                        callback.onFail(new NoThrowError(t));
                    }
                });
    }
    /**
     * 获取限时抢购时间
     */
    public void getFlashSaleTime(@NonNull final HNCallback<FlashSaleTimeResp, HNError> callback) {
        // Takes no city id, and its reply handling differs from the other methods: there is no
        // state switch and no info unwrapping.
        mHNHomeService.getFlashSaleTime()
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        if (!response.isSuccessful()) {
                            callback.onFail(new NoThrowError(response.code(), response.message()));
                            return;
                        }
                        // Only the HTTP status and the presence of a body are checked before
                        // mapping. The "state" and "info" fields are never read here.
                        JsonObject body = response.body();
                        if (body == null) {
                            callback.onFail(new NoThrowError(-1, "body is null"));
                            return;
                        }
                        // The whole body, including "state" and any "info", is mapped to
                        // FlashSaleTimeResp. Whatever state value the reply carries, it reaches
                        // onSuccess.
                        FlashSaleTimeResp model
                                = new Gson().fromJson(body.toString(), FlashSaleTimeResp.class);
                       // The model passed on is never null here, because body is a non-null
                       // JsonObject. Any check on the server state is left to the caller through
                       // FlashSaleTimeResp's fields.
                       callback.onSuccess(model);
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        callback.onFail(new NoThrowError(t));
                    }
                });
    }
}
