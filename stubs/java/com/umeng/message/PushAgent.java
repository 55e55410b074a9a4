/*
 * Stand-in for the Umeng push SDK's PushAgent (a push service, not rebuilt): keeps the aliases and
 * the enabled state it is told, and answers its callbacks from that state; a push reaches no one.
 */
package com.umeng.message;

import android.content.Context;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class PushAgent {
    private static PushAgent instance;

    /** Aliases by alias type. */
    private final Map<String, Set<String>> aliases = new HashMap<>();
    private boolean enabled = true;

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public synchronized void addAlias(String alias, String aliasType, UTrack.ICallBack callback) {
        aliasesOf(aliasType).add(alias);
        // Answered at once on the caller's thread; the SDK answers only after its server replies.
        callback.onMessage(true, "alias " + alias + " added");
    }

    public synchronized void deleteAlias(String alias, String aliasType, UTrack.ICallBack callback) {
        boolean deleted = aliasesOf(aliasType).remove(alias);
        callback.onMessage(deleted, deleted ? "alias " + alias + " deleted" : "no alias " + alias);
    }

    public synchronized void enable(IUmengCallback callback) {
        switchTo(true, callback);
    }

    public synchronized void disable(IUmengCallback callback) {
        switchTo(false, callback);
    }

    private void switchTo(boolean on, IUmengCallback callback) {
        if (enabled == on) {
            callback.onFailure("already " + (on ? "enabled" : "disabled"), "");
            return;
        }
        enabled = on;
        callback.onSuccess();
    }

    private Set<String> aliasesOf(String aliasType) {
        Set<String> set = aliases.get(aliasType);
        if (set == null) {
            set = new HashSet<>();
            aliases.put(aliasType, set);
        }
        return set;
    }
}
