package cn.calsaza.uikit.ui.chat.model;

/**
 * One chat row: its view type (30 center, 31 the partner's, 32 one's own), its content and its time
 * in milliseconds (by default when it was made).
 */
public class HNChatMsg {
    private int viewType;
    private ChatContent chatContent;
    /**
     * Defaults to the creation time. Rows rebuilt from history overwrite it with the message's own
     * time via setCurrentTime.
     */
    private long currentTime = System.currentTimeMillis();

    /**
     * Leaves viewType 0 and no content until the setters are called. The time is still the
     * creation time.
     */
    public HNChatMsg() {
    }

    public HNChatMsg(int viewType, ChatContent chatContent) {
        this.viewType = viewType;
        this.chatContent = chatContent;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public ChatContent getChatContent() {
        return chatContent;
    }

    public void setChatContent(ChatContent chatContent) {
        this.chatContent = chatContent;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }
}
