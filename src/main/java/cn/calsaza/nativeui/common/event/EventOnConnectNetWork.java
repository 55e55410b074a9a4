package cn.calsaza.nativeui.common.event;

/**
 * Posted when a network is connected.
 */
public class EventOnConnectNetWork {
}
