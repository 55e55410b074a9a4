/*
 * Holds one video chat message: the video reference, its duration, the sender avatar and a playing
 * flag, all set by the constructor; getContentType always reports ContentType.VIDEO.
 */
package cn.calsaza.uikit.ui.chat.model;

public class VideoChatContent implements ChatContent {

  private String video;
  private int videoDuration;

  public VideoChatContent(String video, int videoDuration, String avatar, boolean isPlay) {
    this.video = video;
    this.videoDuration = videoDuration;
    this.avatar = avatar;
    this.isPlay = isPlay;
  }

  public String getVideo() {
    return video;
  }

  public void setVideo(String video) {
    this.video = video;
  }

  public int getVideoDuration() {
    return videoDuration;
  }

  public void setVideoDuration(int duration) {
    this.videoDuration = duration;
  }

  public boolean isPlay() {
    return isPlay;
  }

  public void setPlay(boolean play) {
    isPlay = play;
  }

  /**
   * Declared after the accessors that use it; setPlay lets the playing state change after the
   * message is built.
   */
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
