/*
 * Wraps a topic's articles, the value under the topic's "articles" key; it holds only the list and
 * no page info.
 */
package cn.calsaza.nativeui.server.resp;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The articles of a topic.
 */
public class PageNewsSpecificArticleResp {
    /**
     * Reads the nested JSON key "list", not the field name.
     */
    @SerializedName("list")
    private List<NewsSpecificArticleResp> specificArticleRespList;

    public List<NewsSpecificArticleResp> getSpecificArticleRespList() {
        return specificArticleRespList;
    }
}
