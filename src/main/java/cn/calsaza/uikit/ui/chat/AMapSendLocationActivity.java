package cn.calsaza.uikit.ui.chat;

import android.app.Activity;

/**
 * The 高德地图 screen for sending a location (shown plainly, see SendLocationActivity).
 */
public class AMapSendLocationActivity extends SendLocationActivity {

    /**
     * Opens this screen. Does nothing for a null or destroyed activity.
     */
    public static void open(Activity activity) {
        open(activity, AMapSendLocationActivity.class);
    }
}
