package cn.calsaza.nativeui.server.resp;

/**
 * A friend of the user, as the friend list gives it.
 */
public class ChatFriendInfoResp {
    /**
     * A String id, like the userId and friendId the chat service takes.
     */
    private String userId;
    private String name;
    private String avatar;

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }
}
