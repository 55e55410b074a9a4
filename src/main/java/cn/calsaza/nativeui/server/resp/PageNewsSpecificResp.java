/*
 * Holds one page of topics with its PageInfoResp; both the recommended and the paged topic
 * requests return this type.
 */
package cn.calsaza.nativeui.server.resp;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of topics.
 */
public class PageNewsSpecificResp {
    private PageInfoResp pageInfo;
    /**
     * Reads the JSON key "list"; the Java name specificRespList can change without affecting
     * parsing.
     */
    @SerializedName("list")
    private List<NewsSpecificResp> specificRespList;

    public PageInfoResp getPageInfo() {
        return pageInfo;
    }

    public List<NewsSpecificResp> getSpecificRespList() {
        return specificRespList;
    }
}
