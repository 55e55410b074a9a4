package cn.calsaza.nativeui.server.resp;

/**
 * A module of the more-modules menu: its name, code, icon and url.
 */
public class MoreModuleResp {
    private String name;
    /**
     * Same keys as FuncResp, but this class has no setters.
     */
    private String code;
    private String iconUrl;
    private String url;

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getUrl() {
        return url;
    }
}
