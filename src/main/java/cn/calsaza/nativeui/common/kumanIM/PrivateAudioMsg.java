package cn.calsaza.nativeui.common.kumanIM;

/**
 * 语音消息
 */
public class PrivateAudioMsg extends PrivateMsg<FileContent> {
}
