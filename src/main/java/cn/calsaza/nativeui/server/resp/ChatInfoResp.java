/*
 * Holds one chat's settings as read from the server: the sending and the target user, a
 * file-sending flag and two hint texts. It and the ChatUserInfoResp it holds both implement
 * Serializable, so a whole instance can be put in a Bundle or an Intent.
 */
package cn.calsaza.nativeui.server.resp;

import java.io.Serializable;

/**
 * A chat's settings: both users, whether files may be sent (1) and the site's hints.
 */
public class ChatInfoResp implements Serializable {
    /**
     * Fixed at 1 so that Java serialization does not compute an id from the class shape and still
     * reads older serialized copies after fields are added.
     */
    private static final long serialVersionUID = 1L;

    /**
     * ChatUserInfoResp is Serializable too; a field of a non-serializable type here would make
     * serializing the object fail.
     */
    private ChatUserInfoResp send;
    private ChatUserInfoResp target;
    /**
     * An int rather than a boolean; when the key is absent it stays 0.
     */
    private int isSendFile;
    private String msgToMaxHint;
    private String sendFileHint;

    public ChatUserInfoResp getSend() {
        return send;
    }

    public ChatUserInfoResp getTarget() {
        return target;
    }

    public int getIsSendFile() {
        return isSendFile;
    }

    public String getMsgToMaxHint() {
        return msgToMaxHint;
    }

    public String getSendFileHint() {
        return sendFileHint;
    }
}
