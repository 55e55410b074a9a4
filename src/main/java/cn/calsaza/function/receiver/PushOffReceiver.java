/*
 * Disables umeng push for the app and stores push as off through AccountUtils. The listener is
 * answered with null as soon as the disable request is issued. It does not wait for the SDK, and
 * the stored flag is set to false whether the SDK reports success or failure.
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

public class PushOffReceiver extends Receiver {

    /**
     * 关闭
     */
    public void turnOff(Activity activity, String channelName,ResultListener listener){
        turnOffUM(activity,channelName,listener);
    }
    /*****************************************umeng********************************************/
    /**
     * 友盟关闭
     */
    private void turnOffUM(final Activity activity,String channelName, final ResultListener listener) {
        // A null activity returns early, and the listener is not answered.
        if(activity == null){
            return;
        }
        PushAgent.getInstance(activity).disable(new IUmengCallback() {

            @Override
            public void onSuccess() {
                AccountUtils.updatePushStatus(activity.getApplicationContext(),false);
                Logger.i("umeng turnOffPushChannel success");
            }

            @Override
            public void onFailure(String s, String s1) {
                // The failure path writes the same false as success, so the stored flag follows
                // the request and not the SDK outcome.
                AccountUtils.updatePushStatus(activity.getApplicationContext(),false);
                Logger.i("umeng turnOffPushChannel error:" + s);
            }
        });
        //回调
        if(listener!=null){
            // Runs right after disable is requested and does not wait for either callback above.
            listener.onResult(null);
        }
    }
}
