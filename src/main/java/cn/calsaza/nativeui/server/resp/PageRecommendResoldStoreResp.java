/*
 * Holds one page of recommended second-hand stores with its PageInfoResp, each entry a
 * ResoldStoreResp.
 */
package cn.calsaza.nativeui.server.resp;

import java.util.List;

/**
 * One page of recommended second-hand stores.
 */
public class PageRecommendResoldStoreResp {
    private PageInfoResp pageInfo;
    private List<ResoldStoreResp> list;

    public PageInfoResp getPageInfo() {
        return pageInfo;
    }

    public List<ResoldStoreResp> getList() {
        return list;
    }
}
