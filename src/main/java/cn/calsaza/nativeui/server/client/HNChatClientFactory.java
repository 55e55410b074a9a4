/*
 * Wraps the HNChatService calls: each method builds the Retrofit call and hands it to
 * BaseServerClient.enqueue with a parser for the info part, so the shared envelope check decides
 * success or failure before the parser runs.
 */
package cn.calsaza.nativeui.server.client;

import android.support.annotation.NonNull;

import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.server.BaseServerClient;
import cn.calsaza.nativeui.server.resp.ChatFriendInfoResp;
import cn.calsaza.nativeui.server.resp.HNTokenResp;
import cn.calsaza.nativeui.server.resp.PageKMHistoryPrivateMsgResp;
import cn.calsaza.nativeui.server.service.HNChatService;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Client of the site's IM chat endpoints. Each method starts one request and reports through its
 * HNCallback: state 100 is success, any other state fails with the server's message.
 */
public class HNChatClientFactory extends BaseServerClient {
    private static final Gson GSON = new Gson();
    private final HNChatService mService;

    public HNChatClientFactory() {
        // Each instance builds its own Retrofit on the base URL current at construction.
        mService = createRetrofit().create(HNChatService.class);
    }

    /**
     * 获取 IM token
     */
    public void requestKumanToken(int userId, @NonNull HNCallback<HNTokenResp, HNError> callback) {
        // Gives the same result as the Class form of enqueue.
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
        // The info is read with getAsBoolean: a JSON true gives true and a text info goes through
        // Boolean.parseBoolean, so only "true" in any case gives true.
        enqueue(mService.verifyFriendship(userId, friendId), JsonElement::getAsBoolean, callback);
    }

    public void addFriend(String userId, String friendId, @NonNull HNCallback<Boolean, HNError> callback) {
        enqueue(mService.addFriend(userId, friendId), JsonElement::getAsBoolean, callback);
    }

    public void getFriendsList(String userId, @NonNull HNCallback<List<ChatFriendInfoResp>, HNError> callback) {
        // Reads info.list through a TypeToken so Gson builds ChatFriendInfoResp items; unlike
        // enqueueList, an absent list is not failed here and reaches onSuccess as null.
        enqueue(mService.getFriendsList(userId), info -> GSON.fromJson(info.getAsJsonObject().get("list"),
                new TypeToken<List<ChatFriendInfoResp>>() {}.getType()), callback);
    }
}
