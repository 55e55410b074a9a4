/*
 * Carries a text message row. Unlike the image, link, location and friend contents, its
 * ContentType is passed in rather than fixed, so one class can report different row kinds.
 */
package cn.calsaza.uikit.ui.chat.model;

/**
 * A text row; faces stand in it as their △-delimited names.
 */
public class TextChatContent implements ChatContent {
    /**
     * getContentType returns this as given; a null value is not rejected.
     */
    private final ContentType contentType;
    private final String content;
    private String avatar;

    public TextChatContent(ContentType contentType, String content, String avatar) {
        this.contentType = contentType;
        this.content = content;
        this.avatar = avatar;
    }

    @Override
    public ContentType getContentType() {
        return contentType;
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
