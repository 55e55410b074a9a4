package cn.calsaza.nativeui.server.resp;

/**
 * A city activity: title, picture and link.
 */
public class CityActivityResp {
    /**
     * Field names are the JSON keys; a renamed field reads as null.
     */
    private String title;
    private String imgUrl;
    private String link;

    public String getTitle() {
        return title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getLink() {
        return link;
    }
}
