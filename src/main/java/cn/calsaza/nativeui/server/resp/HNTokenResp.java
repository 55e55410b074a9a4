package cn.calsaza.nativeui.server.resp;

/**
 * An IM token for a user, with the IM server's address and access key.
 */
public class HNTokenResp {
    private String token;
    /**
     * The IM server address comes with the token, not from the app.
     */
    private String server;
    private String accessKeyId;

    public String getToken() {
        return token;
    }

    public String getServer() {
        return server;
    }

    public String getAccessKeyId() {
        return accessKeyId;
    }
}
