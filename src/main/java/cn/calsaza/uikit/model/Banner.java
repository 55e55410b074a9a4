/*
 * Mutable holder that pairs a bannerUrl string with a link string. The constructor sets both, and
 * each field has its own getter and setter.
 */
package cn.calsaza.uikit.model;

public class Banner {
    private String bannerUrl;
    private String link;

    public Banner(String bannerUrl, String link) {
        this.bannerUrl = bannerUrl;
        this.link = link;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
