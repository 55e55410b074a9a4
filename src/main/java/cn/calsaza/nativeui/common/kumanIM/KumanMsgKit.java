package cn.calsaza.nativeui.common.kumanIM;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.calsaza.function.util.Logger;
import cn.calsaza.nativeui.helper.FileKit;

import com.alibaba.fastjson.JSON;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's IM entry: one connection (KumanIMClient) for the current chat between the send user and
 * the target user. Every message of that chat is posted to each registered handler as an
 * android.os.Message: what 11-18 for the send user's own messages echoed back, 21-28 for the
 * target's (1 text, 2 image, 3 voice, 4 video, 5 apply, 6 location, 7 friend card, 8 link), obj the
 * Private*Msg of that kind.
 */
public class KumanMsgKit {
    private static final String TAG = KumanMsgKit.class.getSimpleName();

    /** The message kinds in the order of their what codes. */
    private static final List<String> MSG_TYPES = Arrays.asList(
            "text", "image", "audio", "video", "apply", "location", "recFriend", "link");
    /**
     * Same order as MSG_TYPES: one index picks both the class to parse and the what code.
     */
    private static final Class<?>[] MSG_CLASSES = {PrivateTextMsg.class, PrivateImageMsg.class,
            PrivateAudioMsg.class, PrivateVideoMsg.class, PrivateApplyMsg.class,
            PrivateLocationMsg.class, PrivateRecFriendMsg.class, PrivateLinkMsg.class};

    /**
     * Copy-on-write lets dispatch iterate on the socket thread while handlers are added or removed
     * elsewhere.
     */
    private static final List<Handler> sHandlers = new CopyOnWriteArrayList<>();
    private static KumanIMClient sClient;
    private static String sSendId;
    private static String sSendToken;
    private static String sTargetId;
    private static String sTargetToken;

    public static void addEventHandler(Handler handler) {
        sHandlers.add(handler);
    }

    public static void removeEventHandler(Handler handler) {
        sHandlers.remove(handler);
    }

    /**
     * dispatch compares incoming messages against these ids, so set them before messages arrive.
     */
    public static void setSendId(String sendId) {
        sSendId = sendId;
    }

    public static void setSendToken(String sendToken) {
        sSendToken = sendToken;
    }

    public static void setTargetId(String targetId) {
        sTargetId = targetId;
    }

    public static void setTargetToken(String targetToken) {
        sTargetToken = targetToken;
    }

    /**
     * Connects to the IM server with the send user's token, replacing any earlier connection.
     */
    public static void connect(String server, String token, String accessKeyId, KumanIMClient.OnConnectListener listener) {
        if (sClient != null) {
            // The old client is closed with no listener, so nothing hears about that close.
            sClient.disconnect(null);
        }
        // dispatch runs on the socket thread for every message received.
        sClient = new KumanIMClient(server, token, accessKeyId, KumanMsgKit::dispatch);
        sClient.connect(listener);
    }

    public static void disconnect(Context context, KumanIMClient.StatusListener listener) {
        if (sClient == null) {
            // listener must not be null here.
            listener.onFail(-1, "not connected");
            return;
        }
        sClient.disconnect(listener);
        // Cleared at once, while the close itself finishes later on the socket.
        sClient = null;
    }

    public static void sendText(String text) {
        send("text", text, null, null);
    }

    public static void sendImage(String path) {
        // An image carries no length, so audioTime stays 0.
        send("image", new FileContent(), path, FileKit.fileToStream(path));
    }

    public static void sendVoice(String path, int seconds) {
        sendFile("audio", path, seconds);
    }

    public static void sendVideo(String path, int seconds) {
        sendFile("video", path, seconds);
    }

    public static void sendFriendCard(String friendId, String friendName, String friendAvatar) {
        send("recFriend", new RecFriendContent(friendId, friendName, friendAvatar), null, null);
    }

    public static void sendLocation(String latitude, String longitude, String name, String address) {
        send("location", new LocationContent(latitude, longitude, name, address, ""), null, null);
    }

    private static void sendFile(String msgType, String path, int seconds) {
        FileContent content = new FileContent();
        content.setAudioTime(seconds);
        send(msgType, content, path, FileKit.fileToStream(path));
    }

    private static void send(String msgType, Object content, String path, byte[] file) {
        // Nothing is sent without a client or a target. A path whose file reads as null is also
        // dropped, and only logged.
        if (sClient == null || TextUtils.isEmpty(sTargetId) || (path != null && file == null)) {
            Logger.i(TAG + ", " + msgType + " not sent: not connected or file unreadable");
            return;
        }
        // ext is the text after the last '.': "a/b.mp4" gives "mp4". With no '.' the whole path is
        // used.
        sClient.send(msgType, sTargetId, content, file, path == null ? null : path.substring(path.lastIndexOf('.') + 1));
    }

    /**
     * Posts a message of the current chat to the handlers; others are not for this chat.
     */
    static void dispatch(KumanMessage message) {
        // kind is 0 to 7; an unknown msgType gives -1, and the message is ignored.
        int kind = MSG_TYPES.indexOf(message.getMsgType());
        if (kind < 0) {
            return;
        }
        PrivateMsg<?> msg = (PrivateMsg<?>) JSON.parseObject(message.getContent(), MSG_CLASSES[kind]);
        int what;
        // The send user's own message echoed back: what is 11 + kind, e.g. an image (kind 1) gives
        // 12.
        if (TextUtils.equals(msg.getSendId(), sSendId) && TextUtils.equals(msg.getTargetId(), sTargetId)) {
            what = 11 + kind;
        } else if (TextUtils.equals(msg.getSendId(), sTargetId) && TextUtils.equals(msg.getTargetId(), sSendId)) {
            // From the target to the send user: what is 21 + kind, e.g. a video (kind 3) gives 24.
            what = 21 + kind;
        } else {
            // Any other pair of ids belongs to another chat and is dropped.
            return;
        }
        for (Handler handler : sHandlers) {
            // A new Message for each handler, since one Message can sit in only one queue.
            handler.sendMessage(Message.obtain(handler, what, msg));
        }
    }
}
