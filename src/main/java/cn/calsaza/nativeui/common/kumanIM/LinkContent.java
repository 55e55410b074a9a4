/*
 * Holds a link card's four text fields as plain get/set pairs with no checks, so each field stays
 * null until its setter runs and any string, empty ones included, is kept exactly as given.
 */
package cn.calsaza.nativeui.common.kumanIM;

/**
 * A link card (e.g. an item asked about): image, title, price (HTML) and the link.
 */
public class LinkContent {
    private String linkImage;
    private String title;
    private String price;
    /**
     * The link is stored only as text; nothing here parses or checks it as a URL.
     */
    private String link;

    public String getLinkImage() {
        return linkImage;
    }

    public void setLinkImage(String linkImage) {
        this.linkImage = linkImage;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
