/*
 * Checks the permission bridge of PageLoadFragment. A page calls WebBridge.requestPermission with
 * a feature name and a callback name, and the fragment answers by evaluating
 * window.<callback>({feature, granted}) in its WebView. Each test hosts the fragment in a
 * HomeActivity, answers system requests through LoadActivityTest.answer and reads the last
 * evaluated script.
 */
package cn.calsaza.uikit.ui.home;

import android.Manifest;
import android.content.pm.PackageManager;
import android.webkit.WebView;
import android.widget.TextView;

import cn.calsaza.R;
import cn.calsaza.uikit.ui.web.WebBridge;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static cn.calsaza.uikit.ui.LoadActivityTest.URL;
import static cn.calsaza.uikit.ui.LoadActivityTest.answer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PageLoadFragmentTest {
    private HomeActivity host;
    private WebView webView;
    private WebBridge page;

    @Before
    public void open() {
        host = Robolectric.buildActivity(HomeActivity.class).setup().get();
        PageLoadFragment fragment = PageLoadFragment.newInstance(URL);
        // commitNow creates the view at once, so the WebView and its bridge can be read right
        // after.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // The fragment's root view is the WebView itself, as this cast needs.
        webView = (WebView) fragment.getView();
        page = (WebBridge) shadowOf(webView).getJavascriptInterface(WebBridge.NAME);
    }

    private String lastScript() {
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    @Test
    public void grantedPermissionLetsThePageGoOn() {
        assertEquals(URL, shadowOf(webView).getLastLoadedUrl());
        // SEND_SMS is granted beforehand, so sendMsg answers true at once, with no request.
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.SEND_SMS);
        page.requestPermission("sendMsg", "onSms");
        assertEquals("window.onSms({\"feature\":\"sendMsg\",\"granted\":true})", lastScript());
        // The fragment has no location feature: refused at once, nothing asked.
        page.requestPermission("location", "onLocation");
        assertEquals("window.onLocation({\"feature\":\"location\",\"granted\":false})", lastScript());
        assertNull(shadowOf(host).getLastRequestedPermission());
    }

    @Test
    public void deniedPermissionShowsTheHint() {
        page.requestPermission("record", "onRecord");
        // Denying record shows a dialog with the record hint and still reports granted false to
        // the page.
        answer(host, shadowOf(host).getLastRequestedPermission(), PackageManager.PERMISSION_DENIED);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(host.getString(R.string.permission_hint_record), message.getText().toString());
        assertEquals("window.onRecord({\"feature\":\"record\",\"granted\":false})", lastScript());
    }

    @Test
    public void dispatcherRoutesEachResultToItsFeature() {
        // Each feature gets its own request and answer, so a result sent to the wrong feature
        // would show in the callback name or the feature field.
        for (String feature : new String[]{"camera", "live", "record", "scan", "sendMsg", "writeStorage"}) {
            page.requestPermission(feature, "on_" + feature);
            ShadowActivity.PermissionsRequest request = shadowOf(host).getLastRequestedPermission();
            answer(host, request, PackageManager.PERMISSION_GRANTED);
            assertEquals("window.on_" + feature + "({\"feature\":\"" + feature + "\",\"granted\":true})", lastScript());
        }
    }
}
