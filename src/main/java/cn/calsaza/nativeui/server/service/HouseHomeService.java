/*
 * Declares Retrofit GET endpoints of the house module; three send the city id as a query
 * parameter, and each returns an unexecuted Call of a raw JsonObject.
 */
package cn.calsaza.nativeui.server.service;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The site's house module endpoints.
 */
public interface HouseHomeService {
    @GET("house/categories")
    Call<JsonObject> getHouseCategories(@Query("cityId") int cityId);

    @GET("house/menu")
    Call<JsonObject> getHouseMenuList(@Query("cityId") int cityId);

    @GET("house/rentList")
    Call<JsonObject> getRentHouseList(@Query("cityId") int cityId);

    @GET("house/moreModuleList")
    Call<JsonObject> getMoreModuleList();
}
