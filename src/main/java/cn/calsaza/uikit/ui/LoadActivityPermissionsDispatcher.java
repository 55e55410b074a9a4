/*
 * Gates seven LoadActivity actions behind Android runtime permissions. Each WithPermissionCheck
 * method checks its permission group. If every permission in the group is held, it calls the
 * matching activity method at once. Otherwise it asks the system with that group's request code
 * and returns. onRequestPermissionsResult takes the code back: on a full grant it calls the same
 * activity method, and otherwise it calls one of two denial handlers. The class keeps no state
 * beyond constant arrays and codes.
 */
package cn.calsaza.uikit.ui;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class LoadActivityPermissionsDispatcher {
  /**
   * Camera group: all four permissions must be held or granted before requestCameraPermission
   * runs. CAMERA also appears in the live and scan groups, so only the request code tells these
   * groups apart.
   */
  private static final String[] PERMISSION_REQUESTCAMERAPERMISSION = new String[]{"android.permission.CAMERA", "android.permission.RECORD_AUDIO", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

  /**
   * Request codes 7 to 13 each name one group. They must stay distinct, since
   * onRequestPermissionsResult picks the group and its handlers only by this code.
   */
  private static final int REQUEST_REQUESTCAMERAPERMISSION = 7;

  private static final String[] PERMISSION_REQUESTLIVEPERMISSION = new String[]{"android.permission.CAMERA", "android.permission.RECORD_AUDIO"};

  private static final int REQUEST_REQUESTLIVEPERMISSION = 8;

  private static final String[] PERMISSION_REQUESTLOCATIONPERMISSION = new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};

  private static final int REQUEST_REQUESTLOCATIONPERMISSION = 9;

  private static final String[] PERMISSION_REQUESTRECORDPERMISSION = new String[]{"android.permission.RECORD_AUDIO", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

  private static final int REQUEST_REQUESTRECORDPERMISSION = 10;

  private static final String[] PERMISSION_REQUESTSCANPERMISSION = new String[]{"android.permission.CAMERA"};

  private static final int REQUEST_REQUESTSCANPERMISSION = 11;

  private static final String[] PERMISSION_REQUESTSENDMSGPERMISSION = new String[]{"android.permission.SEND_SMS"};

  private static final int REQUEST_REQUESTSENDMSGPERMISSION = 12;

  private static final String[] PERMISSION_REQUESTWRITESTORAGEPERMISSION = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};

  private static final int REQUEST_REQUESTWRITESTORAGEPERMISSION = 13;

  /**
   * Private and never called here, because all members are static.
   */
  private LoadActivityPermissionsDispatcher() {
  }

  /**
   * Each check method has this shape. hasSelfPermissions is true only when every permission in the
   * array is already granted.
   */
  static void requestSendMsgPermissionWithPermissionCheck(LoadActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_REQUESTSENDMSGPERMISSION)) {
        target.requestSendMsgPermission();
    } else {
      // No action runs on this path. The send-SMS action runs later only if
      // onRequestPermissionsResult receives code 12 with every result granted.
      ActivityCompat.requestPermissions(target, PERMISSION_REQUESTSENDMSGPERMISSION, REQUEST_REQUESTSENDMSGPERMISSION);
    }
  }

  static void requestLivePermissionWithPermissionCheck(LoadActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_REQUESTLIVEPERMISSION)) {
        target.requestLivePermission();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_REQUESTLIVEPERMISSION, REQUEST_REQUESTLIVEPERMISSION);
    }
  }

  static void requestWriteStoragePermissionWithPermissionCheck(LoadActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_REQUESTWRITESTORAGEPERMISSION)) {
        target.requestWriteStoragePermission();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_REQUESTWRITESTORAGEPERMISSION, REQUEST_REQUESTWRITESTORAGEPERMISSION);
    }
  }

  static void requestCameraPermissionWithPermissionCheck(LoadActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_REQUESTCAMERAPERMISSION)) {
        target.requestCameraPermission();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_REQUESTCAMERAPERMISSION, REQUEST_REQUESTCAMERAPERMISSION);
    }
  }

  static void requestRecordPermissionWithPermissionCheck(LoadActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_REQUESTRECORDPERMISSION)) {
        target.requestRecordPermission();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_REQUESTRECORDPERMISSION, REQUEST_REQUESTRECORDPERMISSION);
    }
  }

  static void requestScanPermissionWithPermissionCheck(LoadActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_REQUESTSCANPERMISSION)) {
        target.requestScanPermission();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_REQUESTSCANPERMISSION, REQUEST_REQUESTSCANPERMISSION);
    }
  }

  static void requestLocationPermissionWithPermissionCheck(LoadActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_REQUESTLOCATIONPERMISSION)) {
        target.requestLocationPermission();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_REQUESTLOCATIONPERMISSION, REQUEST_REQUESTLOCATIONPERMISSION);
    }
  }

  /**
   * Routes the system's answer by request code. target must be the activity that asked, since the
   * rationale check and all handlers run on it.
   */
  static void onRequestPermissionsResult(LoadActivity target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_REQUESTCAMERAPERMISSION:
        // verifyPermissions needs every entry granted, so a camera request where only storage is
        // refused still counts as denied.
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.requestCameraPermission();
        } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_REQUESTCAMERAPERMISSION)) {
          // After a refusal, this branch runs only when none of the four camera permissions may
          // show a rationale. If any one of them still may, the plain denial handler runs instead.
          target.showCameraPermissionNeverAskAgain();
        } else {
          target.showCameraPermissionDenied();
        }
        break;
      case REQUEST_REQUESTLIVEPERMISSION:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.requestLivePermission();
        } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_REQUESTLIVEPERMISSION)) {
          target.showLivePermissionNeverAskAgain();
        } else {
          target.showLivePermissionDenied();
        }
        break;
      case REQUEST_REQUESTLOCATIONPERMISSION:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.requestLocationPermission();
        } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_REQUESTLOCATIONPERMISSION)) {
          target.showLocationNeverAskAgain();
        } else {
          target.showLocationDenied();
        }
        break;
      case REQUEST_REQUESTRECORDPERMISSION:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.requestRecordPermission();
        } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_REQUESTRECORDPERMISSION)) {
          target.showRecordPermissionNeverAskAgain();
        } else {
          target.showRecordPermissionDenied();
        }
        break;
      case REQUEST_REQUESTSCANPERMISSION:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.requestScanPermission();
        } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_REQUESTSCANPERMISSION)) {
          // Example for code 11: a plain refusal leaves the rationale true, so
          // showScanPermissionDenied runs. A refusal with don't ask again makes it false, so this
          // handler runs.
          target.showScanPermissionNeverAskAgain();
        } else {
          target.showScanPermissionDenied();
        }
        break;
      case REQUEST_REQUESTSENDMSGPERMISSION:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.requestSendMsgPermission();
        } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_REQUESTSENDMSGPERMISSION)) {
          target.showSendMsgPermissionNeverAskAgain();
        } else {
          target.showSendMsgPermissionDenied();
        }
        break;
      case REQUEST_REQUESTWRITESTORAGEPERMISSION:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.requestWriteStoragePermission();
        } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_REQUESTWRITESTORAGEPERMISSION)) {
          target.showWriteStoragePermissionNeverAskAgain();
        } else {
          target.showWriteStoragePermissionDenied();
        }
        break;
      // Codes not from this class, such as 0 or 14, are ignored, so another request's result
      // passing through does nothing.
      default:
        break;
    }
  }
}
