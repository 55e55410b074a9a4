/*
 * Holds a voice message's clip url and its length in seconds as fixed values. Only the avatar and
 * the playing flag can change later.
 */
package cn.calsaza.uikit.ui.chat.model;

/**
 * A voice row: the clip's url, its length in seconds, and whether it is playing.
 */
public class AudioChatContent implements ChatContent {
    private final String audio;
    private final int audioDuration;
    private String avatar;
    /**
     * Changed through setPlay; ParseChatMsgHelper creates history rows with it false.
     */
    private boolean isPlay;

    public AudioChatContent(String audio, int audioDuration, String avatar, boolean isPlay) {
        this.audio = audio;
        this.audioDuration = audioDuration;
        this.avatar = avatar;
        this.isPlay = isPlay;
    }

    @Override
    public ContentType getContentType() {
        return ContentType.VOICE;
    }

    public String getAudio() {
        return audio;
    }

    public int getAudioDuration() {
        return audioDuration;
    }

    @Override
    public String getAvatar() {
        return avatar;
    }

    @Override
    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public boolean isPlay() {
        return isPlay;
    }

    public void setPlay(boolean play) {
        this.isPlay = play;
    }
}
