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
    @GET("chat/chatInfo")
    Call<JsonObject> getChatInfo(@Query("sendId") int sendId, @Query("targetId") int targetId);

    @GET("chat/userInfo")
    Call<JsonObject> getUserInfo(@Query("userId") String userId);

    @FormUrlEncoded
    @POST("chat/datingRecord")
    Call<JsonObject> uploadDatingRecord(@Field("userId") int userId, @Field("voice") String voice);
}
