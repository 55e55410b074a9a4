/*
 * Carries a friend-recommendation card for the chat: the recommended friend's id, name and picture
 * are fixed at construction, while the row's own avatar can be replaced through setAvatar.
 */
package cn.calsaza.uikit.ui.chat.model;

/**
 * A recommended friend's card row.
 */
public class RecFriendChatContent implements ChatContent {
    private String avatar;
    private final String friendId;
    private final String friendName;
    /**
     * Distinct from avatar: this is the recommended friend's picture, and it has no setter, so
     * setAvatar never changes it.
     */
    private final String friendAvatar;

    public RecFriendChatContent(String avatar, String friendId, String friendName, String friendAvatar) {
        this.avatar = avatar;
        this.friendId = friendId;
        this.friendName = friendName;
        this.friendAvatar = friendAvatar;
    }

    @Override
    public ContentType getContentType() {
        return ContentType.REC_FRIEND;
    }

    @Override
    public String getAvatar() {
        return avatar;
    }

    @Override
    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getFriendId() {
        return friendId;
    }

    public String getFriendName() {
        return friendName;
    }

    public String getFriendAvatar() {
        return friendAvatar;
    }
}
