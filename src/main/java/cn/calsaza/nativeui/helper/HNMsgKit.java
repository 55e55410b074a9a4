package cn.calsaza.nativeui.helper;

import android.os.Handler;

import cn.calsaza.function.util.Logger;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The dating chat's IM entry, over RongIMClient: the connection, the send and reply users of the
 * current chat, and its messages. Each message the send user has sent is posted to every
 * registered handler as an android.os.Message: what 11 text, 12 image, 13 voice, obj the sent
 * Message.
 */
public class HNMsgKit {
    private static final String TAG = HNMsgKit.class.getSimpleName();

    /**
     * A copy-on-write list lets a send iterate while handlers are added or removed on another
     * thread.
     */
    private static final List<Handler> sHandlers = new CopyOnWriteArrayList<>();
    private static UserInfo sSendUser;
    private static UserInfo sReplyUser;

    /**
     * Adding the same handler twice means it is told twice; remove drops one entry.
     */
    public static void addEventHandler(Handler handler) {
        sHandlers.add(handler);
    }

    public static void removeEventHandler(Handler handler) {
        sHandlers.remove(handler);
    }

    public static UserInfo getSendUser() {
        return sSendUser;
    }

    public static void setSendUser(UserInfo sendUser) {
        sSendUser = sendUser;
    }

    public static UserInfo getReplyUser() {
        return sReplyUser;
    }

    public static void setReplyUser(UserInfo replyUser) {
        sReplyUser = replyUser;
    }

    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        RongIMClient.connect(token, callback);
    }

    public static void disconnect() {
        RongIMClient.getInstance().disconnect();
    }

    /**
     * Deletes the private messages kept on this device.
     */
    public static void deleteAllPrivateMsg(RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().deleteMessages(callback);
    }

    public static void sendText(String content) {
        send(11, "text", content);
    }

    /**
     * Sends the image at localPath (which must exist) as remotePath, where the partner fetches it.
     */
    public static void sendImage(String localPath, String remotePath) {
        sendFile(12, "image", localPath, remotePath);
    }

    /**
     * Sends the voice clip at localPath (which must exist).
     */
    public static void sendVoice(String localPath) {
        // For voice, the local path is sent as the content too.
        sendFile(13, "voice", localPath, localPath);
    }

    private static void sendFile(int what, String type, String localPath, String remotePath) {
        // isFile is false for a missing path or a directory. In either case nothing is sent and no
        // handler is told.
        if (!new File(localPath).isFile()) {
            Logger.i(TAG + ", " + type + " not sent: no file " + localPath);
            return;
        }
        send(what, type, remotePath);
    }

    private static void send(int what, String type, String content) {
        // Without a reply user there is no target id, so the message is dropped with only a log
        // line.
        if (sReplyUser == null) {
            Logger.i(TAG + ", " + type + " not sent: no reply user");
            return;
        }
        // The content is the text, or the path given for a file.
        RongIMClient.getInstance().sendMessage(new Message(sReplyUser.getUserId(), type, content),
                new RongIMClient.ResultCallback<Message>() {
                    @Override
                    public void onSuccess(Message message) {
                        for (Handler handler : sHandlers) {
                            // Each handler gets its own obtained Message, because one
                            // android.os.Message can't be queued twice.
                            handler.sendMessage(android.os.Message.obtain(handler, what, message));
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        // A failure only logs; registered handlers hear nothing.
                        Logger.i(TAG + ", " + type + " not sent: " + errorCode.getMessage());
                    }
                });
    }
}
