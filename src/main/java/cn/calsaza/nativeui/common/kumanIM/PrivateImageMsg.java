package cn.calsaza.nativeui.common.kumanIM;

/**
 * 图片消息
 */
public class PrivateImageMsg extends PrivateMsg<FileContent> {
}
