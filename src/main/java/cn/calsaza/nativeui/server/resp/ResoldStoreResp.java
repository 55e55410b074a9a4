/*
 * Holds one second-hand store as parsed from the server: its name, logo, address, phone and link,
 * all as Strings, with getters only.
 */
package cn.calsaza.nativeui.server.resp;

/**
 * A second-hand store: name, logo, address, phone and link.
 */
public class ResoldStoreResp {
    private String name;
    private String logo;
    private String address;
    private String phone;
    private String link;

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public String getAddress() {
        return address;
    }

    public String getPhone() {
        return phone;
    }

    public String getLink() {
        return link;
    }
}
