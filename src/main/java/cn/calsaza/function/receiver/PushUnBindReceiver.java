/*
 * Removes the user id alias of type "userID" from umeng's push agent, which matches the alias type
 * PushBindReceiver adds. The SDK callback logs the outcome and forwards its success flag to the
 * listener.
 */
package cn.calsaza.function.receiver;

import android.app.Activity;
import android.text.TextUtils;

import cn.calsaza.function.command.base.Receiver;
import cn.calsaza.function.listener.ResultListener;
import cn.calsaza.function.util.Logger;

import com.umeng.message.PushAgent;

/**
 *
 * 描述: 推送解除绑定
 */

public class PushUnBindReceiver extends Receiver {

    /**
     * Delegates to the umeng channel only; its alias callback answers the listener.
     */
    public void unbind(Activity activity, String userID, ResultListener listener){
        unbindUM(activity,userID,listener);
    }
    /*****************************************umeng********************************************/
    /**
     * 友盟 解除绑定
     */
    private void unbindUM(Activity activity,String userID, final ResultListener listener) {
        // A null activity returns before any SDK call, so the listener is never answered.
        if(activity == null){
            return;
        }
        PushAgent pushAgent = PushAgent.getInstance(activity);
        // A null or empty id, such as the empty string PushUnBindCommand passes for a missing id,
        // skips the call and leaves the listener unanswered.
        if (!TextUtils.isEmpty(userID)) {
            pushAgent.deleteAlias(userID, "userID", (isSuccess, message) -> {
                Logger.i("umeng unbindAccount status:" + isSuccess + " ,msg : " + message);
                if (listener != null) {
                    listener.onResult(isSuccess);
                }
            });
        }
    }
}
