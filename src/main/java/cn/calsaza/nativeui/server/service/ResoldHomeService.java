/*
 * Declares the Retrofit GET endpoints of the second-hand module. All but one take the city id, and
 * the store and info lists add location or paging. Each method returns an unexecuted Call of a raw
 * JsonObject.
 */
package cn.calsaza.nativeui.server.service;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The site's second-hand home endpoints.
 */
public interface ResoldHomeService {
    @GET("resold/topBannerList")
    Call<JsonObject> getTopBannerList(@Query("cityId") int cityId);

    @GET("resold/funcNavList")
    Call<JsonObject> getFuncNavList();

    @GET("resold/topNewsList")
    Call<JsonObject> getTopNewsList(@Query("cityId") int cityId);

    @GET("resold/twoCellAds")
    Call<JsonObject> getTwoCellAds(@Query("cityId") int cityId);

    @GET("resold/threeCellAds")
    Call<JsonObject> getThreeCellAds(@Query("cityId") int cityId);

    @GET("resold/singleBanner")
    Call<JsonObject> getSingleBanner(@Query("cityId") int cityId);

    /**
     * lat and lng are doubles that Retrofit turns into text with their default String conversion
     * before adding them as query parameters.
     */
    @GET("resold/newestSettleStoreList")
    Call<JsonObject> getNewestSettleStoreList(@Query("cityId") int cityId, @Query("lat") double lat, @Query("lng") double lng);

    @GET("resold/recommendStoreList")
    Call<JsonObject> getRecommendStoreList(@Query("cityId") int cityId, @Query("page") int page);

    /**
     * Combines location and paging in one request.
     */
    @GET("resold/recommendInfoList")
    Call<JsonObject> getRecommendInfoList(@Query("cityId") int cityId, @Query("lat") double lat, @Query("lng") double lng, @Query("page") int page);
}
