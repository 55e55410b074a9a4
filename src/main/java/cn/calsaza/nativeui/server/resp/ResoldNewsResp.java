package cn.calsaza.nativeui.server.resp;

/**
 * A second-hand headline and its link.
 */
public class ResoldNewsResp {
    /**
     * Field names are the JSON keys; none is annotated.
     */
    private String title;
    private String link;

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }
}
