/*
 * Command that binds push for a user. It takes the activity and user id from the params map and
 * passes them, with the listener, to its PushBindReceiver.
 */
package cn.calsaza.function.command;

import android.app.Activity;

import cn.calsaza.function.command.base.Command;
import cn.calsaza.function.listener.ResultListener;
import cn.calsaza.function.receiver.PushBindReceiver;

import java.util.Map;

/**
 *
 * 描述: 推送绑定
 */

public class PushBindCommand extends Command<Object,PushBindReceiver> {
    public PushBindCommand(PushBindReceiver receiver) {
        super(receiver);
    }

    @Override
    public void execute(Map<String,Object> params,ResultListener<Object> listener) {
        // With no params nothing is bound and the listener is never called.
        if(params == null){
            return;
        }
        // Null if the key is missing. A value that is not an Activity throws ClassCastException
        // here.
        Activity activity = (Activity) params.get("cn.calsaza.business.Constant.activity");
        Object userId = params.get("cn.calsaza.business.Constant.userId");
        // A missing user id is passed on as the empty string, so bind never receives null for it.
        if(userId==null){
            userId = "";
        }
        receiver.bind(activity,userId.toString(),listener);
    }
}
