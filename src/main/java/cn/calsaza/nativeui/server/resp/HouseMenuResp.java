package cn.calsaza.nativeui.server.resp;

/**
 * An entry of the house module's menu: the page it opens, or the phone number it calls.
 */
public class HouseMenuResp {
    private String url;
    /**
     * Either field may be null, so check both before acting.
     */
    private String tel;

    public String getUrl() {
        return url;
    }

    public String getTel() {
        return tel;
    }
}
