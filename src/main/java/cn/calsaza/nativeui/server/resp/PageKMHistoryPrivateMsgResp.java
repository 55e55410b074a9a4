package cn.calsaza.nativeui.server.resp;

import cn.calsaza.nativeui.common.kumanIM.KumanMessage;
import java.util.List;

/**
 * A page of a private chat's history, newest first.
 */
public class PageKMHistoryPrivateMsgResp {
    private PageInfoResp pageInfo;
    /**
     * Each element is parsed straight into KumanMessage, so its fields must match the JSON keys.
     */
    private List<KumanMessage> list;

    public PageInfoResp getPageInfo() {
        return pageInfo;
    }

    public List<KumanMessage> getPageMsgList() {
        return list;
    }
}
