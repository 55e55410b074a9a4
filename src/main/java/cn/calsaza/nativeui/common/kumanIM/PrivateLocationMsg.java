package cn.calsaza.nativeui.common.kumanIM;

/**
 * 位置消息
 */
public class PrivateLocationMsg extends PrivateMsg<LocationContent> {
}
