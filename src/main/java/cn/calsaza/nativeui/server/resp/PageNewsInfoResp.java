/*
 * Holds one page of news items together with its PageInfoResp, as the paged news endpoints return
 * it.
 */
package cn.calsaza.nativeui.server.resp;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of news items.
 */
public class PageNewsInfoResp {
    private PageInfoResp pageInfo;
    /**
     * Reads the JSON key "list"; the Java name infoList can change without affecting parsing.
     */
    @SerializedName("list")
    private List<NewsInfoResp> infoList;

    public PageInfoResp getPageInfo() {
        return pageInfo;
    }

    public List<NewsInfoResp> getInfoList() {
        return infoList;
    }
}
