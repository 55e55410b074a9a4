/*
 * Carries a link card message for the chat: image, title, price and link are set once in the
 * constructor and only read back, while the avatar can be replaced after construction through
 * setAvatar.
 */
package cn.calsaza.uikit.ui.chat.model;

/**
 * A link card row (center): image, title, price (HTML) and link.
 */
public class LinkChatContent implements ChatContent {
    private final String image;
    private final String title;
    /**
     * Stored exactly as given; the class comment says it holds HTML, but nothing in this class
     * parses it.
     */
    private final String price;
    private final String link;
    private String avatar;

    public LinkChatContent(String image, String title, String price, String link, String avatar) {
        this.image = image;
        this.title = title;
        this.price = price;
        this.link = link;
        this.avatar = avatar;
    }

    @Override
    public ContentType getContentType() {
        return ContentType.LINK;
    }

    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public String getLink() {
        return link;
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
