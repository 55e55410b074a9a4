/*
 * Stand-in for the X5 WebView SDK's com.tencent.smtt.sdk.URLUtil: hands on to android.webkit.URLUtil.
 */
package com.tencent.smtt.sdk;

public class URLUtil {
    public static boolean isValidUrl(String url) {
        return android.webkit.URLUtil.isValidUrl(url);
    }
}
