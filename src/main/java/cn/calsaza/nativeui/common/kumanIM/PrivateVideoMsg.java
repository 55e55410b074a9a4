package cn.calsaza.nativeui.common.kumanIM;

/**
 * 视频（url 与时长放在 audioUrl / audioTime）消息
 */
public class PrivateVideoMsg extends PrivateMsg<FileContent> {
}
