package cn.calsaza.nativeui.common.event;

/**
 * Posted when the chat input becomes empty.
 */
public class EventOnPostEditIsEmpty {
}
