/*
 * Holds a recommended friend's id, name and avatar as text, set through the three-argument
 * constructor or through the no-arg constructor plus setters, with no checks on any field.
 */
package cn.calsaza.nativeui.common.kumanIM;

/**
 * A recommended friend's card.
 */
public class RecFriendContent {
    private String friendId;
    private String friendName;
    private String friendAvatar;

    public RecFriendContent() {
    }

    /**
     * Order is id, name, avatar; all three are strings, so a swapped pair still compiles.
     */
    public RecFriendContent(String friendId, String friendName, String friendAvatar) {
        this.friendId = friendId;
        this.friendName = friendName;
        this.friendAvatar = friendAvatar;
    }

    public String getFriendId() {
        return friendId;
    }

    public void setFriendId(String friendId) {
        this.friendId = friendId;
    }

    public String getFriendName() {
        return friendName;
    }

    public void setFriendName(String friendName) {
        this.friendName = friendName;
    }

    public String getFriendAvatar() {
        return friendAvatar;
    }

    public void setFriendAvatar(String friendAvatar) {
        this.friendAvatar = friendAvatar;
    }
}
