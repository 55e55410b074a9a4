package cn.calsaza.nativeui.common.error;

/**
 * An error that is reported, never thrown. A Throwable becomes code -1 with its message.
 */
public class NoThrowError implements HNError {
    private final int code;
    private final String msg;

    public NoThrowError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public NoThrowError(Throwable t) {
        // A null Throwable, or one without a message, gives a null msg, so callers must allow it.
        this(-1, t == null ? null : t.getMessage());
    }

    @Override
    public int code() {
        return code;
    }

    @Override
    public String msg() {
        return msg;
    }

    @Override
    public String toString() {
        return "NoThrowError{code=" + code + ", msg=" + msg + "}";
    }
}
