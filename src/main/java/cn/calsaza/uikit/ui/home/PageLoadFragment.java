/*
 * Hosts one site page in a WebView and lets a WebBridge reach native features through this
 * fragment. newInstance stores the url; onCreateView builds the bridge, syncs cookies and loads
 * the page. Lifecycle callbacks (view destruction, activity results, permission results) are
 * forwarded to the bridge. When the bridge calls checkPermission for a feature, the fragment runs
 * that feature's request through the generated PermissionsDispatcher, and the annotated methods
 * report back with onGranted or onDenied.
 */
package cn.calsaza.uikit.ui.home;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.calsaza.R;
import cn.calsaza.function.util.CookieUtils;
import cn.calsaza.uikit.ui.album.ChooseAlbumActivity;
import cn.calsaza.uikit.ui.album.SaveImageActivity;
import cn.calsaza.uikit.ui.web.WebBridge;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

/**
 * A site page in a WebView, as a page of a native screen, with the web bridge (no location).
 */
@RuntimePermissions
public class PageLoadFragment extends Fragment implements WebBridge.Host {
    /**
     * The argument key written by newInstance and read in onCreateView.
     */
    private static final String ARG_URL = "url";

    private WebView mWebView;
    private WebBridge mBridge;

    /**
     * The url travels in the arguments bundle, which the framework restores when it re-creates the
     * fragment.
     */
    public static PageLoadFragment newInstance(String url) {
        PageLoadFragment fragment = new PageLoadFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout's root must itself be a WebView, as the cast requires; otherwise this throws
        // ClassCastException.
        mWebView = (WebView) inflater.inflate(R.layout.fragment_page_load, container, false);
        // Every later callback uses mBridge, so those callbacks assume onCreateView has already
        // run.
        mBridge = new WebBridge(getActivity(), mWebView, this, null);
        // Called before loadUrl, so whatever it syncs is in place for the first request.
        CookieUtils.syncCookie(inflater.getContext().getApplicationContext());
        // Without arguments an empty url is loaded; with arguments but no url key, getString
        // returns null.
        mWebView.loadUrl(getArguments() == null ? "" : getArguments().getString(ARG_URL));
        return mWebView;
    }

    @Override
    public void onDestroyView() {
        // The bridge is released before the super call, while the view still exists.
        mBridge.onDestroy();
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The bridge receives every activity result of this fragment, after the default handling.
        mBridge.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to the generated dispatcher, which calls the matching annotated method
        // below.
        PageLoadFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /*****************************************WebBridge.Host*************************************/

    @Override
    public boolean checkPermission(String feature) {
        // Returns true for each feature this fragment handles, and the grant or denial reaches the
        // bridge later through onGranted or onDenied; any other feature returns false and no
        // request is made.
        switch (feature) {
            case WebBridge.CAMERA:
                // Each WithPermissionCheck call runs the annotated method at once if the
                // permissions are already held, and otherwise asks the user first.
                PageLoadFragmentPermissionsDispatcher.requestCameraPermissionWithPermissionCheck(this);
                return true;
            case WebBridge.LIVE:
                PageLoadFragmentPermissionsDispatcher.requestLivePermissionWithPermissionCheck(this);
                return true;
            case WebBridge.RECORD:
                PageLoadFragmentPermissionsDispatcher.requestRecordPermissionWithPermissionCheck(this);
                return true;
            case WebBridge.SCAN:
                PageLoadFragmentPermissionsDispatcher.requestScanPermissionWithPermissionCheck(this);
                return true;
            case WebBridge.SEND_MSG:
                PageLoadFragmentPermissionsDispatcher.requestSendMsgPermissionWithPermissionCheck(this);
                return true;
            case WebBridge.WRITE_STORAGE:
                PageLoadFragmentPermissionsDispatcher.requestWriteStoragePermissionWithPermissionCheck(this);
                return true;
            default:
                return false;
        }
    }

    @Override
    public void openChooseAlbum(int fileType) {
        ChooseAlbumActivity.open(this, fileType);
    }

    @Override
    public void openSaveImage(String imageData) {
        SaveImageActivity.open(this, imageData);
    }

    /*****************************************permissions****************************************/

    @NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void requestCameraPermission() {
        // CAMERA needs four permissions (camera, audio, and external-storage read and write), and
        // all must be granted for this to run.
        mBridge.onGranted(WebBridge.CAMERA);
    }

    /**
     * Denial and never-ask-again both report onDenied, so the bridge cannot tell them apart.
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
     * LIVE needs only camera and audio.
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

    /**
     * RECORD needs audio plus storage read and write, but not the camera.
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
     * SCAN needs only the camera.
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

    /**
     * SEND_MSG needs only the SMS send permission.
     */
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
     * WRITE_STORAGE needs only external-storage write.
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
