package cn.calsaza.nativeui.server.resp;

/**
 * A news category of the site: one more tab of the news home.
 */
public class NewsCategoryResp {
    private String id;
    /**
     * The key is lowercase typename, unlike CategoryResp's typeName.
     */
    private String typename;

    public String getId() {
        return id;
    }

    public String getTypename() {
        return typename;
    }
}
