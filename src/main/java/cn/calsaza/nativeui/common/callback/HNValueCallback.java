package cn.calsaza.nativeui.common.callback;

/**
 * Hands one value to the caller.
 */
public interface HNValueCallback<T> {
    void onReceive(T value);
}
