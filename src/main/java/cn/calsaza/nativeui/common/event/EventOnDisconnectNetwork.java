package cn.calsaza.nativeui.common.event;

/**
 * Posted when no network is connected.
 */
public class EventOnDisconnectNetwork {
}
