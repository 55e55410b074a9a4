package cn.calsaza.nativeui.server.client;

import android.support.annotation.NonNull;

import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.common.error.NoThrowError;
import cn.calsaza.nativeui.server.BaseServerClient;
import cn.calsaza.nativeui.server.resp.ChatFriendInfoResp;
import cn.calsaza.nativeui.server.resp.HNTokenResp;
import cn.calsaza.nativeui.server.resp.PageKMHistoryPrivateMsgResp;
import cn.calsaza.nativeui.server.service.HNChatService;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Client of the site's IM chat endpoints. Each method starts one request and reports through its
 * HNCallback: state 100 is success, any other state fails with the server's message.
 */
public class HNChatClientFactory extends BaseServerClient {
    private static final Gson GSON = new Gson();
    private final HNChatService mService;

    public HNChatClientFactory() {
        mService = createRetrofit().create(HNChatService.class);
    }

    /**
     * 获取 IM token
     */
    public void requestKumanToken(int userId, @NonNull HNCallback<HNTokenResp, HNError> callback) {
        enqueue(mService.requestKumanToken(userId), info -> GSON.fromJson(info, HNTokenResp.class), callback);
    }

    /**
     * 私聊历史消息，一页
     */
    public void getPrivateChatMsgList(String userId, String userToken, String friendToken, int page,
                                      @NonNull HNCallback<PageKMHistoryPrivateMsgResp, HNError> callback) {
        enqueue(mService.getPrivateChatMsgList(userId, userToken, friendToken, page),
                info -> GSON.fromJson(info, PageKMHistoryPrivateMsgResp.class), callback);
    }

    public void verifyFriendship(String userId, String friendId, @NonNull HNCallback<Boolean, HNError> callback) {
        enqueue(mService.verifyFriendship(userId, friendId), JsonElement::getAsBoolean, callback);
    }

    public void addFriend(String userId, String friendId, @NonNull HNCallback<Boolean, HNError> callback) {
        enqueue(mService.addFriend(userId, friendId), JsonElement::getAsBoolean, callback);
    }

    public void getFriendsList(String userId, @NonNull HNCallback<List<ChatFriendInfoResp>, HNError> callback) {
        enqueue(mService.getFriendsList(userId), info -> GSON.fromJson(info.getAsJsonObject().get("list"),
                new TypeToken<List<ChatFriendInfoResp>>() {}.getType()), callback);
    }

    /**
     * Turns the "info" of a success envelope into the callback's value.
     */
    interface InfoParser<T> {
        T parse(JsonElement info);
    }

    /**
     * Starts the call: a non-2xx reply fails with the HTTP code, a missing body or info with -1, a
     * state other than 100 with the state and the server's message; else the parsed info succeeds.
     */
    static <T> void enqueue(Call<JsonObject> call, InfoParser<T> parser, HNCallback<T, HNError> callback) {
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
                    return;
                }
                if (info == null || info.isJsonNull()) {
                    callback.onFail(new NoThrowError(-1, "info is null"));
                    return;
                }
                callback.onSuccess(parser.parse(info));
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }
}
