/*
 * Holds one topic for the news pages: its cover image, its name, description, view count, date and
 * url, and a nested object with its articles.
 */
package cn.calsaza.nativeui.server.resp;

import com.google.gson.annotations.SerializedName;

/**
 * A topic (专题): its cover, texts, page and articles.
 */
public class NewsSpecificResp {
    private String typename;
    private String description;
    private String viewNum;
    private String publishDate;
    private String image;
    private String url;
    /**
     * The JSON key stays "articles" whatever the Java field is called, so renaming the field is
     * safe.
     */
    @SerializedName("articles")
    private PageNewsSpecificArticleResp pageNewsSpecificArticleResp;

    public String getTypename() {
        return typename;
    }

    public String getDescription() {
        return description;
    }

    public String getViewNum() {
        return viewNum;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }

    public PageNewsSpecificArticleResp getPageNewsSpecificArticleResp() {
        return pageNewsSpecificArticleResp;
    }
}
