/*
 * Holds a site user's username, nickname and photo as parsed from the server, with getters only
 * and no setters.
 */
package cn.calsaza.nativeui.server.resp;

/**
 * A site user's public profile.
 */
public class HNUserInfoResp {
    private String username;
    private String nickname;
    private String photo;

    public String getUsername() {
        return username;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPhoto() {
        return photo;
    }
}
