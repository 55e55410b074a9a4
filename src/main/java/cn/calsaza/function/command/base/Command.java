/*
 * Base for commands that keep the receiver given at construction and run it through execute,
 * reporting a result of type K to a listener.
 */
package cn.calsaza.function.command.base;

import cn.calsaza.function.listener.ResultListener;

import java.util.Map;

/**
 *
 * 描述: 命令基类
 */

public abstract class Command<K,T extends Receiver> {
    protected T receiver;
    public Command(T receiver){
        this.receiver = receiver;
    }

    public abstract void execute(Map<String,Object> params, ResultListener<K> listener);
}
