package cn.calsaza.nativeui.common.kumanIM;

/**
 * 推荐好友名片消息
 */
public class PrivateRecFriendMsg extends PrivateMsg<RecFriendContent> {
}
