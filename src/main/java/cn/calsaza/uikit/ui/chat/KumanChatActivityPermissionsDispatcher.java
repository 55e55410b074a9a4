/*
 * Gates three features of KumanChatActivity behind runtime permission groups: recording (audio
 * plus external storage read and write), storage (read and write) and location (fine and coarse).
 * Each WithPermissionCheck method runs the activity's matching method at once when every
 * permission in its group is already held, and otherwise asks the system using that group's
 * request code. The activity must pass its permission result to onRequestPermissionsResult. That
 * method maps the code back to its group and either reruns the guarded method or reports the
 * denial.
 */
package cn.calsaza.uikit.ui.chat;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class KumanChatActivityPermissionsDispatcher {
  /**
   * Request codes are what onRequestPermissionsResult switches on. The three values (5, 6, 4) must
   * stay distinct, or a result would run the wrong group's callbacks.
   */
  private static final int REQUEST_REQUESTRECORDPERMISSION = 5;

  /**
   * The recording group also holds both storage permissions, so holding RECORD_AUDIO alone does
   * not pass the hasSelfPermissions check.
   */
  private static final String[] PERMISSION_REQUESTRECORDPERMISSION = new String[] {"android.permission.RECORD_AUDIO", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

  private static final int REQUEST_REQUESTSTORAGEPERMISSION = 6;

  private static final String[] PERMISSION_REQUESTSTORAGEPERMISSION = new String[] {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

  private static final int REQUEST_REQUESTLOCATIONPERMISSION = 4;

  private static final String[] PERMISSION_REQUESTLOCATIONPERMISSION = new String[] {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};

  private KumanChatActivityPermissionsDispatcher() {
  }

  /**
   * Runs requestRecordPermission directly only when all three permissions are granted. Otherwise
   * the system dialog opens, and the method runs later only through the result callback.
   */
  static void requestRecordPermissionWithPermissionCheck(KumanChatActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_REQUESTRECORDPERMISSION)) {
      target.requestRecordPermission();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_REQUESTRECORDPERMISSION, REQUEST_REQUESTRECORDPERMISSION);
    }
  }

  static void requestStoragePermissionWithPermissionCheck(KumanChatActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_REQUESTSTORAGEPERMISSION)) {
      target.requestStoragePermission();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_REQUESTSTORAGEPERMISSION, REQUEST_REQUESTSTORAGEPERMISSION);
    }
  }

  static void requestLocationPermissionWithPermissionCheck(KumanChatActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_REQUESTLOCATIONPERMISSION)) {
      target.requestLocationPermission();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_REQUESTLOCATIONPERMISSION, REQUEST_REQUESTLOCATIONPERMISSION);
    }
  }

  /**
   * verifyPermissions passes only if every entry of grantResults is granted. Example: code 5 with
   * results {granted, denied, granted} fails. shouldShowRequestPermissionRationale then decides
   * which callback runs: false leads to the never-ask-again callback and true to the plain-denied
   * one.
   */
  static void onRequestPermissionsResult(KumanChatActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_REQUESTRECORDPERMISSION:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.requestRecordPermission();
        } else {
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_REQUESTRECORDPERMISSION)) {
            target.showRecordNeverAskAgain();
          } else {
            target.showRecordDenied();
          }
        }
        break;
      case REQUEST_REQUESTSTORAGEPERMISSION:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.requestStoragePermission();
        } else {
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_REQUESTSTORAGEPERMISSION)) {
            target.showStoragePermissionNeverAskAgain();
          } else {
            target.showStoragePermissionDenied();
          }
        }
        break;
      case REQUEST_REQUESTLOCATIONPERMISSION:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.requestLocationPermission();
        } else {
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_REQUESTLOCATIONPERMISSION)) {
            target.showLocationPermissionNeverAskAgain();
          } else {
            target.showLocationPermissionDenied();
          }
        }
        break;
      // Codes that belong to none of the three groups are ignored here.
      default:
        break;
    }
  }
}
