/*
 * A mutable holder for one topic's display fields and its list of articles. It does no conversion:
 * each getter returns exactly what was last set, or null before any set.
 */
package cn.calsaza.uikit.model;

import cn.calsaza.nativeui.server.resp.NewsSpecificArticleResp;

import java.util.List;

/**
 * A topic (专题) as the lists show it, with its articles.
 */
public class NewsSpecificInfo {
    private String typename;
    private String description;
    /**
     * The count and the date are kept as Strings, so no parsing or formatting happens in this
     * class.
     */
    private String viewNum;
    private String publishDate;
    private String image;
    private String url;
    /**
     * Stored by reference, not copied, and null until setMulSpecificItemList is called.
     */
    private List<NewsSpecificArticleResp> mulSpecificItemList;

    public String getTypename() {
        return typename;
    }

    public void setTypename(String typename) {
        this.typename = typename;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getViewNum() {
        return viewNum;
    }

    public void setViewNum(String viewNum) {
        this.viewNum = viewNum;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public List<NewsSpecificArticleResp> getMulSpecificItemList() {
        return mulSpecificItemList;
    }

    public void setMulSpecificItemList(List<NewsSpecificArticleResp> mulSpecificItemList) {
        this.mulSpecificItemList = mulSpecificItemList;
    }
}
