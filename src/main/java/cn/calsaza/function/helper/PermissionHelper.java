/*
 * Shows a dialog that explains why a permission is needed and offers to open this app's page in
 * system settings.
 */
package cn.calsaza.function.helper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

import cn.calsaza.R;

/**
 * The site's permission hint: says why a permission is needed and leads to the app's settings.
 */
public class PermissionHelper {

    public static void showPermissionDialog(Activity activity, String hint) {
        // A null or finishing activity cannot host a dialog, so the hint is dropped silently.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The cancel button only dismisses the dialog. The positive button opens this package's
        // application details screen, where the user can grant the permission by hand.
        new AlertDialog.Builder(activity)
                .setMessage(hint)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.permission_go_settings, (dialog, which) -> activity.startActivity(
                        new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null))))
                .show();
    }
}
