/*
 * Tests LoadActivity, which shows a web page in a WebView, through the WebBridge object that the
 * page's JavaScript calls. Each test opens the page as the app does, calls bridge methods directly
 * and reads the last evaluated script to see how the page was answered. Permission prompts, file
 * choosers and save screens are followed by replaying the system's side. Permission results go
 * through the activity's result dispatch. Intents started for a result are built into their target
 * activity, whose result is handed back. openPage and answer are also used from other tests.
 */
package cn.calsaza.uikit.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import cn.calsaza.R;
import cn.calsaza.function.util.AccountUtils;
import cn.calsaza.function.util.CookieRealmHelper;
import cn.calsaza.function.util.MultiLanguageUtils;
import cn.calsaza.uikit.ui.album.ChooseAlbumActivity;
import cn.calsaza.uikit.ui.album.SaveImageActivity;
import cn.calsaza.uikit.ui.chat.KumanChatActivity;
import cn.calsaza.uikit.ui.home.HomeActivity;
import cn.calsaza.uikit.ui.post.RecordDialogFragment;
import cn.calsaza.uikit.ui.web.WebBridge;

import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoadActivityTest {
    /**
     * The page every test loads. Its origin is the site whose cookies are checked.
     */
    public static final String URL = "http://127.0.0.1:8808/m/page.html";
    /** A 1x1 PNG. */
    static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";
    /**
     * Feature names that requestPermission accepts. The dispatcher test walks all seven in this
     * order, so writeStorage gives the final answer.
     */
    static final String[] FEATURES = {"camera", "live", "location", "record", "scan", "sendMsg", "writeStorage"};

    private LoadActivity activity;
    private WebView webView;
    private WebBridge page;

    /** Opens the page from the launcher, as the app does. */
    public static LoadActivity openPage() {
        // open only starts an Intent. The activity is then built from the Intent that HomeActivity
        // recorded, so it gets the same extras as in the app.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        LoadActivity.open(home, URL);
        return Robolectric.buildActivity(LoadActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    private void open() {
        activity = openPage();
        webView = activity.findViewById(R.id.web_view);
        // The bridge is taken from the JavaScript interfaces Robolectric recorded under
        // WebBridge.NAME, so calls reach the same object the page would use.
        page = (WebBridge) shadowOf(webView).getJavascriptInterface(WebBridge.NAME);
    }

    /** Hands the user's answer to a permission request to the activity, as the system does. */
    public static void answer(Activity activity, ShadowActivity.PermissionsRequest request, int result) {
        // Every requested permission gets the same result. For example, two names with
        // PERMISSION_DENIED give {-1, -1}.
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, result);
        Intent data = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        // The "@android:requestPermissions:" key and these two extras are the form in which the
        // framework delivers permission results, so onRequestPermissionsResult runs with the given
        // request code and arrays.
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, Activity.RESULT_OK, data);
    }

    private String lastScript() {
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    private void grant(String... permissions) {
        // Granted at the application level, so permission checks pass and the activity can answer
        // without a prompt.
        shadowOf(activity.getApplication()).grantPermissions(permissions);
    }

    @Test
    public void loadsThePageWithTheCookiesAndGoesBack() {
        // The stored cookie is written before open so that it is already in CookieManager when the
        // page loads.
        CookieRealmHelper.updateHNCookie("HN_login_user=u1", "c1");
        open();
        assertEquals(URL, shadowOf(webView).getLastLoadedUrl());
        assertTrue(CookieManager.getInstance().getCookie(URL).contains("HN_login_user=u1"));
        // When the WebView can go back, the back button steps its history once. When it cannot,
        // the button finishes the activity.
        shadowOf(webView).setCanGoBack(true);
        activity.findViewById(R.id.iv_back).performClick();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        shadowOf(webView).setCanGoBack(false);
        activity.findViewById(R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void grantedPermissionLetsThePageGoOn() {
        open();
        grant(Manifest.permission.CAMERA);
        // With the camera already granted, scan is answered at once with granted true, without any
        // answer being replayed.
        page.requestPermission("scan", "onScan");
        assertEquals("window.onScan({\"feature\":\"scan\",\"granted\":true})", lastScript());
    }

    @Test
    public void deniedPermissionShowsTheSiteHint() {
        // The hint comes from the site's language JSON, which has to be stored before the activity
        // reads it.
        MultiLanguageUtils.updateMultiLanguageJson(org.robolectric.RuntimeEnvironment.getApplication(),
                "{\"siteConfig\":{\"textLocationPermission\":\"site location hint\"}}");
        open();
        page.requestPermission("location", "onLocation");
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // A denial both shows a dialog with the site's location hint and answers the page with
        // granted false.
        answer(activity, request, PackageManager.PERMISSION_DENIED);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("site location hint", message.getText().toString());
        assertEquals("window.onLocation({\"feature\":\"location\",\"granted\":false})", lastScript());
    }

    @Test
    public void dispatcherRoutesEachResultToItsFeature() {
        open();
        for (String feature : FEATURES) {
            page.requestPermission(feature, "on_" + feature);
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            // Each request is answered before the next one is made. The feature's own callback
            // name proves that the result went back to the right feature.
            answer(activity, request, PackageManager.PERMISSION_GRANTED);
            assertEquals("window.on_" + feature + "({\"feature\":\"" + feature + "\",\"granted\":true})", lastScript());
        }
        // After an answer for request code 99, which no feature asked for, the last evaluated
        // script is still the writeStorage answer from the loop's final step.
        answer(activity, new ShadowActivity.PermissionsRequest(new String[]{Manifest.permission.CAMERA}, 99), PackageManager.PERMISSION_GRANTED);
        assertEquals("window.on_writeStorage({\"feature\":\"writeStorage\",\"granted\":true})", lastScript());
    }

    /** The page's file input, the permissions granted: the chooser screen it opens. */
    private ActivityController<ChooseAlbumActivity> openFileInput(WebChromeClient.FileChooserParams input, Uri[][] chosen) {
        open();
        grant(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The chooser callback stores the returned URIs in chosen[0]. The one-element array lets
        // the lambda hand back a result that the test reads later.
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, uris -> chosen[0] = uris, input);
        // The chooser is started for a result, and setup drives it to resumed so that its views
        // can be clicked.
        return Robolectric.buildActivity(ChooseAlbumActivity.class, shadowOf(activity).getNextStartedActivityForResult().intent).setup();
    }

    /** The chooser's result back to the page, as the system hands it. */
    private void returnFrom(ChooseAlbumActivity album) {
        // Hands the chooser's original Intent, its result code and its result data to the
        // activity, the same three that onActivityResult receives.
        shadowOf(activity).receiveResult(album.getIntent(), shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
    }

    @Test
    public void fileChosenInTheAlbumReachesThePageFileInput() {
        Uri[][] chosen = new Uri[1][];
        ChooseAlbumActivity album = openFileInput(new ImageInput(), chosen).get();
        album.findViewById(R.id.layout_choose_album).performClick();
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // Replays the gallery returning one picked image. The chooser should then finish and carry
        // that URI back.
        shadowOf(album).receiveResult(shadowOf(album).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertTrue(album.isFinishing());
        returnFrom(album);
        assertArrayEquals(new Uri[]{picked}, chosen[0]);
    }

    @Test
    public void recordedVideoReachesThePageFileInputThoughTheChooserWasRecreated() {
        Uri[][] chosen = new Uri[1][];
        ActivityController<ChooseAlbumActivity> chooser = openFileInput(new VideoInput(), chosen);
        chooser.get().findViewById(R.id.layout_choose_photo_capture).performClick();
        Intent camera = shadowOf(chooser.get()).getNextStartedActivityForResult().intent;
        // The camera is given a content URI from the app's file provider under dcim, named with a
        // VIDEO_ prefix, so the camera app can write into it.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertTrue(output.toString().startsWith("content://cn.calsaza.fileprovider/dcim/VIDEO_"));
        // the system recreates the chooser while the camera app is open
        ChooseAlbumActivity album = chooser.recreate().get();
        // The result arrives at the recreated instance with empty data, so the chooser must still
        // report the output URI it chose before recreation.
        shadowOf(album).receiveResult(camera, Activity.RESULT_OK, new Intent());
        returnFrom(album);
        assertArrayEquals(new Uri[]{output}, chosen[0]);
    }

    @Test
    public void savesABase64ImageToThePictures() {
        open();
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A data URL holding a base64 PNG. The page is first answered with the writeStorage grant,
        // and then the save screen is started for a result.
        page.saveImage("data:image/png;base64," + PNG, "onSave");
        assertEquals("window.onSave({\"feature\":\"writeStorage\",\"granted\":true})", lastScript());

        Intent save = shadowOf(activity).getNextStartedActivityForResult().intent;
        SaveImageActivity saver = Robolectric.buildActivity(SaveImageActivity.class, save).setup().get();
        saver.findViewById(R.id.tv_save_image).performClick();
        // Drains the main looper so that work the save posts there has run before the Pictures
        // folder is listed.
        shadowOf(Looper.getMainLooper()).idle();
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        // Exactly one non-empty file is expected, so the decoded image was written once.
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);
        assertEquals(saver.getString(R.string.toast_save_to_album), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pushCommandsReachTheAgentAndAnswerThePage() {
        open();
        page.bindPush("u7", "onPush");
        assertEquals("window.onPush(true)", lastScript());
        // A first unbind of the user answers true and a second unbind answers false. turnOffPush
        // answers null and stores push as off, while turnOnPush answers true and stores it as on.
        page.unbindPush("u7", "onPush");
        assertEquals("window.onPush(true)", lastScript());
        page.unbindPush("u7", "onPush");
        assertEquals("window.onPush(false)", lastScript());
        page.turnOffPush("onPush");
        assertEquals("window.onPush(null)", lastScript());
        assertFalse(AccountUtils.getPushStatus(activity));
        page.turnOnPush("onPush");
        assertEquals("window.onPush(true)", lastScript());
        assertTrue(AccountUtils.getPushStatus(activity));
    }

    @Test
    public void shareCommandsReachTheShareSdkAndAnswerThePage() {
        open();
        page.initShare("{\"wxAppId\":\"wx\",\"wxAppSecret\":\"wx-secret\",\"weiboAppId\":\"wb\",\"weiboAppSecret\":\"wb-secret\"}", "onInit");
        assertEquals("window.onInit(true)", lastScript());
        // Only the Weibo id and secret are checked: they are registered for SINA with the site
        // root URL as the third value.
        assertArrayEquals(new String[]{"wb", "wb-secret", "http://127.0.0.1:8808/"}, PlatformConfig.getConfig(SHARE_MEDIA.SINA));

        // An empty image argument shares a web link titled from the first argument. The share
        // outcome reaches the page as "cancel".
        page.share("Title", "Text", URL, "", "onShare");
        assertEquals("Title", ((UMWeb) ShareAction.getLast().getMedia()).getTitle());
        assertEquals("window.onShare(\"cancel\")", lastScript());

        page.shareImage("data:image/png;base64," + PNG, "onShareImage");
        // An image share carries no text, and its source is the decoded bytes of the data URL.
        assertNull(ShareAction.getLast().getText());
        assertArrayEquals(Base64.decode(PNG, Base64.DEFAULT), (byte[]) ((UMImage) ShareAction.getLast().getMedia()).getSource());
        assertEquals("window.onShareImage(\"cancel\")", lastScript());
    }

    @Test
    public void openModuleRoutesByCode() {
        open();
        // The house code opens ModuleHomeActivity with that code and the home code opens
        // HomeActivity. A code such as events falls back to a new LoadActivity on the given URL.
        page.openModule("House", "house", URL);
        Intent module = shadowOf(activity).getNextStartedActivity();
        assertEquals(ModuleHomeActivity.class.getName(), module.getComponent().getClassName());
        assertEquals("house", module.getStringExtra(ModuleHomeActivity.EXTRA_CODE));
        page.openModule("Home", "home", URL);
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        page.openModule("Events", "events", URL);
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoadActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(URL, web.getStringExtra(LoadActivity.EXTRA_URL));
    }

    @Test
    public void chatAndRecordCallsOpenTheirScreens() {
        open();
        page.chat("3", "4");
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(KumanChatActivity.class.getName(), chat.getComponent().getClassName());
        page.record(true);
        // The record dialog fragment is committed through the fragment manager, so the main looper
        // is drained before looking it up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("record") instanceof RecordDialogFragment);
    }

    /** The page's &lt;input type="file" accept="video/*"&gt;. */
    static class VideoInput extends ImageInput {
        @Override
        public String[] getAcceptTypes() {
            return new String[]{"video/*"};
        }
    }

    /** The page's &lt;input type="file" accept="image/*"&gt;. */
    static class ImageInput extends WebChromeClient.FileChooserParams {
        @Override
        public int getMode() {
            return MODE_OPEN;
        }

        @Override
        public String[] getAcceptTypes() {
            return new String[]{"image/*"};
        }

        @Override
        public boolean isCaptureEnabled() {
            return false;
        }

        @Override
        public CharSequence getTitle() {
            return null;
        }

        @Override
        public String getFilenameHint() {
            return null;
        }

        /**
         * Returns null, so nothing in the chooser flow can rely on an Intent built by these
         * params.
         */
        @Override
        public Intent createIntent() {
            return null;
        }
    }
}
