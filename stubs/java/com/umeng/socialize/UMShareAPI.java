/*
 * Stand-in for the Umeng share SDK's UMShareAPI (a share service, not rebuilt): the one instance;
 * it has no platform clients to start.
 */
package com.umeng.socialize;

import android.content.Context;

public class UMShareAPI {
    private static UMShareAPI instance;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }
}
