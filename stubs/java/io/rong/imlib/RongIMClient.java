/*
 * Stand-in for RongCloud's IM client (io.rong.imlib; an IM service, not rebuilt): keeps the
 * connection it is told (its token) and the messages sent on it, and answers its callbacks on the
 * main thread from that state. A message reaches no one, and none arrives.
 */
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;

public class RongIMClient {
    private static final RongIMClient INSTANCE = new RongIMClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private String mToken;
    private final List<Message> mMessages = new ArrayList<>();

    public interface ConnectCallback {
        void onTokenIncorrect();

        /** userId: the stand-in doesn't know whose token it was given, so null. */
        void onSuccess(String userId);

        void onError(ErrorCode errorCode);
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public enum ErrorCode {
        NOT_CONNECTED(1, "not connected");

        private final int mValue;
        private final String mMessage;

        ErrorCode(int value, String message) {
            mValue = value;
            mMessage = message;
        }

        public int getValue() {
            return mValue;
        }

        public String getMessage() {
            return mMessage;
        }
    }

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    /** An empty token is incorrect; any other one connects, replacing an earlier connection. */
    public static void connect(String token, ConnectCallback callback) {
        MAIN.post(() -> {
            if (TextUtils.isEmpty(token)) {
                callback.onTokenIncorrect();
                return;
            }
            synchronized (INSTANCE) {
                INSTANCE.mToken = token;
            }
            callback.onSuccess(null);
        });
    }

    public synchronized void disconnect() {
        mToken = null;
    }

    /** The token of the current connection, null when disconnected. */
    public synchronized String getConnectedToken() {
        return mToken;
    }

    /** Keeps the message while connected. */
    public void sendMessage(Message message, ResultCallback<Message> callback) {
        MAIN.post(() -> {
            synchronized (this) {
                if (mToken == null) {
                    callback.onError(ErrorCode.NOT_CONNECTED);
                    return;
                }
                mMessages.add(message);
            }
            callback.onSuccess(message);
        });
    }

    /** The messages kept on this device, oldest first. */
    public synchronized List<Message> getMessages() {
        return new ArrayList<>(mMessages);
    }

    /** Deletes every message kept on this device. */
    public void deleteMessages(ResultCallback<Boolean> callback) {
        synchronized (this) {
            mMessages.clear();
        }
        MAIN.post(() -> callback.onSuccess(true));
    }
}
