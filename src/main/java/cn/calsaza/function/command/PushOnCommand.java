/*
 * Command that turns push on. It reads the activity from the params map and passes it, with the
 * listener, to PushOnReceiver.turnOn.
 */
package cn.calsaza.function.command;

import android.app.Activity;

import cn.calsaza.function.command.base.Command;
import cn.calsaza.function.listener.ResultListener;
import cn.calsaza.function.receiver.PushOnReceiver;

import java.util.Map;

/**
 *
 * 描述: 推送开启
 */

public class PushOnCommand extends Command<Object,PushOnReceiver> {
    public PushOnCommand(PushOnReceiver receiver) {
        super(receiver);
    }

    @Override
    public void execute(Map<String,Object> params,ResultListener<Object> listener) {
        // With no params the receiver is not reached and the listener never hears back.
        if(params == null){
            return;
        }
        // Null when the key is absent. A non-Activity value throws ClassCastException.
        Activity activity = (Activity) params.get("cn.calsaza.business.Constant.activity");
        receiver.turnOn(activity,listener);
    }
}
