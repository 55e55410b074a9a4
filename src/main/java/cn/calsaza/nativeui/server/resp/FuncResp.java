/*
 * Describes one site module with its code, name, icon and url; unlike the other response classes
 * here it has setters, so app code can build or change one as well as receive it from the server.
 */
package cn.calsaza.nativeui.server.resp;

/**
 * A module of the site: its code, name, icon and url.
 */
public class FuncResp {
    private String code;
    private String name;
    private String iconUrl;
    private String url;

    /**
     * Returns the stored code unchanged; it is null until the server or setCode fills it.
     */
    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
