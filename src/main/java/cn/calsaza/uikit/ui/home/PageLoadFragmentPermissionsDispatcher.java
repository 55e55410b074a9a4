/*
 * Guards six PageLoadFragment actions behind Android runtime permissions, each with its own
 * permission array and request code. A WithPermissionCheck method runs the fragment's action at
 * once when the activity already holds every permission in its array; otherwise it asks the system
 * through the fragment's own requestPermissions. The fragment must then pass the system's answer
 * to onRequestPermissionsResult. That method picks the same array again by request code and either
 * runs the action or calls the matching never-ask-again or denied method. The class keeps no state
 * beyond its constant tables.
 */
package cn.calsaza.uikit.ui.home;

import permissions.dispatcher.PermissionUtils;

/**
 * Static helper only, package-private, so only classes in this package can call it.
 */
final class PageLoadFragmentPermissionsDispatcher {
  /**
   * Request codes 14 through 19 each pair with one permission array. onRequestPermissionsResult
   * matches on the code alone, so each code must stay distinct from any other request this
   * fragment sends.
   */
  private static final int REQUEST_REQUESTCAMERAPERMISSION = 14;

  /**
   * All four permissions must be held, or all granted in one answer, before
   * requestCameraPermission runs; holding only CAMERA still triggers the system dialog.
   */
  private static final String[] PERMISSION_REQUESTCAMERAPERMISSION = new String[] {"android.permission.CAMERA", "android.permission.RECORD_AUDIO", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

  private static final int REQUEST_REQUESTLIVEPERMISSION = 15;

  /**
   * Live needs camera and microphone but no storage access.
   */
  private static final String[] PERMISSION_REQUESTLIVEPERMISSION = new String[] {"android.permission.CAMERA", "android.permission.RECORD_AUDIO"};

  private static final int REQUEST_REQUESTRECORDPERMISSION = 16;

  private static final String[] PERMISSION_REQUESTRECORDPERMISSION = new String[] {"android.permission.RECORD_AUDIO", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

  private static final int REQUEST_REQUESTSCANPERMISSION = 17;

  private static final String[] PERMISSION_REQUESTSCANPERMISSION = new String[] {"android.permission.CAMERA"};

  private static final int REQUEST_REQUESTSENDMSGPERMISSION = 18;

  private static final String[] PERMISSION_REQUESTSENDMSGPERMISSION = new String[] {"android.permission.SEND_SMS"};

  private static final int REQUEST_REQUESTWRITESTORAGEPERMISSION = 19;

  private static final String[] PERMISSION_REQUESTWRITESTORAGEPERMISSION = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"};

  /**
   * Private, so the class cannot be instantiated.
   */
  private PageLoadFragmentPermissionsDispatcher() {
  }

  /**
   * With SEND_SMS already held, the action runs synchronously. Otherwise nothing runs now; the
   * action happens only later, from onRequestPermissionsResult with code 18, and only if the
   * fragment forwards that callback.
   */
  static void requestSendMsgPermissionWithPermissionCheck(PageLoadFragment target) {
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_REQUESTSENDMSGPERMISSION)) {
      target.requestSendMsgPermission();
    } else {
      target.requestPermissions(PERMISSION_REQUESTSENDMSGPERMISSION, REQUEST_REQUESTSENDMSGPERMISSION);
    }
  }

