package cn.calsaza.nativeui.server.resp;

import java.io.Serializable;

/**
 * One side of a chat: name, avatar and the messages it may still send (below 0: no limit).
 */
public class ChatUserInfoResp implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private String avatarUrl;
    /**
     * A missing field reads as 0, meaning no messages left, not no limit. Only a value below 0
     * means no limit.
     */
    private int leftMsgSentCount;

    public String getName() {
        return name;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public int getLeftMsgSentCount() {
        return leftMsgSentCount;
    }
}
