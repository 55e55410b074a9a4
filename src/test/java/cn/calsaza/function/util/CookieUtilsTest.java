/*
 * Checks how cookies stored through CookieRealmHelper reach the WebView's CookieManager through
 * CookieUtils.syncCookie, and how the stored cookie string is split into a key-value map. Each
 * test first writes the stored cookie. It then reads back either the WebView cookie for the local
 * site or the map built by splitCookie.
 */
package cn.calsaza.function.util;

import android.webkit.CookieManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CookieUtilsTest {
    private static final String SITE = "http://127.0.0.1:8808/";

    @Test
    public void storedCookieIsSyncedToTheWebView() {
        // An empty cookie string with a city value still yields an HN_siteCityInfo cookie, so the
        // city is written as an entry of its own.
        CookieRealmHelper.updateHNCookie("", "{\"cityId\":1}");
        CookieUtils.syncCookie(RuntimeEnvironment.getApplication());
        String webCookie = CookieManager.getInstance().getCookie(SITE);
        assertTrue(webCookie, webCookie.contains("HN_siteCityInfo={\"cityId\":1}"));
    }

    @Test
    public void aValueWithEqualsSignsReachesTheWebViewWhole() {
        CookieRealmHelper.updateHNCookie("HN_login_user=dG9rZW4=", "c1");
        CookieUtils.syncCookie(RuntimeEnvironment.getApplication());
        String webCookie = CookieManager.getInstance().getCookie(SITE);
        // Appending ';' makes the check require the value to end right after its trailing '=', so
        // a value cut short at an '=' would fail.
        assertTrue(webCookie, (webCookie + ";").contains("HN_login_user=dG9rZW4=;"));
    }

    @Test
    public void siteCityIsReplacedAndOtherKeysKept() {
        CookieRealmHelper.updateHNCookie("HN_login_user=u1; HN_siteCityInfo=old", "new");
        Map<String, String> kept = CookieUtils.splitCookie(CookieRealmHelper.getHNCookie().getCookie().split("; "));
        assertEquals("u1", kept.get("HN_login_user"));
        assertEquals("new", kept.get("HN_siteCityInfo"));
        // Three entries from an input that names two keys: the stored cookie holds one more entry,
        // and the old city value was replaced rather than kept beside the new one.
        assertEquals(3, kept.size());
    }
}
