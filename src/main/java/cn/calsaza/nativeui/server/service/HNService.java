package cn.calsaza.nativeui.server.service;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The site's general endpoints.
 */
public interface HNService {
    /**
     * 发布一级分类
     */
    @GET("post/firstCategoryList")
    Call<JsonObject> getPostFirstCategoryList();

    /**
     * 发布二级分类
     */
    @GET("post/secondCategoryList")
    Call<JsonObject> getPostSecondCategoryList(@Query("categoryId") int categoryId);

    /**
     * 站点所有模块
     */
    @GET("func/allList")
    Call<JsonObject> getAllFuncInfoList();
}
