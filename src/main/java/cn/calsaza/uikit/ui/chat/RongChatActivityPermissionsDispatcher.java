package cn.calsaza.uikit.ui.chat;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

/**
 * Routes permission checks for RongChatActivity; request codes 24 and 25 must stay distinct from
 * other codes that activity handles.
 */
final class RongChatActivityPermissionsDispatcher {
  private static final int REQUEST_REQUESTRECORDPERMISSION = 24;

  private static final int REQUEST_REQUESTSTORAGEREADPERMISSION = 25;

  private static final String[] PERMISSION_REQUESTRECORDPERMISSION = new String[] {"android.permission.RECORD_AUDIO", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

  private static final String[] PERMISSION_REQUESTSTORAGEREADPERMISSION = new String[] {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

  private RongChatActivityPermissionsDispatcher() {
  }

  /**
   * Runs the action when all three permissions are held, otherwise asks for them and waits for the
   * result.
   */
  static void requestRecordPermissionWithPermissionCheck(RongChatActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_REQUESTRECORDPERMISSION)) {
      target.requestRecordPermission();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_REQUESTRECORDPERMISSION, REQUEST_REQUESTRECORDPERMISSION);
    }
  }

  static void requestStorageReadPermissionWithPermissionCheck(RongChatActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_REQUESTSTORAGEREADPERMISSION)) {
      target.requestStorageReadPermission();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_REQUESTSTORAGEREADPERMISSION, REQUEST_REQUESTSTORAGEREADPERMISSION);
    }
  }

  static void onRequestPermissionsResult(RongChatActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_REQUESTRECORDPERMISSION:
        // Any single denied entry fails verification.
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.requestRecordPermission();
        } else {
          // A false rationale flag after denial is treated as "never ask again".
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_REQUESTRECORDPERMISSION)) {
            target.showRecordNeverAskAgain();
          } else {
            target.showRecordDenied();
          }
        }
        break;
      case REQUEST_REQUESTSTORAGEREADPERMISSION:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.requestStorageReadPermission();
        } else {
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_REQUESTSTORAGEREADPERMISSION)) {
            target.showStoragePermissionNeverAskAgain();
          } else {
            target.showStoragePermissionDenied();
          }
        }
        break;
      default:
        break;
    }
  }
}
