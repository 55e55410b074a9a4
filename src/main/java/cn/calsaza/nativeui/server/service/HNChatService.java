/*
 * Declares the site's IM chat endpoints as a Retrofit interface. Each method returns
 * Call<JsonObject>, so every response stays raw JSON for the caller to parse.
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
 * The site's IM chat endpoints.
 */
public interface HNChatService {
    /**
     * The only method here that takes userId as an int; the others take it as a String.
     */
    @GET("chat/kumanToken")
    Call<JsonObject> requestKumanToken(@Query("userId") int userId);

    @GET("chat/privateMsgList")
    Call<JsonObject> getPrivateChatMsgList(@Query("userId") String userId, @Query("userToken") String userToken,
                                           @Query("friendToken") String friendToken, @Query("page") int page);

    @GET("chat/verifyFriendship")
    Call<JsonObject> verifyFriendship(@Query("userId") String userId, @Query("friendId") String friendId);

    @FormUrlEncoded
    @POST("chat/addFriend")
    Call<JsonObject> addFriend(@Field("userId") String userId, @Field("friendId") String friendId);

    @GET("chat/friendList")
    Call<JsonObject> getFriendsList(@Query("userId") String userId);
}
