/*
 * Shows one url in a WebView screen, opened through open or openFromFragment with the url in the
 * EXTRA_URL extra. onCreate builds a WebBridge for the page and runs the cookie sync before
 * loadUrl. Activity results, permission results and destruction are all passed on to the bridge.
 * When the bridge asks for a device feature, checkPermission starts the matching permission
 * request. The annotated methods then report grant or denial back to the bridge under the same
 * feature key.
 */
package cn.calsaza.uikit.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.webkit.WebView;

import cn.calsaza.R;
import cn.calsaza.function.util.CookieUtils;
import cn.calsaza.nativeui.HNBaseActivity;
import cn.calsaza.uikit.ui.album.ChooseAlbumActivity;
import cn.calsaza.uikit.ui.album.SaveImageActivity;
import cn.calsaza.uikit.ui.web.WebBridge;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

/**
 * A site page in a WebView, with the site's cookies, a back control and the web bridge.
 */
@RuntimePermissions
public class LoadActivity extends HNBaseActivity implements WebBridge.Host {
    /**
     * Key of the url extra that both open methods set and onCreate reads.
     */
    public static final String EXTRA_URL = "url";

    /**
     * Assigned in onCreate; the null check in onBackPressed covers a back press before that.
     */
    private WebView mWebView;
    private WebBridge mBridge;

    public static void open(Activity activity, String url) {
        // A missing or destroyed activity cannot start another screen, so the call is dropped
        // without notice.
        if (activity == null || activity.isDestroyed()) {
            return;
        }
        activity.startActivity(new Intent(activity, LoadActivity.class).putExtra(EXTRA_URL, url));
    }

    public static void openFromFragment(Fragment fragment, String url) {
        // A fragment that is not attached to an activity has no context to build the Intent from,
        // so nothing opens.
        if (fragment == null || fragment.getActivity() == null) {
            return;
        }
        fragment.startActivity(new Intent(fragment.getActivity(), LoadActivity.class).putExtra(EXTRA_URL, url));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load);
        // Padding the root by the status bar height keeps the content clear of the status bar.
        findViewById(R.id.layout_root).setPadding(0, getStatusBarHeight(), 0, 0);
        findViewById(R.id.iv_back).setOnClickListener(v -> onBackPressed());

        mWebView = findViewById(R.id.web_view);
        // This activity is passed twice; the second time it is the WebBridge.Host whose callbacks
        // appear below. The bridge exists before loadUrl runs.
        mBridge = new WebBridge(this, mWebView, this, findViewById(R.id.tv_title));
        CookieUtils.syncCookie(getApplicationContext());
        mWebView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the WebView's history, and the screen closes only when no
        // earlier page remains. The back icon follows the same path.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Releases the bridge before the activity's own teardown.
        mBridge.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is passed on to the bridge after the base class has handled it.
        mBridge.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The dispatcher needs the raw result so it can call the matching annotated method below
        // with grant or denial.
        LoadActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /*****************************************WebBridge.Host*************************************/

    @Override
    public boolean checkPermission(String feature) {
        // true means a request has started, not that it was granted; the outcome arrives later
        // through onGranted or onDenied. Any other key returns false, and no callback follows. A
        // null feature throws NullPointerException, because a String switch calls hashCode.
        switch (feature) {
            case WebBridge.CAMERA:
                // The WithPermissionCheck call runs the @NeedsPermission method at once when all
                // its permissions are held; otherwise it first asks the user.
                LoadActivityPermissionsDispatcher.requestCameraPermissionWithPermissionCheck(this);
                return true;
            case WebBridge.LIVE:
                LoadActivityPermissionsDispatcher.requestLivePermissionWithPermissionCheck(this);
                return true;
            case WebBridge.LOCATION:
                LoadActivityPermissionsDispatcher.requestLocationPermissionWithPermissionCheck(this);
                return true;
            case WebBridge.RECORD:
                LoadActivityPermissionsDispatcher.requestRecordPermissionWithPermissionCheck(this);
                return true;
            case WebBridge.SCAN:
                LoadActivityPermissionsDispatcher.requestScanPermissionWithPermissionCheck(this);
                return true;
            case WebBridge.SEND_MSG:
                LoadActivityPermissionsDispatcher.requestSendMsgPermissionWithPermissionCheck(this);
                return true;
            case WebBridge.WRITE_STORAGE:
                LoadActivityPermissionsDispatcher.requestWriteStoragePermissionWithPermissionCheck(this);
                return true;
            default:
                return false;
        }
    }

