package cn.calsaza.nativeui.common.kumanIM;

/**
 * 好友申请消息
 */
public class PrivateApplyMsg extends PrivateMsg<String> {
}
