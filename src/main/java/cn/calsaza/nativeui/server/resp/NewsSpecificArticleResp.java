/*
 * Holds one article of a topic, namely its title, source, image and url, parsed from a topic's
 * article list.
 */
package cn.calsaza.nativeui.server.resp;

/**
 * An article of a topic (专题).
 */
public class NewsSpecificArticleResp {
    private String title;
    private String source;
    private String image;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getSource() {
        return source;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }
}
