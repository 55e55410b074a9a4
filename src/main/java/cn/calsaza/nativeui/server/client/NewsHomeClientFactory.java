package cn.calsaza.nativeui.server.client;

import android.support.annotation.NonNull;

import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.common.error.NoThrowError;
import cn.calsaza.nativeui.server.BaseServerClient;
import cn.calsaza.nativeui.server.resp.ImageAdResp;
import cn.calsaza.nativeui.server.resp.NewsCategoryResp;
import cn.calsaza.nativeui.server.resp.NewsInfoResp;
import cn.calsaza.nativeui.server.resp.NewsMediaResp;
import cn.calsaza.nativeui.server.resp.PageNewsInfoResp;
import cn.calsaza.nativeui.server.resp.PageNewsMediaResp;
import cn.calsaza.nativeui.server.resp.PageNewsSpecificResp;
import cn.calsaza.nativeui.server.service.NewsHomeService;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Client of the site's news endpoints. Each method starts one request and reports through its
 * HNCallback: state 100 is success with "info" read as the result, any other state fails with the
 * server's message.
 */
public class NewsHomeClientFactory extends BaseServerClient {
    public final String TAG = NewsHomeClientFactory.class.getSimpleName();
    private NewsHomeService mService;

    public NewsHomeClientFactory() {
        mService = createRetrofit().create(NewsHomeService.class);
    }

    /**
     * 分类新闻列表
     */
    public void getOtherCategoryNewsList(String categoryId, int cityId, int page, @NonNull HNCallback<PageNewsInfoResp, HNError> callback) {
        enqueue(mService.getOtherCategoryNewsList(categoryId, cityId, page), PageNewsInfoResp.class, callback);
    }

    /**
     * 视频新闻列表
     */
    public void getVideoNewsList(int page, int cityId, @NonNull HNCallback<PageNewsInfoResp, HNError> callback) {
        enqueue(mService.getVideoNewsList(page, cityId), PageNewsInfoResp.class, callback);
    }

    /**
     * 图集列表
     */
    public void getAtlasNewsList(int page, int cityId, @NonNull HNCallback<PageNewsInfoResp, HNError> callback) {
        enqueue(mService.getAtlasNewsList(page, cityId), PageNewsInfoResp.class, callback);
    }

    /**
     * 短视频列表，带当前用户的点赞状态
     */
    public void getShortVideoNewsList(int page, String userId, int cityId, @NonNull HNCallback<PageNewsInfoResp, HNError> callback) {
        enqueue(mService.getShortVideoNewsList(page, userId, cityId), PageNewsInfoResp.class, callback);
    }

    /**
     * 短视频点赞或取消点赞；成功时为服务器的提示
     */
    public void upShortVideo(String userId, String id, @NonNull HNCallback<String, HNError> callback) {
        enqueue(mService.upShortVideo(userId, id), String.class, callback);
    }

    /**
     * 分类下的媒体，带当前用户的关注状态
     */
    public void getClassifiedMediaList(int page, String userId, String mediaCategoryId, int cityId, @NonNull HNCallback<PageNewsMediaResp, HNError> callback) {
        enqueue(mService.getClassifiedMediaList(page, userId, mediaCategoryId, cityId), PageNewsMediaResp.class, callback);
    }

    /**
     * 关注或取消关注媒体；成功时为服务器的提示
     */
    public void concernMedia(String userId, String mediaId, @NonNull HNCallback<String, HNError> callback) {
        enqueue(mService.concernMedia(userId, mediaId), String.class, callback);
    }

    /**
     * 更多新闻分类（头条等固定分类之后的tab）
     */
    public void getNewsMoreCategoryList(int cityId, @NonNull HNCallback<List<NewsCategoryResp>, HNError> callback) {
        enqueueList(mService.getNewsMoreCategoryList(cityId), NewsCategoryResp.class, callback);
    }

    /**
     * 头条轮播图
     */
    public void getTopNewsBanner(int cityId, @NonNull HNCallback<List<ImageAdResp>, HNError> callback) {
        enqueueList(mService.getTopNewsBanner(cityId), ImageAdResp.class, callback);
    }

    /**
     * 置顶新闻
     */
    public void getHomeNewsTopList(int cityId, @NonNull HNCallback<List<NewsInfoResp>, HNError> callback) {
        enqueueList(mService.getHomeNewsTopList(cityId), NewsInfoResp.class, callback);
    }

    /**
     * 推荐专题
     */
    public void getRecommendNewsSpecificList(int cityId, @NonNull HNCallback<PageNewsSpecificResp, HNError> callback) {
        enqueue(mService.getRecommendNewsSpecificList(cityId), PageNewsSpecificResp.class, callback);
    }

    /**
     * 推荐媒体（当前用户未关注的）
     */
    public void getRecommendMedias(String userId, int cityId, @NonNull HNCallback<List<NewsMediaResp>, HNError> callback) {
        enqueueList(mService.getRecommendMedias(userId, cityId), NewsMediaResp.class, callback);
    }

    /**
     * 随机一条广告
     */
    public void getNewsRandomAds(int cityId, @NonNull HNCallback<NewsInfoResp, HNError> callback) {
        enqueue(mService.getNewsRandomAds(cityId), NewsInfoResp.class, callback);
    }

    /**
     * 推荐新闻列表
     */
    public void getRecommendNewsList(int page, int cityId, @NonNull HNCallback<PageNewsInfoResp, HNError> callback) {
        enqueue(mService.getRecommendNewsList(page, cityId), PageNewsInfoResp.class, callback);
    }

    /**
     * 专题轮播图
     */
    public void getSpecificNewsBanner(int cityId, @NonNull HNCallback<List<ImageAdResp>, HNError> callback) {
        enqueueList(mService.getSpecificNewsBanner(cityId), ImageAdResp.class, callback);
    }

    /**
     * 专题列表
     */
    public void getSpecificList(int page, int cityId, @NonNull HNCallback<PageNewsSpecificResp, HNError> callback) {
        enqueue(mService.getSpecificList(page, cityId), PageNewsSpecificResp.class, callback);
    }

    /**
     * Reads info.list of the envelope into items of one class, in the server's order.
     */
    private <T> void enqueueList(Call<JsonObject> call, Class<T> itemType, HNCallback<List<T>, HNError> callback) {
        enqueue(call, JsonObject.class, new HNCallback<JsonObject, HNError>() {
            @Override
            public void onSuccess(JsonObject info) {
                JsonElement list = info.get("list");
                if (list == null || list.isJsonNull()) {
                    callback.onFail(new NoThrowError(-1, "list is null"));
                    return;
                }
                List<T> items = new ArrayList<>();
                Gson gson = new Gson();
                for (JsonElement item : list.getAsJsonArray()) {
                    items.add(gson.fromJson(item, itemType));
                }
                callback.onSuccess(items);
            }

            @Override
            public void onFail(HNError error) {
                callback.onFail(error);
            }
        });
    }

    /**
     * Reads the {"state":100,"info":…} envelope: HTTP errors fail with the HTTP code, a missing
     * body or info with -1, another state with that state and its message.
     */
    private <T> void enqueue(Call<JsonObject> call, Class<T> infoType, HNCallback<T, HNError> callback) {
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
                JsonElement info = body.get("info");
                if (state != 100) {
                    callback.onFail(new NoThrowError(state, info.getAsString()));
                } else if (info == null || info.isJsonNull()) {
                    callback.onFail(new NoThrowError(-1, "info is null"));
                } else {
                    callback.onSuccess(new Gson().fromJson(info, infoType));
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }
}
