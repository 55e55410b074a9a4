package cn.calsaza.nativeui.common.kumanIM;

/**
 * One private IM message as the relay stamps it: sender, target, time (epoch seconds, as text) and
 * the content of its kind.
 */
public abstract class PrivateMsg<T> {
    /**
     * Ids are strings; nothing here checks that they are set or that they differ.
     */
    private String sendId;
    private String targetId;
    private String time;
    /**
     * Its type is fixed by the subclass, e.g. FileContent for image, voice and video.
     */
    private T content;

    public String getSendId() {
        return sendId;
    }

    public void setSendId(String sendId) {
        this.sendId = sendId;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public T getContent() {
        return content;
    }

    public void setContent(T content) {
        this.content = content;
    }
}
