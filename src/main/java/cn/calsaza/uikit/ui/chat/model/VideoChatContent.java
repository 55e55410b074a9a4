package cn.calsaza.uikit.ui.chat.model;

/**
 * Chat message holding a clip URL or path, its duration and the sender avatar; getContentType
 * always reports VIDEO so renderers pick the video layout.
 */
public class VideoChatContent implements ChatContent {

  private String audio;
  private int audioDuration;

  public VideoChatContent(String audio, int audioDuration, String avatar, boolean isPlay) {
    this.audio = audio;
    this.audioDuration = audioDuration;
    this.avatar = avatar;
    this.isPlay = isPlay;
  }

  public String getAudio() {
    return audio;
  }

  public void setAudio(String audio) {
    this.audio = audio;
  }

  public int getAudioDuration() {
    return audioDuration;
  }

  public void setAudioDuration(int duration) {
    this.audioDuration = duration;
  }

  public boolean isPlay() {
    return isPlay;
  }

  /**
   * Only flips the playback flag; nothing here starts or stops media.
   */
  public void setPlay(boolean play) {
    isPlay = play;
  }

  private boolean isPlay;


  private String avatar;

  public void setAvatar(String avatar) {
    this.avatar = avatar;
  }



  @Override
  public ContentType getContentType() {
    return ContentType.VIDEO;
  }
  @Override
  public String getAvatar() {
    return avatar;
  }

}