  /**
   * Same check-then-request pattern as the other five methods, for the camera-plus-audio set under
   * code 15.
   */
  static void requestLivePermissionWithPermissionCheck(PageLoadFragment target) {
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_REQUESTLIVEPERMISSION)) {
      target.requestLivePermission();
    } else {
      target.requestPermissions(PERMISSION_REQUESTLIVEPERMISSION, REQUEST_REQUESTLIVEPERMISSION);
    }
  }

  /**
   * If any one of the four camera-set permissions is missing, the whole set is requested again
   * under code 14.
   */
  static void requestCameraPermissionWithPermissionCheck(PageLoadFragment target) {
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_REQUESTCAMERAPERMISSION)) {
      target.requestCameraPermission();
    } else {
      target.requestPermissions(PERMISSION_REQUESTCAMERAPERMISSION, REQUEST_REQUESTCAMERAPERMISSION);
    }
  }

  static void requestRecordPermissionWithPermissionCheck(PageLoadFragment target) {
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_REQUESTRECORDPERMISSION)) {
      target.requestRecordPermission();
    } else {
      target.requestPermissions(PERMISSION_REQUESTRECORDPERMISSION, REQUEST_REQUESTRECORDPERMISSION);
    }
  }

  static void requestScanPermissionWithPermissionCheck(PageLoadFragment target) {
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_REQUESTSCANPERMISSION)) {
      target.requestScanPermission();
    } else {
      target.requestPermissions(PERMISSION_REQUESTSCANPERMISSION, REQUEST_REQUESTSCANPERMISSION);
    }
  }

  static void requestWriteStoragePermissionWithPermissionCheck(PageLoadFragment target) {
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_REQUESTWRITESTORAGEPERMISSION)) {
      target.requestWriteStoragePermission();
    } else {
      target.requestPermissions(PERMISSION_REQUESTWRITESTORAGEPERMISSION, REQUEST_REQUESTWRITESTORAGEPERMISSION);
    }
  }

  /**
   * Routes a permission answer back to the action that asked for it. Only grantResults is used;
   * the granted names are not read, because the request code alone identifies which array was
   * requested.
   */
  static void onRequestPermissionsResult(PageLoadFragment target, int requestCode,
      int[] grantResults) {

    switch (requestCode) {
      case REQUEST_REQUESTCAMERAPERMISSION:
        // PermissionUtils.verifyPermissions passes only when the grant results all report granted,
        // so one denied entry in the four-entry camera set sends control to the denial branch.
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.requestCameraPermission();
        } else {
          // After a denial, a false rationale answer for the set is treated as the user having
          // chosen not to be asked again. A true answer means the dialog can still be shown, so
          // the plain denied handler runs instead.
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_REQUESTCAMERAPERMISSION)) {
            target.showCameraPermissionNeverAskAgain();
            ;
          } else {
            target.showCameraPermissionDenied();
          }
        }
        break;

      case REQUEST_REQUESTLIVEPERMISSION:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.requestLivePermission();
        } else {
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_REQUESTLIVEPERMISSION)) {
            target.showLivePermissionNeverAskAgain();
            ;
          } else {
            target.showLivePermissionDenied();
          }
        }
        break;

      case REQUEST_REQUESTRECORDPERMISSION:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.requestRecordPermission();
        } else {
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_REQUESTRECORDPERMISSION)) {
            target.showRecordPermissionNeverAskAgain();
            ;
          } else {
            target.showRecordPermissionDenied();
          }
        }
        break;

      case REQUEST_REQUESTSCANPERMISSION:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.requestScanPermission();
        } else {
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_REQUESTSCANPERMISSION)) {
            target.showScanPermissionNeverAskAgain();
            ;
          } else {
            target.showScanPermissionDenied();
          }
        }
        break;

      case REQUEST_REQUESTSENDMSGPERMISSION:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.requestSendMsgPermission();
        } else {
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_REQUESTSENDMSGPERMISSION)) {
            target.showSendMsgPermissionNeverAskAgain();
            ;
          } else {
            target.showSendMsgPermissionDenied();
          }
        }
        break;

      case REQUEST_REQUESTWRITESTORAGEPERMISSION:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.requestWriteStoragePermission();
        } else {
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_REQUESTWRITESTORAGEPERMISSION)) {
            target.showWriteStoragePermissionNeverAskAgain();
            ;
          } else {
            target.showWriteStoragePermissionDenied();
          }
        }
        break;

      // Codes from other permission requests fall through here and are ignored, so the fragment
      // may forward every result to this method.
      default:
        break;
    }
  }
}
