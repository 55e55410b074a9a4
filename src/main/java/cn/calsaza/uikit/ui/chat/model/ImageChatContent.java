/*
 * Holds an image message row for the chat: the image reference is fixed at construction, while the
 * avatar can be replaced later through setAvatar.
 */
package cn.calsaza.uikit.ui.chat.model;

/**
 * An image row: the image's url or path.
 */
public class ImageChatContent implements ChatContent {
    private final String image;
    private String avatar;

    public ImageChatContent(String image, String avatar) {
        this.image = image;
        this.avatar = avatar;
    }

    @Override
    public ContentType getContentType() {
        return ContentType.IMAGE;
    }

    public String getImage() {
        return image;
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
