/*
 * Declares the Retrofit endpoints for post categories, site modules, app config, chat and
 * one-to-one dating messages. The GET methods send their arguments as query parameters. The POST
 * methods send theirs as form fields in a url-encoded body, which is why each of them carries
 * @FormUrlEncoded: Retrofit rejects @Field without it. Every method returns an unexecuted Call of
 * a raw JsonObject, which the caller must enqueue or execute and then read.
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

    @GET("chat/chatInfo")
    Call<JsonObject> getChatInfo(@Query("sendId") int sendId, @Query("targetId") int targetId);

    @GET("chat/userInfo")
    Call<JsonObject> getUserInfo(@Query("userId") String userId);

    @FormUrlEncoded
    @POST("chat/datingRecord")
    Call<JsonObject> uploadDatingRecord(@Field("userId") int userId, @Field("voice") String voice);

    /**
     * 站点所有模块
     */
    @GET("func/allList")
    Call<JsonObject> getAllFuncInfoList();

    /**
     * 应用配置
     */
    @GET("app/config")
    Call<JsonObject> getAppConfigs();

    @GET("dating/rcToken")
    Call<JsonObject> requestRCToken(@Query("userId") int userId, @Query("type") String type);

    /**
     * Pages through the history between sendId and replyId. page and pageSize are sent exactly as
     * given, so the server decides where page numbering starts and how large a page may be.
     */
    @GET("dating/historyMsgList")
    Call<JsonObject> requestHistoryPrivateMsgList(@Query("sendId") int sendId, @Query("replyId") int replyId,
                                                  @Query("page") int page, @Query("pageSize") int pageSize);

    /**
     * timeMillis is a String field, so the caller formats the timestamp before making the call.
     */
    @FormUrlEncoded
    @POST("dating/uploadTextMsg")
    Call<JsonObject> uploadSinglePrivateTextMsg(@Field("sendId") int sendId, @Field("replyId") int replyId,
                                                @Field("content") String content, @Field("timeMillis") String timeMillis);

    @FormUrlEncoded
    @POST("dating/uploadImageMsg")
    Call<JsonObject> uploadSinglePrivateImageMsg(@Field("sendId") int sendId, @Field("replyId") int replyId,
                                                 @Field("image") String image, @Field("timeMillis") String timeMillis);

    /**
     * Same fields as the text and image uploads, plus duration sent as an int form field.
     */
    @FormUrlEncoded
    @POST("dating/uploadVoiceMsg")
    Call<JsonObject> uploadSinglePrivateVoiceMsg(@Field("sendId") int sendId, @Field("replyId") int replyId,
                                                 @Field("voice") String voice, @Field("timeMillis") String timeMillis,
                                                 @Field("duration") int duration);
}
