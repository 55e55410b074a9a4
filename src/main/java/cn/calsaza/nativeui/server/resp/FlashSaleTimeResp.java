package cn.calsaza.nativeui.server.resp;

/**
 * The current flash-sale round: its title and times (seconds since the epoch).
 */
public class FlashSaleTimeResp {
    private String title;
    /**
     * Seconds, not milliseconds: multiply by 1000 before comparing with
     * System.currentTimeMillis().
     */
    private long startTime;
    private long endTime;

    public String getTitle() {
        return title;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }
}
