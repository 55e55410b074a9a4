package cn.calsaza.nativeui.realm;

import io.realm.RealmObject;

/**
 * The web cookie kept for the site, as one "key=value; " string.
 */
public class HNCookie extends RealmObject {
    /**
     * The whole cookie text is kept in one field, not split per key.
     */
    private String cookie;

    public String getCookie() {
        return cookie;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }
}
