/*
 * Takes an activity and a user id out of the parameter map and passes them, with the listener, to
 * the unbind receiver that removes the push alias.
 */
package cn.calsaza.function.command;

import android.app.Activity;

import cn.calsaza.function.command.base.Command;
import cn.calsaza.function.listener.ResultListener;
import cn.calsaza.function.receiver.PushUnBindReceiver;

import java.util.Map;

/**
 *
 * 描述: 推送解除绑定
 */

public class PushUnBindCommand extends Command<Object,PushUnBindReceiver> {
    public PushUnBindCommand(PushUnBindReceiver receiver) {
        super(receiver);
    }

    @Override
    public void execute(Map<String,Object> params,ResultListener<Object> listener) {
        // A null map returns without calling the listener, so the caller gets no result.
        if(params == null){
            return;
        }
        Activity activity = (Activity) params.get("cn.calsaza.business.Constant.activity");
        Object userId = params.get("cn.calsaza.business.Constant.userId");
        // A missing id becomes an empty string, and the receiver skips unbinding for an empty id.
        if(userId==null){
            userId = "";
        }
        receiver.unbind(activity,userId.toString(),listener);
    }
}
