package cn.calsaza.nativeui.server.resp;

/**
 * A job seeker's entry on the home page.
 */
public class JobApplyHuntingResp {
    /**
     * Field names are the JSON keys; none is annotated.
     */
    private String title;
    private String name;
    private String link;

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public String getLink() {
        return link;
    }
}
