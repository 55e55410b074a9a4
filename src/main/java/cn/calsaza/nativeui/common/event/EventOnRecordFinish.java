package cn.calsaza.nativeui.common.event;

/**
 * Posted when a voice recording ends: its length in seconds and its file.
 */
public class EventOnRecordFinish {
    private final int recordTime;
    /**
     * The path as the poster gives it; this class does not check that the file exists.
     */
    private final String recordPath;

    public EventOnRecordFinish(int recordTime, String recordPath) {
        this.recordTime = recordTime;
        this.recordPath = recordPath;
    }

    public int getRecordTime() {
        return recordTime;
    }

    public String getRecordPath() {
        return recordPath;
    }
}
