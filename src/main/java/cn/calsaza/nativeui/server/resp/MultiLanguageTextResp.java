package cn.calsaza.nativeui.server.resp;

/**
 * The site texts as MultiLanguageUtils keeps them.
 */
public class MultiLanguageTextResp {
    /**
     * Only the siteConfig key is read; any other keys in the JSON are ignored.
     */
    private TextSiteConfigResp siteConfig;

    public TextSiteConfigResp getSiteConfig() {
        return siteConfig;
    }
}
