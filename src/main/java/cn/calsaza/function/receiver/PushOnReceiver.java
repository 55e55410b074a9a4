/*
 * Enables umeng push for the app and stores push as on through AccountUtils. The listener receives
 * true as soon as the enable request is issued, without waiting for the SDK. The stored flag is
 * set to true in both the success and failure callbacks.
 */
package cn.calsaza.function.receiver;

import android.app.Activity;

import cn.calsaza.function.command.base.Receiver;
import cn.calsaza.function.listener.ResultListener;
import cn.calsaza.function.util.AccountUtils;
import cn.calsaza.function.util.Logger;

import com.umeng.message.IUmengCallback;
import com.umeng.message.PushAgent;

/**
 *
 * 描述: 推送开关
 */

public class PushOnReceiver extends Receiver {


    /**
     * 开启
     */
    public void turnOn(Activity activity, ResultListener listener){
        turnOnUM(activity,listener);
    }
    /**
     * 友盟开启
     */
    private void turnOnUM(final Activity activity,final ResultListener listener) {
        // A null activity returns early, and the listener is not answered.
        if(activity == null){
            return;
        }
        PushAgent.getInstance(activity).enable(new IUmengCallback() {
            @Override
            public void onSuccess() {
                AccountUtils.updatePushStatus(activity.getApplicationContext(),true);
                Logger.i("umeng turnOnPushChannel success");
            }

            @Override
            public void onFailure(String s, String s1) {
                // Failure still stores true, so the saved flag records the request rather than the
                // SDK result.
                AccountUtils.updatePushStatus(activity.getApplicationContext(),true);
                Logger.i("umeng turnOnPushChannel error:" + s);
            }
        });
        //回调
        if(listener!=null){
            // Sends true immediately and does not wait for either callback above.
            listener.onResult(true);
        }
    }
}
