package cn.calsaza.nativeui.common.kumanIM;

/**
 * 链接消息
 */
public class PrivateLinkMsg extends PrivateMsg<LinkContent> {
}
