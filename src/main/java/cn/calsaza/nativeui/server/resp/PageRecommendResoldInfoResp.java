/*
 * Holds one page of recommended second-hand listings, each in the picture, title and link shape of
 * ImageAdResp.
 */
package cn.calsaza.nativeui.server.resp;

import java.util.List;

/**
 * One page of recommended second-hand listings.
 */
public class PageRecommendResoldInfoResp {
    private PageInfoResp pageInfo;
    private List<ImageAdResp> list;

    public PageInfoResp getPageInfo() {
        return pageInfo;
    }

    public List<ImageAdResp> getList() {
        return list;
    }
}
