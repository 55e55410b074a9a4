/*
 * Moves cookies between the stored Realm string and the Tencent X5 WebView CookieManager for the
 * base address from HNInitial. syncCookie and syncCookieByCity read the stored string through
 * CookieRealmHelper.getHNCookie, turn it into a key/value map with splitCookie, set each pair on
 * the base address and then persist the manager. getCookie reads the WebView's cookie back
 * URL-decoded, and getRealmCookieStr prefers the stored string and falls back to it. removeCookie
 * clears the WebView side only and leaves the Realm row alone.
 */
package cn.calsaza.function.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import cn.calsaza.HNInitial;
import cn.calsaza.nativeui.realm.HNCookie;

import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * WebView操作Cookie
 */
public class CookieUtils {

    private static final String TAG = "CookieUtils";
    private static final String KEY_HN_LOGIN_USER = "HN_login_user";
    private static final String KEY_SITECITY_INFO = "HN_siteCityInfo";

    /**
     * * 给webview加载的站点同步Cookie数据
     * * @param context 应用上下文
     * *
     */

    public static void syncCookieByCity(Context context, String siteCityInfo) {
        // Returns without touching the WebView when nothing is stored or the stored string is
        // empty.
        HNCookie dbCookie = CookieRealmHelper.getHNCookie();
        if (dbCookie == null){
            return;
        }
        String webCookie = dbCookie.getCookie();
        if (TextUtils.isEmpty(webCookie)) {
            return;
        }

        CookieManager cookieManager = CookieManager.getInstance();
        Map<String, String> cookie = CookieUtils.splitCookie(webCookie.trim().split("; "));
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        // Unlike syncCookie, every WebView cookie is removed first, so afterwards the WebView
        // holds only the stored keys for the base address.
        cookieManager.removeAllCookie();

        for (Map.Entry<String, String> entry : cookie.entrySet()) {
            // The city value is replaced by the argument only when the stored string already has
            // that key: stored "expires=X; HN_siteCityInfo=old; " with "new" sets expires=X and
            // HN_siteCityInfo=new, while a string without the key sets no city info at all.
            if (KEY_SITECITY_INFO.equals(entry.getKey())) {
                cookieManager.setCookie(HNInitial.getSingleton().getBaseIP(), KEY_SITECITY_INFO + "=" + siteCityInfo);
            } else {
                cookieManager.setCookie(HNInitial.getSingleton().getBaseIP(), entry.getKey()+ "=" + entry.getValue());
            }
        }
        // Persists the changes: CookieSyncManager.sync before Lollipop (API 21),
        // CookieManager.flush from API 21 on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(context).sync();
        } else {
            CookieManager.getInstance().flush();
        }
    }
    /**
     * *  给webview加载的站点同步Cookie数据
     * *  @param context 应用上下文
     * *
     */

    public static void syncCookie(Context context) {
        HNCookie dbCookie = CookieRealmHelper.getHNCookie();
        String webCookie;
        if (dbCookie != null) {
            webCookie = dbCookie.getCookie();
        } else {
            // With no stored row, the WebView's own decoded cookie is read back and set on the
            // same address again.
            webCookie = getCookie();
        }
        if (TextUtils.isEmpty(webCookie)) {
            return;
        }
        CookieManager cookieManager = CookieManager.getInstance();
        Map<String, String> cookie = CookieUtils.splitCookie(webCookie.trim().split(";"));
        cookieManager.setAcceptCookie(true);
        // Only session cookies are removed here, so WebView cookies whose keys are not in the
        // stored string stay in place.
        cookieManager.removeSessionCookie();

        //利用setCookie设置Cookie,会覆盖Cookie中对应的key的值，而新增哪些Cookie中没有的key值
        for (Map.Entry<String, String> entry : cookie.entrySet()) {
            cookieManager.setCookie(HNInitial.getSingleton().getBaseIP(), entry.getKey() + "=" + entry.getValue());
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(context).sync();
        } else {
            CookieManager.getInstance().flush();
        }
    }

    /**
     * 移除Webview中的Cookie设置
     */
    public static void removeCookie(Context context) {
        // A null context clears nothing, even though only the pre-Lollipop sync uses it.
        if (context == null){
            return;
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(context).sync();
        } else {
            CookieManager.getInstance().flush();
        }
    }

    /*
     * 返回数据库中cookie
     * */
    public static String getRealmCookieStr() {
        String cookieStr;
        HNCookie dbCookie = CookieRealmHelper.getHNCookie();
        if (dbCookie != null) {
            cookieStr = dbCookie.getCookie();
        } else {
            // Same fallback as syncCookie; the result is "" when the WebView has no cookie for the
            // base address.
            cookieStr = getCookie();
        }
        return cookieStr;
    }

    /**
     * 根据服务器地址读取对应Cookie
     *
     * @return 返回对应Cookie
     */
    public static String getCookie() {
        String decodedCookie = "";
        CookieManager cookieManager = CookieManager.getInstance();
        String cookie = cookieManager.getCookie(HNInitial.getSingleton().getBaseIP());

        if (TextUtils.isEmpty(cookie)) {
            return "";
        }
        try {
            // Decodes the whole cookie header: "city%3D1+2" becomes "city=1 2". If decoding
            // throws, the empty initial value is returned.
            decodedCookie = URLDecoder.decode(cookie, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return decodedCookie;
    }

    /**
     * Each item is split at its first "=", so the value keeps any later "="; "a=b=c" becomes
     * a -> b=c. An item without "=" maps to "". Later duplicate keys overwrite earlier ones.
     */
    static Map<String, String> splitCookie(String[] cookie) {
        Map<String, String> cookieMap = new HashMap<>();
        // Never returns null; a null or empty array gives an empty map.
        if (cookie == null || cookie.length == 0) {
            return cookieMap;
        }
        for (String item : cookie) {
            String[] tempCookie = item.split("=", 2);
            if (tempCookie.length == 1) {
                cookieMap.put(tempCookie[0], "");
            } else {
                cookieMap.put(tempCookie[0], tempCookie[1]);
            }
        }
        return cookieMap;
    }
}
