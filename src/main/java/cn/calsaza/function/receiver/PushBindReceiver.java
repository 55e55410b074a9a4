/*
 * Adds the user id as a umeng push alias of type "userID" through the activity's push agent. The
 * SDK callback logs the outcome and passes the success flag to the listener, so the listener is
 * answered only after umeng replies.
 */
package cn.calsaza.function.receiver;

import android.app.Activity;
import android.text.TextUtils;

import cn.calsaza.function.command.base.Receiver;
import cn.calsaza.function.listener.ResultListener;
import cn.calsaza.function.util.Logger;

import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

/**
 *
 * 描述: 推送绑定
 */

public class PushBindReceiver extends Receiver {

    /**
     * 函数说明：绑定账号
     */
    public void bind(Activity activity,String userID,ResultListener listener){
        // Only the umeng channel is bound; its alias callback answers the listener.
        bindUM(activity,userID,listener);
    }
    /*****************************************umeng********************************************/
    /**
     * 友盟绑定账号
     */
    private void bindUM(Activity activity, String userID,final ResultListener listener) {
        // A null activity returns before any SDK call, so the listener is never answered.
        if(activity == null){
            return;
        }
        PushAgent pushAgent = PushAgent.getInstance(activity);
        // A null or empty id skips the alias call, so the listener also gets no result in that
        // case.
        if (!TextUtils.isEmpty(userID)) {
            pushAgent.addAlias(userID, "userID", new UTrack.ICallBack() {
                @Override
                public void onMessage(boolean isSuccess, String message) {
                    Logger.i("umeng bindAccount status:" + isSuccess + " ,msg : " + message);
                    if (listener != null) {
                        listener.onResult(isSuccess);
                    }
                }
            });
        }
    }
}
