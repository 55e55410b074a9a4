package cn.calsaza.nativeui.common.kumanIM;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import cn.calsaza.function.util.Logger;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/**
 * One connection to the IM server (a WebSocket): frames {"msgType","targetId","content"[,"file"
 * (base64),"ext"]} go out, and each message the server forwards comes back as a KumanMessage.
 * Frames sent before the connection opens wait for it. Listeners are called on the main thread,
 * received messages on the connection's thread.
 */
public class KumanIMClient {
    private static final String TAG = KumanIMClient.class.getSimpleName();

    public interface OnConnectListener {
        void onConnected();

        void onDisconnect();
    }

    public interface StatusListener {
        void onSuccess(Object o);

        void onFail(int code, String msg);
    }

    public interface OnReceiveListener {
        void onReceive(KumanMessage message);
    }

    /**
     * Listener calls are posted here so they run on the main thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final WebSocketClient mSocket;
    private final List<String> mPendingFrames = new ArrayList<>();
    private OnConnectListener mConnectListener;
    private StatusListener mStatusListener;

    public KumanIMClient(String server, String token, String accessKeyId, OnReceiveListener receiver) {
        // Token and accessKeyId are URL-encoded so characters such as & or = cannot break the
        // query.
        URI uri = URI.create(server + "?token=" + Uri.encode(token) + "&accessKeyId=" + Uri.encode(accessKeyId));
        mSocket = new WebSocketClient(uri) {
            @Override
            public void onOpen(ServerHandshake handshake) {
                // Takes the same lock as send(), so no frame can be queued after the flush and
                // then left waiting.
                synchronized (mPendingFrames) {
                    for (String frame : mPendingFrames) {
                        // This is the socket's own send, not the outer send(...), so flushed
                        // frames are not queued again.
                        send(frame);
                    }
                    mPendingFrames.clear();
                }
                mMainHandler.post(() -> {
                    if (mConnectListener != null) {
                        mConnectListener.onConnected();
                    }
                });
            }

            @Override
            public void onMessage(String message) {
                // Runs on the socket thread, so the receiver must hand off to the main thread
                // itself. Malformed JSON throws from here.
                receiver.onReceive(JSON.parseObject(message, KumanMessage.class));
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                Logger.i(TAG + ", closed " + code + " " + reason);
                // onSuccess gets the close code. mStatusListener is set only when disconnect()
                // found the socket open.
                mMainHandler.post(() -> {
                    if (mConnectListener != null) {
                        mConnectListener.onDisconnect();
                    }
                    if (mStatusListener != null) {
                        mStatusListener.onSuccess(code);
                    }
                });
            }

            @Override
            public void onError(Exception ex) {
                Logger.i(TAG + ", error " + ex);
            }
        };
    }

    public void connect(OnConnectListener listener) {
        // Set before connect() so the listener is already in place when the onOpen post runs.
        mConnectListener = listener;
        // connect() returns at once; the handshake runs on the library's own thread.
        mSocket.connect();
    }

    /**
     * Sends a message of the kind to the target; file (may be null) is uploaded with it, under the
     * extension ext.
     */
    public void send(String msgType, String targetId, Object content, byte[] file, String ext) {
        JSONObject frame = new JSONObject();
        frame.put("msgType", msgType);
        frame.put("targetId", targetId);
        frame.put("content", JSON.toJSON(content));
        if (file != null) {
            // NO_WRAP keeps the base64 on one line, with no line breaks inside the JSON string.
            frame.put("file", android.util.Base64.encodeToString(file, android.util.Base64.NO_WRAP));
            frame.put("ext", ext);
        }
        // The check and the queueing share the lock, so onOpen cannot flush between them and leave
        // this frame queued.
        synchronized (mPendingFrames) {
            if (!mSocket.isOpen()) {
                mPendingFrames.add(frame.toJSONString());
                return;
            }
        }
        mSocket.send(frame.toJSONString());
    }

    /**
     * Closes the connection; the listener hears of it once it is closed, or at once that it never
     * was open.
     */
    public void disconnect(StatusListener listener) {
        // When not open, close anyway and report failure at once; mStatusListener is left unset,
        // so no onSuccess follows.
        if (!mSocket.isOpen()) {
            mSocket.close();
            if (listener != null) {
                listener.onFail(-1, "not connected");
            }
            return;
        }
        // Kept for onClose, which reports onSuccess with the close code on the main thread.
        mStatusListener = listener;
        mSocket.close();
    }
}
