package cn.calsaza.nativeui.server.resp;

/**
 * A history message's content: an image's or a voice's url (with its seconds), else the text.
 */
public class HistoryMsgContentResp {
    private String content;
    private String imageUrl;
    private String voiceUrl;
    /**
     * In seconds; 0 when the message has no voice or the field is missing.
     */
    private int voiceDuration;

    public String getContent() {
        return content;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }

    public int getVoiceDuration() {
        return voiceDuration;
    }
}
