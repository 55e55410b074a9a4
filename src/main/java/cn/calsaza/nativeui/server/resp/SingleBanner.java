package cn.calsaza.nativeui.server.resp;

/**
 * One banner image and its link.
 */
public class SingleBanner {
    /**
     * Same imgUrl and link keys as ImageAdResp, but without a title.
     */
    private String imgUrl;
    private String link;

    public String getImgUrl() {
        return imgUrl;
    }

    public String getLink() {
        return link;
    }
}
