package cn.calsaza.nativeui.realm;

import io.realm.RealmObject;

/**
 * The signed-in user, as the site reports it; the chat token is kept beside it.
 */
public class HNUserInfo extends RealmObject {
    private String userId;
    /**
     * The IM chat token is stored beside the user, so it is kept with them in the Realm.
     */
    private String chatToken;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getChatToken() {
        return chatToken;
    }

    public void setChatToken(String chatToken) {
        this.chatToken = chatToken;
    }
}
