/*
 * Connects the capture tile to ChooseAlbumActivity's annotated permission methods.
 * requestCameraPermissionWithPermissionCheck either calls requestCameraPermission at once or asks
 * for CAMERA with request code 0. onRequestPermissionsResult, called from the activity, maps the
 * answer to the capture, denied or never-ask-again method.
 */
package cn.calsaza.uikit.ui.album;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class ChooseAlbumActivityPermissionsDispatcher {

    private static final int REQUEST_REQUESTCAMERAPERMISSION = 0;

    private static final String[] PERMISSION_REQUESTCAMERAPERMISSION = new String[]{android.Manifest.permission.CAMERA};

    private ChooseAlbumActivityPermissionsDispatcher() {
    }

    static void requestCameraPermissionWithPermissionCheck(ChooseAlbumActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_REQUESTCAMERAPERMISSION)) {
            target.requestCameraPermission();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_REQUESTCAMERAPERMISSION, REQUEST_REQUESTCAMERAPERMISSION);
        }
    }

    static void onRequestPermissionsResult(ChooseAlbumActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_REQUESTCAMERAPERMISSION:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.requestCameraPermission();
                } else {
                    // After a refusal, no rationale means the user chose never ask again;
                    // otherwise it is a plain denial.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_REQUESTCAMERAPERMISSION)) {
                        target.showCameraPermissionNeverAskAgain();
                    } else {
                        target.showCameraPermissionDenied();
                    }
                }
                break;
            default:
                break;
        }
    }
}
