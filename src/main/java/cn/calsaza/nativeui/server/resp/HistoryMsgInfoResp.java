package cn.calsaza.nativeui.server.resp;

import java.util.List;

/**
 * A page of a dating chat's history, newest first.
 */
public class HistoryMsgInfoResp {
    private PageInfoResp pageInfo;
    private List<HistoryMsgResp> list;

    public PageInfoResp getPageInfo() {
        return pageInfo;
    }

    /**
     * The getter name differs, but the field must stay named list, which is the JSON key.
     */
    public List<HistoryMsgResp> getHistoryMsgList() {
        return list;
    }
}
