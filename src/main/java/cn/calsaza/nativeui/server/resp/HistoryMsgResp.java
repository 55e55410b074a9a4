package cn.calsaza.nativeui.server.resp;

/**
 * One message of a dating chat's history: its sender, its time (epoch milliseconds) and content.
 */
public class HistoryMsgResp {
    private String sendId;
    /**
     * Epoch milliseconds held as a String; parse with Long.parseLong before comparing times.
     */
    private String timeMillis;
    private HistoryMsgContentResp content;

    public String getSendId() {
        return sendId;
    }

    public String getTimeMillis() {
        return timeMillis;
    }

    public HistoryMsgContentResp getContent() {
        return content;
    }
}
