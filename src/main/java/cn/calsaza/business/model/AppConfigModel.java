/*
 * Plain data holder for the app settings the site serves, with one getter and setter pair per
 * field and three nested holders. Whatever deserialises it fills the fields. No method checks or
 * derives anything, so any field or nested holder may be null.
 */
package cn.calsaza.business.model;

import java.util.List;

/**
 * The app's settings from the site: home and user pages, map type, guide images, start page and
 * the social login ids.
 */
public class AppConfigModel {
    /**
     * Home page for the Android app. iosIndex holds the same value for iOS.
     */
    private String androidIndex;
    private String iosIndex;
    private String userIndex;
    /**
     * Kept exactly as the site sends it. Nothing in this class interprets it.
     */
    private String currentMapType;
    /**
     * Only the Android list of guide entries is modelled here.
     */
    private Guide guide;
    /**
     * Start-page entry: its image src, a time value and a link. All three are held as strings
     * without parsing.
     */
    private Started started;
    /**
     * One id string per social login: QQ, WeChat and Sina.
     */
    private Login loginConnect;

    public String getAndroidIndex() {
        return androidIndex;
    }

    public void setAndroidIndex(String androidIndex) {
        this.androidIndex = androidIndex;
    }

    public String getIosIndex() {
        return iosIndex;
    }

    public void setIosIndex(String iosIndex) {
        this.iosIndex = iosIndex;
    }

    public String getUserIndex() {
        return userIndex;
    }

    public void setUserIndex(String userIndex) {
        this.userIndex = userIndex;
    }

    public String getCurrentMapType() {
        return currentMapType;
    }

    public void setCurrentMapType(String currentMapType) {
        this.currentMapType = currentMapType;
    }

    public Guide getGuide() {
        return guide;
    }

    public void setGuide(Guide guide) {
        this.guide = guide;
    }

    public Started getStarted() {
        return started;
    }

    public void setStarted(Started started) {
        this.started = started;
    }

    public Login getLoginConnect() {
        return loginConnect;
    }

    public void setLoginConnect(Login loginConnect) {
        this.loginConnect = loginConnect;
    }

    /**
     * Holder for the guide entries shown on Android. The list may be null when the site sends
     * none.
     */
    public static class Guide {
        private List<String> android;

        public List<String> getAndroid() {
            return android;
        }

        public void setAndroid(List<String> android) {
            this.android = android;
        }
    }

    /**
     * The three values are stored as given. The time is a string and is not converted here.
     */
    public static class Started {
        private String src;
        private String time;
        private String link;

        public String getSrc() {
            return src;
        }

        public void setSrc(String src) {
            this.src = src;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }
    }

    /**
     * The getter and setter for qq are spelled getQQ and setQQ, unlike the field name.
     */
    public static class Login {
        private String qq;
        private String wechat;
        private String sina;

        public String getQQ() {
            return qq;
        }

        public void setQQ(String qq) {
            this.qq = qq;
        }

        public String getWechat() {
            return wechat;
        }

        public void setWechat(String wechat) {
            this.wechat = wechat;
        }

        public String getSina() {
            return sina;
        }

        public void setSina(String sina) {
            this.sina = sina;
        }
    }
}
