/*
 * Stand-in for the Umeng push SDK's UTrack: only its alias callback type, which PushAgent's
 * stand-in answers.
 */
package com.umeng.message;

public class UTrack {
    public interface ICallBack {
        void onMessage(boolean isSuccess, String message);
    }
}
