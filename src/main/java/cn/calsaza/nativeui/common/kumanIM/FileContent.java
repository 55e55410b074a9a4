package cn.calsaza.nativeui.common.kumanIM;

/**
 * An uploaded file of an image, voice or video message: its urls (turl: the thumbnail), and for
 * voice and video the length in seconds.
 */
public class FileContent {
    /**
     * When sending, the urls stay unset; the file bytes travel in the frame's "file" field
     * instead.
     */
    private String url;
    private String turl;
    private String audioUrl;
    /**
     * Length in seconds for voice and video; it stays 0 for images.
     */
    private int audioTime;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTurl() {
        return turl;
    }

    public void setTurl(String turl) {
        this.turl = turl;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public int getAudioTime() {
        return audioTime;
    }

    public void setAudioTime(int audioTime) {
        this.audioTime = audioTime;
    }
}