    @Override
    public void openChooseAlbum(int fileType) {
        // fileType passes through to the album screen unchanged.
        ChooseAlbumActivity.open(this, fileType);
    }

    @Override
    public void openSaveImage(String imageData) {
        SaveImageActivity.open(this, imageData);
    }

    /*****************************************permissions****************************************/

    @NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void requestCameraPermission() {
        // The camera feature needs camera, microphone and both storage permissions, and all of
        // them must be granted before onGranted runs.
        mBridge.onGranted(WebBridge.CAMERA);
    }

    /**
     * Both a denial and never-ask-again report onDenied, so the bridge sees one outcome for either
     * case.
     */
    @OnPermissionDenied({Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showCameraPermissionDenied() {
        mBridge.onDenied(WebBridge.CAMERA);
    }

    @OnNeverAskAgain({Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showCameraPermissionNeverAskAgain() {
        mBridge.onDenied(WebBridge.CAMERA);
    }

    /**
     * Live needs only camera and microphone, a subset of what the camera feature needs.
     */
    @NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO})
    void requestLivePermission() {
        mBridge.onGranted(WebBridge.LIVE);
    }

    @OnPermissionDenied({Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO})
    void showLivePermissionDenied() {
        mBridge.onDenied(WebBridge.LIVE);
    }

    @OnNeverAskAgain({Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO})
    void showLivePermissionNeverAskAgain() {
        mBridge.onDenied(WebBridge.LIVE);
    }

    @NeedsPermission({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    void requestLocationPermission() {
        mBridge.onGranted(WebBridge.LOCATION);
    }

    @OnPermissionDenied({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    void showLocationDenied() {
        mBridge.onDenied(WebBridge.LOCATION);
    }

    @OnNeverAskAgain({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    void showLocationNeverAskAgain() {
        mBridge.onDenied(WebBridge.LOCATION);
    }

    /**
     * Record needs the microphone plus both storage permissions, but not the camera.
     */
    @NeedsPermission({Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void requestRecordPermission() {
        mBridge.onGranted(WebBridge.RECORD);
    }

    @OnPermissionDenied({Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showRecordPermissionDenied() {
        mBridge.onDenied(WebBridge.RECORD);
    }

    @OnNeverAskAgain({Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showRecordPermissionNeverAskAgain() {
        mBridge.onDenied(WebBridge.RECORD);
    }

    /**
     * Scan needs the camera permission alone.
     */
    @NeedsPermission(Manifest.permission.CAMERA)
    void requestScanPermission() {
        mBridge.onGranted(WebBridge.SCAN);
    }

    @OnPermissionDenied(Manifest.permission.CAMERA)
    void showScanPermissionDenied() {
        mBridge.onDenied(WebBridge.SCAN);
    }

    @OnNeverAskAgain(Manifest.permission.CAMERA)
    void showScanPermissionNeverAskAgain() {
        mBridge.onDenied(WebBridge.SCAN);
    }

    @NeedsPermission(Manifest.permission.SEND_SMS)
    void requestSendMsgPermission() {
        mBridge.onGranted(WebBridge.SEND_MSG);
    }

    @OnPermissionDenied(Manifest.permission.SEND_SMS)
    void showSendMsgPermissionDenied() {
        mBridge.onDenied(WebBridge.SEND_MSG);
    }

    @OnNeverAskAgain(Manifest.permission.SEND_SMS)
    void showSendMsgPermissionNeverAskAgain() {
        mBridge.onDenied(WebBridge.SEND_MSG);
    }

    /**
     * Needs only the write permission, without the read permission that the camera and record
     * features add.
     */
    @NeedsPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    void requestWriteStoragePermission() {
        mBridge.onGranted(WebBridge.WRITE_STORAGE);
    }

    @OnPermissionDenied(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    void showWriteStoragePermissionDenied() {
        mBridge.onDenied(WebBridge.WRITE_STORAGE);
    }

    @OnNeverAskAgain(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    void showWriteStoragePermissionNeverAskAgain() {
        mBridge.onDenied(WebBridge.WRITE_STORAGE);
    }
}
