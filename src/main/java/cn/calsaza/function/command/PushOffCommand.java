/*
 * Command that turns push off. It takes the activity from the params map and calls the receiver's
 * turnOff with no channel name.
 */
package cn.calsaza.function.command;

import android.app.Activity;

import cn.calsaza.function.command.base.Command;
import cn.calsaza.function.listener.ResultListener;
import cn.calsaza.function.receiver.PushOffReceiver;

import java.util.Map;

/**
 *
 * 描述: 推送关闭
 */

public class PushOffCommand extends Command<Object,PushOffReceiver> {
    public PushOffCommand(PushOffReceiver receiver) {
        super(receiver);
    }

    @Override
    public void execute(Map<String,Object> params,ResultListener<Object> listener) {
        // With no params nothing is turned off and the listener is never called.
        if(params == null){
            return;
        }
        // Null if the key is missing. Any other type fails the cast with ClassCastException.
        Activity activity = (Activity) params.get("cn.calsaza.business.Constant.activity");
        // Only the umeng channel exists, so no channel name is passed.
        receiver.turnOff(activity,null,listener);
    }
}
