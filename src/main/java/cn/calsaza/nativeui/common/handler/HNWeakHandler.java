package cn.calsaza.nativeui.common.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A Handler that holds its owner weakly: messages arriving after the owner is gone are dropped.
 */
public abstract class HNWeakHandler<T> extends Handler {
    private final WeakReference<T> mOwner;

    public HNWeakHandler(Looper looper, T owner) {
        super(looper);
        // The weak reference lets the owner, e.g. an activity, be collected while messages still
        // wait in the queue.
        mOwner = new WeakReference<>(owner);
    }

    @Override
    public final void handleMessage(Message msg) {
        T owner = mOwner.get();
        if (owner != null) {
            handleMessage(owner, msg);
        }
    }

    protected abstract void handleMessage(T owner, Message msg);
}
