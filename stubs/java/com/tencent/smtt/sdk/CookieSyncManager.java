/*
 * Stand-in for the X5 WebView SDK's com.tencent.smtt.sdk.CookieSyncManager: sync hands on to
 * android.webkit.CookieManager.flush.
 */
package com.tencent.smtt.sdk;

import android.content.Context;

public class CookieSyncManager {
    private static final CookieSyncManager INSTANCE = new CookieSyncManager();

    public static CookieSyncManager createInstance(Context context) {
        return INSTANCE;
    }

    public void sync() {
        android.webkit.CookieManager.getInstance().flush();
    }
}
