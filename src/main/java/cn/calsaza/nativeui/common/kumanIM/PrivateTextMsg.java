package cn.calsaza.nativeui.common.kumanIM;

/**
 * 文本消息
 */
public class PrivateTextMsg extends PrivateMsg<String> {
}
