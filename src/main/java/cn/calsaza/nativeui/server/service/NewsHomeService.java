/*
 * Declares the Retrofit endpoints of the news module: paged lists, banners, recommendations and
 * two form POST actions. Paged methods send a page number as a query parameter. Parameter order
 * differs between methods, with page first in some and cityId first in others. Retrofit maps each
 * argument by its annotation, so only the Java argument order matters to callers. Every method
 * returns an unexecuted Call of a raw JsonObject.
 */
package cn.calsaza.nativeui.server.service;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The site's news endpoints.
 */
public interface NewsHomeService {
    /**
     * categoryId is a String here, unlike the int categoryId of the post category endpoint.
     */
    @GET("news/categoryNewsList")
    Call<JsonObject> getOtherCategoryNewsList(@Query("categoryId") String categoryId, @Query("cityId") int cityId, @Query("page") int page);

    @GET("news/videoList")
    Call<JsonObject> getVideoNewsList(@Query("page") int page, @Query("cityId") int cityId);

    @GET("news/atlasList")
    Call<JsonObject> getAtlasNewsList(@Query("page") int page, @Query("cityId") int cityId);

    /**
     * userId is a String query parameter sent alongside the page and city.
     */
    @GET("news/shortVideoList")
    Call<JsonObject> getShortVideoNewsList(@Query("page") int page, @Query("userId") String userId, @Query("cityId") int cityId);

    /**
     * Sends userId and the item id as form fields of a url-encoded body; the result comes back
     * only as the response JsonObject.
     */
    @FormUrlEncoded
    @POST("news/upShortVideo")
    Call<JsonObject> upShortVideo(@Field("userId") String userId, @Field("id") String id);

    /**
     * Filters by a String mediaCategoryId in addition to page, userId and cityId.
     */
    @GET("news/classifiedMediaList")
    Call<JsonObject> getClassifiedMediaList(@Query("page") int page, @Query("userId") String userId,
                                            @Query("mediaCategoryId") String mediaCategoryId, @Query("cityId") int cityId);

    /**
     * Same form shape as upShortVideo, keyed by mediaId instead of id.
     */
    @FormUrlEncoded
    @POST("news/concernMedia")
    Call<JsonObject> concernMedia(@Field("userId") String userId, @Field("mediaId") String mediaId);

    @GET("news/moreCategoryList")
    Call<JsonObject> getNewsMoreCategoryList(@Query("cityId") int cityId);

    @GET("news/topBanner")
    Call<JsonObject> getTopNewsBanner(@Query("cityId") int cityId);

    @GET("news/topList")
    Call<JsonObject> getHomeNewsTopList(@Query("cityId") int cityId);

    @GET("news/recommendSpecificList")
    Call<JsonObject> getRecommendNewsSpecificList(@Query("cityId") int cityId);

    @GET("news/recommendMediaList")
    Call<JsonObject> getRecommendMedias(@Query("userId") String userId, @Query("cityId") int cityId);

    @GET("news/randomAd")
    Call<JsonObject> getNewsRandomAds(@Query("cityId") int cityId);

    @GET("news/recommendList")
    Call<JsonObject> getRecommendNewsList(@Query("page") int page, @Query("cityId") int cityId);

    @GET("news/specificBanner")
    Call<JsonObject> getSpecificNewsBanner(@Query("cityId") int cityId);

    @GET("news/specificList")
    Call<JsonObject> getSpecificList(@Query("page") int page, @Query("cityId") int cityId);
}
