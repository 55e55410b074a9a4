/*
 * Wraps the HNService calls: each method builds one Retrofit call and passes it to an enqueue form
 * of BaseServerClient, list endpoints through enqueueList, objects through a Gson parser, text
 * through getAsString, and uploads through a parser that returns null. Binary arguments are
 * Base64-encoded before they go into the request.
 */
package cn.calsaza.nativeui.server.client;

import android.support.annotation.NonNull;
import android.util.Base64;

import cn.calsaza.business.model.AppConfigModel;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.server.BaseServerClient;
import cn.calsaza.nativeui.server.resp.CategoryResp;
import cn.calsaza.nativeui.server.resp.ChatInfoResp;
import cn.calsaza.nativeui.server.resp.FuncResp;
import cn.calsaza.nativeui.server.resp.HNUserInfoResp;
import cn.calsaza.nativeui.server.resp.HistoryMsgInfoResp;
import cn.calsaza.nativeui.server.service.HNService;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.List;

/**
 * Client of the site's general endpoints. Each method starts one request and reports through its
 * HNCallback: state 100 is success, any other state fails with the server's message.
 */
public class HNClientFactory extends BaseServerClient {
    private static final Gson GSON = new Gson();
    private final HNService mService;

    public HNClientFactory() {
        // The Retrofit built here posts callbacks on the main thread, so every callback below runs
        // there.
        mService = createRetrofit().create(HNService.class);
    }

    /**
     * 发布一级分类
     */
    public void getPostFirstCategoryList(@NonNull final HNCallback<List<CategoryResp>, HNError> callback) {
        enqueueList(mService.getPostFirstCategoryList(), CategoryResp.class, callback);
    }

    /**
     * 发布二级分类
     */
    public void getPostSecondCategoryList(int categoryId, @NonNull final HNCallback<List<CategoryResp>, HNError> callback) {
        // categoryId selects the parent whose second-level list comes back, read the same way as
        // the first-level list.
        enqueueList(mService.getPostSecondCategoryList(categoryId), CategoryResp.class, callback);
    }

    /**
     * 站点所有模块（code、名称、图标、url）
     */
    public void getAllFuncInfoList(@NonNull final HNCallback<List<FuncResp>, HNError> callback) {
        enqueueList(mService.getAllFuncInfoList(), FuncResp.class, callback);
    }

    /**
     * 聊天双方信息与聊天设置
     */
    public void getChatInfo(int sendId, int targetId, @NonNull HNCallback<ChatInfoResp, HNError> callback) {
        enqueue(mService.getChatInfo(sendId, targetId),
                info -> GSON.fromJson(info, ChatInfoResp.class), callback);
    }

    public void getUserInfo(String userId, @NonNull HNCallback<HNUserInfoResp, HNError> callback) {
        enqueue(mService.getUserInfo(userId),
                info -> GSON.fromJson(info, HNUserInfoResp.class), callback);
    }

    /**
     * 上传交友语音介绍
     */
    public void uploadDatingRecord(int userId, byte[] voice, @NonNull HNCallback<Void, HNError> callback) {
        // NO_WRAP keeps the Base64 text on one line; 10 bytes become 16 characters, as every 3
        // bytes, the last group padded, give 4.
        enqueue(mService.uploadDatingRecord(userId, Base64.encodeToString(voice, Base64.NO_WRAP)),
                info -> null, callback);
    }

    /**
     * 应用配置（首页、会员中心、地图类型、引导页、启动页、第三方登录）
     */
    public void getAppConfigs(@NonNull HNCallback<AppConfigModel, HNError> callback) {
        // Uses the Class form of enqueue, which parses info with Gson just as the lambdas of the
        // other object calls do.
        enqueue(mService.getAppConfigs(), AppConfigModel.class, callback);
    }

    /**
     * 融云聊天 token (type: the chat it is for, e.g. "dating")
     */
    public void requestRCToken(int userId, String type, @NonNull HNCallback<String, HNError> callback) {
        // The token is info read as text; a number info would come back as its digits.
        enqueue(mService.requestRCToken(userId, type), JsonElement::getAsString, callback);
    }

    /**
     * 交友私聊历史消息，一页，新的在前
     */
    public void requestHistoryPrivateMsgList(int sendId, int replyId, int page, int pageSize,
                                             @NonNull HNCallback<HistoryMsgInfoResp, HNError> callback) {
        // page and pageSize go to the server unchanged; no range check happens here.
        enqueue(mService.requestHistoryPrivateMsgList(sendId, replyId, page, pageSize),
                info -> GSON.fromJson(info, HistoryMsgInfoResp.class), callback);
    }

    /**
     * 上传一条交友私聊文字消息
     */
    public void uploadSinglePrivateTextMsg(int sendId, int replyId, String content, String timeMillis,
                                           @NonNull HNCallback<Void, HNError> callback) {
        // Even with nothing to parse, success still needs a non-null info, since the envelope
        // check fails a missing one with -1 before the parser runs; the callback then gets null.
        enqueue(mService.uploadSinglePrivateTextMsg(sendId, replyId, content, timeMillis),
                info -> null, callback);
    }

    public void uploadSinglePrivateImageMsg(int sendId, int replyId, byte[] image, String timeMillis,
                                            @NonNull HNCallback<Void, HNError> callback) {
        // Same path as the text upload, with the image bytes sent as one-line Base64.
        enqueue(mService.uploadSinglePrivateImageMsg(sendId, replyId,
                Base64.encodeToString(image, Base64.NO_WRAP), timeMillis), info -> null, callback);
    }

    public void uploadSinglePrivateVoiceMsg(int sendId, int replyId, byte[] voice, String timeMillis, int duration,
                                            @NonNull HNCallback<Void, HNError> callback) {
        // duration is passed as given beside the Base64 voice, and timeMillis stays the caller's
        // string.
        enqueue(mService.uploadSinglePrivateVoiceMsg(sendId, replyId,
                Base64.encodeToString(voice, Base64.NO_WRAP), timeMillis, duration), info -> null, callback);
    }
}
