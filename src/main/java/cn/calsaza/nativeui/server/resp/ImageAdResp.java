package cn.calsaza.nativeui.server.resp;

/**
 * An image ad: its picture, title and link.
 */
public class ImageAdResp {
    /**
     * Also used for the items of PageRecommendResoldInfoResp, not only for ads.
     */
    private String imgUrl;
    private String title;
    private String link;

    public String getImgUrl() {
        return imgUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }
}
