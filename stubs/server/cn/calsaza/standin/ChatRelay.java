// Stand-in for the IM server behind KumanMsgKit: a WebSocket relay on 127.0.0.1 beside the site server.
// A client connects with "?token=..&accessKeyId=.." (a token the site server issued, see SiteServer.registerChat)
// and sends {"msgType","targetId","content"[,"file" (base64),"ext"]}; the relay stamps sender and time, keeps the
// message in the site data (so the history endpoint pages over it), stores an attached file (served by the
// site server under chat/file/) and forwards {"msgType","content":"<private message JSON>"} to the target and
// echoes it to the sender.
package cn.calsaza.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class ChatRelay extends WebSocketServer {
    private final JsonObject data;
    private final JsonObject chat;
    private final String fileBase;
    private final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
    private final CountDownLatch started = new CountDownLatch(1);

    private ChatRelay(JsonObject data, String fileBase) {
        super(new InetSocketAddress("127.0.0.1", 0));
        this.data = data;
        this.chat = data.getAsJsonObject("chat");
        this.fileBase = fileBase;
        setReuseAddr(true);
    }

    /** Starts the relay on a free port; data is the site data (its lock guards every change), fileBase the site's url. */
    static ChatRelay start(JsonObject data, String fileBase) {
        ChatRelay relay = new ChatRelay(data, fileBase);
        relay.start();
        try {
            if (!relay.started.await(10, TimeUnit.SECONDS)) {
                throw new IllegalStateException("IM relay did not start");
            }
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        return relay;
    }

    /** The address clients connect to, as the token endpoint hands it out. */
    String address() {
        return "ws://127.0.0.1:" + getPort() + "/";
    }

    /** A stored upload by its path "chat/file/<name>", or null. */
    byte[] file(String path) {
        return files.get(path.substring(path.lastIndexOf('/') + 1));
    }

    /** Stores an upload and answers its url. */
    String store(byte[] bytes, String ext) {
        String name = (files.size() + 1) + "." + ext.replaceAll("[^A-Za-z0-9]", "");
        files.put(name, bytes);
        return fileBase + "chat/file/" + name;
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        String descriptor = handshake.getResourceDescriptor();
        Map<String, String> query = SiteServer.parseForm(descriptor.contains("?") ? descriptor.substring(descriptor.indexOf('?') + 1) : "");
        String user;
        synchronized (data) {
            JsonElement owner = chat.getAsJsonObject("tokens").get(String.valueOf(query.get("token")));
            user = owner == null || !chat.get("accessKeyId").getAsString().equals(query.get("accessKeyId")) ? null : owner.getAsString();
        }
        if (user == null) {
            conn.close(4001, "bad token");
        } else {
            conn.setAttachment(user);
        }
    }

    @Override
    public void onMessage(WebSocket conn, String text) {
        JsonObject frame = JsonParser.parseString(text).getAsJsonObject();
        String type = frame.get("msgType").getAsString();
        JsonElement content = frame.get("content");
        if (frame.has("file")) {
            String url = store(Base64.getDecoder().decode(frame.get("file").getAsString()), frame.get("ext").getAsString());
            JsonObject file = content.getAsJsonObject();
            if ("image".equals(type)) {
                file.addProperty("url", url);
                file.addProperty("turl", url);
            } else {
                file.addProperty("audioUrl", url);
            }
        }
        deliver(type, conn.<String>getAttachment(), frame.get("targetId").getAsString(), content);
    }

    /** Keeps the message and sends it to every connection of its sender and of its target. */
    void deliver(String type, String sendId, String targetId, JsonElement content) {
        JsonObject privateMsg = new JsonObject();
        privateMsg.addProperty("sendId", sendId);
        privateMsg.addProperty("targetId", targetId);
        privateMsg.addProperty("time", String.valueOf(System.currentTimeMillis() / 1000));
        privateMsg.add("content", content);
        JsonObject message = new JsonObject();
        message.addProperty("msgType", type);
        message.addProperty("content", privateMsg.toString());
        synchronized (data) {
            JsonObject kept = message.deepCopy();
            kept.addProperty("sendId", sendId);
            kept.addProperty("targetId", targetId);
            chat.getAsJsonArray("messages").add(kept);
        }
        for (WebSocket conn : getConnections()) {
            Object user = conn.getAttachment();
            if (conn.isOpen() && (sendId.equals(user) || targetId.equals(user))) {
                conn.send(message.toString());
            }
        }
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        if (conn == null) {
            ex.printStackTrace();
        }
    }
}
