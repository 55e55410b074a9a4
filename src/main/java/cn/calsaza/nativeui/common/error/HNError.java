package cn.calsaza.nativeui.common.error;

/**
 * An error with a code (HTTP code, server state, or -1 for a client-side error) and a message.
 */
public interface HNError {
    int code();

    String msg();
}
