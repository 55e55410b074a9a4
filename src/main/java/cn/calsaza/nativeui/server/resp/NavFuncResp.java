package cn.calsaza.nativeui.server.resp;

/**
 * A function button of the second-hand home: name, icon and link.
 */
public class NavFuncResp {
    private String name;
    /**
     * The key is icon here, where FuncResp and MoreModuleResp use iconUrl.
     */
    private String icon;
    private String link;

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getLink() {
        return link;
    }
}
