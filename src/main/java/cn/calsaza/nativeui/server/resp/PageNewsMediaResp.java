/*
 * Holds one page of media accounts together with its PageInfoResp, as the classified media
 * endpoint returns it.
 */
package cn.calsaza.nativeui.server.resp;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of media.
 */
public class PageNewsMediaResp {
    private PageInfoResp pageInfo;
    /**
     * Reads the JSON key "list"; the Java name mediaList can change without affecting parsing.
     */
    @SerializedName("list")
    private List<NewsMediaResp> mediaList;

    public PageInfoResp getPageInfo() {
        return pageInfo;
    }

    public List<NewsMediaResp> getMediaList() {
        return mediaList;
    }
}
