/*
 * Declares the Retrofit GET endpoints under the homeB/ path. Retrofit resolves each relative path
 * against its base URL and appends the int arguments as query parameters. Each method returns a
 * Call that has not run yet; its body is parsed as a raw Gson JsonObject, so the caller enqueues
 * or executes it and reads the fields itself.
 */
package cn.calsaza.nativeui.server.service;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The site's home B endpoints; each takes the city id.
 */
public interface HNHomeBService {
    @GET("homeB/topFourImgCellAds")
    Call<JsonObject> getTopFourImgCellAds(@Query("cityId") int cityId);

    @GET("homeB/topThreeImgCellAds")
    Call<JsonObject> getTopThreeImgCellAds(@Query("cityId") int cityId);

    @GET("homeB/shopSingleBanner")
    Call<JsonObject> getShopSingleBanner(@Query("cityId") int cityId);

    @GET("homeB/datingInfo")
    Call<JsonObject> getDatingInfo(@Query("cityId") int cityId);

    @GET("homeB/flashSalesAds")
    Call<JsonObject> getFlashSalesAds(@Query("cityId") int cityId);

    @GET("homeB/jobRecruitAds")
    Call<JsonObject> getJobRecruitAds(@Query("cityId") int cityId);

    @GET("homeB/decorationSingleBanner")
    Call<JsonObject> getDecorationSingleBanner(@Query("cityId") int cityId);

    @GET("homeB/middleCellAds")
    Call<JsonObject> getMiddleCellAds(@Query("cityId") int cityId);

    @GET("homeB/cityActivities")
    Call<JsonObject> getCityActivities(@Query("cityId") int cityId);

    @GET("homeB/jobApplyHunting")
    Call<JsonObject> getHomeBJobApplyHunting(@Query("cityId") int cityId);

    /**
     * This is the one endpoint here that takes no city id, so the request goes out with no query
     * string.
     */
    @GET("homeB/flashSaleTime")
    Call<JsonObject> getFlashSaleTime();
}
