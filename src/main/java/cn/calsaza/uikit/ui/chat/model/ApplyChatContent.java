/*
 * Holds the text of a friend application message for an APPLY row; only the avatar can change
 * after creation.
 */
package cn.calsaza.uikit.ui.chat.model;

/**
 * A friend application (or its outcome) row.
 */
public class ApplyChatContent implements ChatContent {
    private final String content;
    private String avatar;

    public ApplyChatContent(String content, String avatar) {
        this.content = content;
        this.avatar = avatar;
    }

    @Override
    public ContentType getContentType() {
        return ContentType.APPLY;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String getAvatar() {
        return avatar;
    }

    @Override
    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
