/*
 * Stand-in for the Umeng push SDK's IUmengCallback: the outcome of PushAgent's enable/disable.
 */
package com.umeng.message;

public interface IUmengCallback {
    void onSuccess();

    void onFailure(String s, String s1);
}
