package cn.calsaza.nativeui.server.resp;

/**
 * A dating member shown on the home page.
 */
public class DatingResp {
    /**
     * Field names are the JSON keys; none is annotated.
     */
    private String nickname;
    private String photo;
    private String link;

    public String getNickname() {
        return nickname;
    }

    public String getPhoto() {
        return photo;
    }

    public String getLink() {
        return link;
    }
}
