/*
 * Wraps the site's news endpoints: the constructor makes one NewsHomeService proxy, and each
 * public method turns its arguments into a Retrofit call on it. It passes that call to the
 * inherited enqueue, with the class of a single result, or to enqueueList, with the element class
 * of a list result. Paged lists come back as Page*Resp objects that carry their own PageInfoResp.
 * No method keeps state between calls, so they may be called in any order.
 */
package cn.calsaza.nativeui.server.client;

import android.support.annotation.NonNull;

import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.server.BaseServerClient;
import cn.calsaza.nativeui.server.resp.ImageAdResp;
import cn.calsaza.nativeui.server.resp.NewsCategoryResp;
import cn.calsaza.nativeui.server.resp.NewsInfoResp;
import cn.calsaza.nativeui.server.resp.NewsMediaResp;
import cn.calsaza.nativeui.server.resp.PageNewsInfoResp;
import cn.calsaza.nativeui.server.resp.PageNewsMediaResp;
import cn.calsaza.nativeui.server.resp.PageNewsSpecificResp;
import cn.calsaza.nativeui.server.service.NewsHomeService;

import java.util.List;

/**
 * Client of the site's news endpoints. Each method starts one request and reports through its
 * HNCallback: state 100 is success with "info" read as the result, any other state fails with the
 * server's message.
 */
public class NewsHomeClientFactory extends BaseServerClient {
    public final String TAG = NewsHomeClientFactory.class.getSimpleName();
    /**
     * Assigned only in the constructor and shared by every request method; nothing else in this
     * class writes it.
     */
    private NewsHomeService mService;

    public NewsHomeClientFactory() {
        // createRetrofit comes from BaseServerClient, so the base URL and converters are whatever
        // that method sets up.
        mService = createRetrofit().create(NewsHomeService.class);
    }

    /**
     * 分类新闻列表
     */
    public void getOtherCategoryNewsList(String categoryId, int cityId, int page, @NonNull HNCallback<PageNewsInfoResp, HNError> callback) {
        // Argument order is categoryId, cityId, page and is forwarded unchanged; the other paged
        // methods put page first.
        enqueue(mService.getOtherCategoryNewsList(categoryId, cityId, page), PageNewsInfoResp.class, callback);
    }

    /**
     * 视频新闻列表
     */
    public void getVideoNewsList(int page, int cityId, @NonNull HNCallback<PageNewsInfoResp, HNError> callback) {
        // page and cityId are both int, so a call with them swapped still compiles and just
        // requests the wrong page or city.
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
        // The user id travels with every page request, so a change of user needs a fresh load for
        // the like states to match.
        enqueue(mService.getShortVideoNewsList(page, userId, cityId), PageNewsInfoResp.class, callback);
    }

    /**
     * 短视频点赞或取消点赞；成功时为服务器的提示
     */
    public void upShortVideo(String userId, String id, @NonNull HNCallback<String, HNError> callback) {
        // String.class makes the result the raw message text rather than a parsed object; the same
        // call serves both like and unlike.
        enqueue(mService.upShortVideo(userId, id), String.class, callback);
    }

    /**
     * 分类下的媒体，带当前用户的关注状态
     */
    public void getClassifiedMediaList(int page, String userId, String mediaCategoryId, int cityId, @NonNull HNCallback<PageNewsMediaResp, HNError> callback) {
        // Four arguments with two ints and two Strings; pass them in the order page, userId,
        // mediaCategoryId, cityId.
        enqueue(mService.getClassifiedMediaList(page, userId, mediaCategoryId, cityId), PageNewsMediaResp.class, callback);
    }

    /**
     * 关注或取消关注媒体；成功时为服务器的提示
     */
    public void concernMedia(String userId, String mediaId, @NonNull HNCallback<String, HNError> callback) {
        // Returns only the server's text, not the new follow state; a caller that shows the state
        // must update its own NewsMediaResp, for example with setFollowType.
        enqueue(mService.concernMedia(userId, mediaId), String.class, callback);
    }

    /**
     * 更多新闻分类（头条等固定分类之后的tab）
     */
    public void getNewsMoreCategoryList(int cityId, @NonNull HNCallback<List<NewsCategoryResp>, HNError> callback) {
        // enqueueList with NewsCategoryResp.class yields List<NewsCategoryResp>; the element class
        // must match the callback's list type.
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
        // Top items share NewsInfoResp with the paged lists but come as a plain list without
        // PageInfoResp.
        enqueueList(mService.getHomeNewsTopList(cityId), NewsInfoResp.class, callback);
    }

    /**
     * 推荐专题
     */
    public void getRecommendNewsSpecificList(int cityId, @NonNull HNCallback<PageNewsSpecificResp, HNError> callback) {
        // No page argument, yet the result is the paged type PageNewsSpecificResp, the same as
        // getSpecificList.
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
        // One ad comes back as a single NewsInfoResp through enqueue, not as a list.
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
        // Same result type as getRecommendNewsSpecificList, but paged by the page argument.
        enqueue(mService.getSpecificList(page, cityId), PageNewsSpecificResp.class, callback);
    }
}
