package cn.calsaza.uikit.model;

/**
 * A cell ad: its image address and the link it opens.
 */
public class CellAdImg {
    /**
     * Both fields are final, so an ad never changes after it is made.
     */
    private final String adImgUrl;
    private final String link;

    public CellAdImg(String adImgUrl, String link) {
        this.adImgUrl = adImgUrl;
        this.link = link;
    }

    public String getAdImgUrl() {
        return adImgUrl;
    }

    public String getLink() {
        return link;
    }
}
