package cn.calsaza.nativeui.common.callback;

/**
 * Result of one asynchronous request: exactly one of the two methods is called.
 */
public interface HNCallback<T, E> {
    void onSuccess(T t);

    void onFail(E error);
}
