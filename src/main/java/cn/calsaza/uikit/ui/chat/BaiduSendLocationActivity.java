package cn.calsaza.uikit.ui.chat;

import android.app.Activity;

/**
 * The 百度地图 screen for sending a location (shown plainly, see SendLocationActivity).
 */
public class BaiduSendLocationActivity extends SendLocationActivity {

    /**
     * Opens this screen. Does nothing for a null or destroyed activity.
     */
    public static void open(Activity activity) {
        open(activity, BaiduSendLocationActivity.class);
    }
}
